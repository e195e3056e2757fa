/*
 * Stand-in for the analytics service (Flurry). It sends nothing: it logs the sessions it is told of.
 */
package com.lorriza.util;

import android.content.Context;
import android.util.Log;

public class AMGFlurryAgent {
    private static String mVersionName = "";

    public static void create(Context context, String apiKey) {
        Log.d("AMGFlurryAgent", "create");
    }

    public static void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public static void onStartSession(Context context) {
        Log.d("AMGFlurryAgent", "session start, version " + mVersionName);
    }

    public static void onEndSession(Context context) {
        Log.d("AMGFlurryAgent", "session end");
    }
}
