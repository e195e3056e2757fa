/*
 * Covers what QuaveTor takes from the device: battery broadcasts, the back key, deep-link intents
 * and the identifiers behind its static getters. Each test grants permissions, stages device state
 * on Robolectric shadows before launching, then checks getters, recorded native calls or the
 * cocos2d-x log.
 */
package org.QuaveTor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of the start: battery, back key, deep links, and the ids the game reads.
 */
public class DeviceTest extends AppTestBase {
    @Test
    public void lowBatteryWarnsOnceAndBackKeyGoesToTheGlView() throws Exception {
        grantAndAgree();
        QuaveTor activity = launch();
        // Level 2 of scale 50 gives 2 × 100 / 50 = 4 percent, the value asserted in mBatteryLevel
        // and low enough to raise the warning.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 2).putExtra(BatteryManager.EXTRA_SCALE, 50);
        app().sendBroadcast(battery);
        idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, activity.mBatteryLevel);
        assertTrue(warning.isShowing());
        // A second low reading opens no new warning; the latest alert dialog is unchanged.
        app().sendBroadcast(battery);
        idle();
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
        // Confirming the warning ends the game through nativeOnExit.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowQuaveTor.called("nativeOnExit"));

        activity.onBackPressed();
        // Back is forwarded as key code 4, KEYCODE_BACK, which shows up in the cocos2d-x log.
        assertTrue(log("cocos2d-x").contains("key down 4"));
    }

    @Test
    public void deepLinkReachesTheGameWithoutItsScheme() throws Exception {
        grantAndAgree();
        ActivityController<QuaveTor> controller = Robolectric.buildActivity(QuaveTor.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hanpandualgo://room?id=7"))).setup();
        assertTrue(ShadowQuaveTor.called("nativeOnLaunchIntentData room?id=7"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hanpandualgo://gift/3")));
        assertTrue(ShadowQuaveTor.called("nativeOnLaunchIntentData gift/3"));
    }

    @Test
    public void deviceCalls() throws Exception {
        grantAndAgree();
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("350000000000001");
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        shadowOf(AccountManager.get(app())).addAccount(new Account("player@example.com", "com.google"));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        launch();

        assertEquals("1.31", QuaveTor.getVersionName());
        assertEquals("aa:bb:cc:dd:ee:ff", QuaveTor.getCurrentMacAddress());
        // MD5 of abc is the standard test vector, returned as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", QuaveTor.MD5_Hash("abc"));
        assertEquals("player@example.com", QuaveTor.getEmail());
        assertEquals("01012345678", QuaveTor.getPhoneNo());
        assertEquals(Build.VERSION.RELEASE, QuaveTor.getOSVersion());
        assertEquals("android", QuaveTor.getPlatform());
        // The advertising id reads no-adid until it arrives, so this polls for up to 5 s.
        for (int i = 0; i < 100 && QuaveTor.getADID().equals("no-adid"); i++)
            Thread.sleep(50);
        assertNotEquals("no-adid", QuaveTor.getADID());

        // A stored unique id of x is replaced by the TelephonyManager device id and written back,
        // while a non-empty stored UGDID is returned unchanged.
        QuaveTor.sharedPrefs.edit().putString("PREF_UNIQUE_ID", "x").putString("PREF_UGDID_ID", "kept-ugdid").commit();
        QuaveTor.mUniqueDeviceID = null;
        QuaveTor.mUGDID = null;
        assertEquals("350000000000001", QuaveTor.getDeviceId_2());
        assertEquals("350000000000001", QuaveTor.sharedPrefs.getString("PREF_UNIQUE_ID", null));
        assertEquals("kept-ugdid", QuaveTor.getUGDID());
        // An empty stored UGDID makes getUGDID create a new one and persist it; only its length of
        // at least 2 is checked.
        QuaveTor.sharedPrefs.edit().putString("PREF_UGDID_ID", "").commit();
        QuaveTor.mUGDID = null;
        String ugdid = QuaveTor.getUGDID();
        assertTrue(ugdid.length() >= 2);
        assertEquals(ugdid, QuaveTor.sharedPrefs.getString("PREF_UGDID_ID", null));

        assertTrue(QuaveTor.isNetworkConnected());
        // The connectivity shadow reports a connection by default; clearing the active network
        // makes isNetworkConnected false.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(QuaveTor.isNetworkConnected());
    }
}
