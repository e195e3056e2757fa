/*
 * Hands the game's coupon-reward request to the app's native side, logging the coupon type it was
 * asked with.
 */
package com.lorriza.util;

import android.content.Context;
import android.util.Log;

import org.QuaveTor.QuaveTor;

/**
 * The game's web calls that go through the app: for now the coupon reward check.
 */
public class AMGCocos2DXWebView {
    /**
     * Set through setContext; the coupon check itself does not read it.
     */
    private static Context mContext = null;

    public static void setContext(Context context)
    {
        mContext = context;
    }

    /**
     * Asks the game to check the reward of the coupons the user has entered.
     */
    public static void CheckCouponReward(int type)
    {
        Log.d("AMGCocos2DXWebView", "CheckCouponReward " + type);
        // The type is only logged; the native request takes no arguments.
        QuaveTor.nativeRequestCouponRewardCheck();
    }
}
