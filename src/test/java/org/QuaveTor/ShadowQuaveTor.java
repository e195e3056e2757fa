/*
 * Replaces the native methods of QuaveTor, IAPModule and AppInfo with recorders. Each call appends
 * one line, the name followed by its arguments separated by spaces, to the shared static calls
 * list, which tests search with called or clear before checking that something is absent. The list
 * outlives a single launch, so calls from an earlier launch in the same test stay visible until
 * cleared.
 */
package org.QuaveTor;

import com.lorriza.util.AppInfo;
import com.lorriza.util.IAPModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the game's native side: records each call the app makes into it, as "name arg...".
 */
@Implements(value = QuaveTor.class, isInAndroidSdk = false)
public class ShadowQuaveTor extends ShadowActivity {
    /**
     * May be appended to from threads other than the test's. Single calls are locked by the
     * wrapper, but iterating it needs synchronized (calls), as PurchaseTest does.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * For example, record("nativeOnIAPResult", 0, "cnt500", 21) adds "nativeOnIAPResult 0 cnt500
     * 21". With no arguments only the name is kept, and a null argument appears as "null".
     */
    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object a : args)
            sb.append(' ').append(a);
        calls.add(sb.toString());
    }

    /**
     * Matches whole lines exactly, so every argument must be given. A prefix does not match.
     */
    public static boolean called(String call) {
        synchronized (calls) {
            return calls.contains(call);
        }
    }

    @Implementation protected static void nativeOnLaunchIntentData(String url) { record("nativeOnLaunchIntentData", url); }
    @Implementation protected static void nativeOnExit() { record("nativeOnExit"); }
    @Implementation protected static void nativeNotifyNeedUpdate(boolean exit, String version) { record("nativeNotifyNeedUpdate", exit, version); }
    @Implementation protected static void nativeClickNativeAd(int index) { record("nativeClickNativeAd", index); }
    @Implementation protected static void nativeClickBannerAd(int index) { record("nativeClickBannerAd", index); }
    @Implementation protected static void nativeClickFullAd(int index) { record("nativeClickFullAd", index); }
    @Implementation protected static void nativeRewardedVideoAdPlayed(int index) { record("nativeRewardedVideoAdPlayed", index); }
    @Implementation protected static void nativeRequestCouponRewardCheck() { record("nativeRequestCouponRewardCheck"); }
    @Implementation protected static void nativeCloseWebDialog(String url) { record("nativeCloseWebDialog", url); }
    @Implementation protected static void nativeNotifyPushAlarmState(int state, String regId) { record("nativeNotifyPushAlarmState", state, regId); }
    @Implementation protected static void nativeNotifyTournamentSendResult(boolean ok, int type) { record("nativeNotifyTournamentSendResult", ok, type); }
    @Implementation protected static void nativeAddFreeCharge(int charge) { record("nativeAddFreeCharge", charge); }

    /** The purchase results' native callback. */
    @Implements(value = IAPModule.class, isInAndroidSdk = false)
    public static class ShadowIAPModule {
        /**
         * The shadow is static because the native method it stands in for is static and is matched
         * by its signature.
         */
        @Implementation protected static void nativeOnIAPResult(int result, String itemcode, int seed) { record("nativeOnIAPResult", result, itemcode, seed); }
    }

    /** The init info's native callback. */
    @Implements(value = AppInfo.class, isInAndroidSdk = false)
    public static class ShadowAppInfo {
        /**
         * Unlike the others, this shadow is an instance method, matching the instance native
         * method on AppInfo.
         */
        @Implementation protected void nativeOnInitURLInfos(String json) { record("nativeOnInitURLInfos", json); }
    }
}
