package com.lorriza.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Text messages sent from the phone itself.
 */
public class AMGSMSManager {
    public static void SendSMS(Activity activity, Context context, String phone, String message)
    {
        try
        {
            SmsManager sms = SmsManager.getDefault();
            ArrayList<String> parts = sms.divideMessage(message);
            sms.sendMultipartTextMessage(phone, null, parts, null, null);
        }
        catch (Exception e)
        {
            Log.e("AMGSMSManager", "SendSMS: " + e);
        }
    }

    public static boolean IsSMSAvailable(Context context)
    {
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
