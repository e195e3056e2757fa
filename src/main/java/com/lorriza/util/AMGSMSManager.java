/*
 * Sends text messages through the default SmsManager and tells whether the device has telephony at
 * all.
 */
package com.lorriza.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.util.Log;

/**
 * Text messages sent from the phone itself.
 */
public class AMGSMSManager {
    public static void SendSMS(Activity activity, Context context, String phone, String message)
    {
        try
        {
            // Sends one text with no sent or delivery intents, so the caller never learns whether
            // it arrived; any exception is only logged.
            SmsManager.getDefault().sendTextMessage(phone, null, message, null, null);
        }
        catch (Exception e)
        {
            Log.e("AMGSMSManager", "SendSMS: " + e);
        }
    }

    public static boolean IsSMSAvailable(Context context)
    {
        PackageManager pm = context.getPackageManager();
        // Returns false when there is no package manager; otherwise the telephony feature flag
        // decides.
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
