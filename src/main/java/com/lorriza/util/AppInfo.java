/*
 * Holds the app's identity as static strings: its package and version name, plus manifest
 * meta-data values that LoadMetaData copies in. Static fields for the server's init info live here
 * too, and other classes read them; FriendInvite uses mSendSMS to choose how invites are sent.
 */
package com.lorriza.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's identity, read from the manifest, and the init info that the server sends at start.
 */
public class AppInfo {
    public static String PACKAGE_NAME = "";
    public static String VERSION_INFO = "";
    public static String MARKET_INFO = "";
    public static String SKT_AppID = "";
    public static String SKT_AppIDUser = "";

    // Filled from the server's init info in QuaveTor.onResume.
    public static String mVersion = "";
    public static String mExit = "";
    /**
     * When true, FriendInvite sends invites by SMS instead of by link.
     */
    public static boolean mSendSMS = false;

    /**
     * Implemented in native code; it takes the init info as a JSON string.
     */
    public native void nativeOnInitURLInfos(String json);

    public AppInfo()
    {
    }

    public static void LoadMetaData(Context context)
    {
        PACKAGE_NAME = context.getPackageName();
        VERSION_INFO = AndromedaUtil.getVersionName(context);
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the manifest declares no meta-data; the fields then keep their
            // earlier values. A missing key gives "".
            if (meta != null)
            {
                MARKET_INFO = meta.getString("MARKET_INFO", "");
                SKT_AppID = meta.getString("SKT_AppID", "");
                SKT_AppIDUser = meta.getString("SKT_AppIDUser", "");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Only logged, leaving the meta-data fields as they were; PACKAGE_NAME and
            // VERSION_INFO are already set.
            Log.e("AppInfo", "no meta-data: " + e.getMessage());
        }
    }
}
