package com.lorriza.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The presentee list: the contacts a present can go to.
 */
public class GivePresent {
    public static GivePresent mPresenteeManager = null;

    Context mContext;
    DisplayMetrics metrics;

    public static void ShowPresenteeList(Activity activity, Context context, String presentee) {}
    public static boolean IsSendingPresent() { return false; }
    public static void CancelGivePresent() {}
    public static void SetPresent(String phone, String name) {}
}
