package com.lorriza.util;

import android.app.Activity;

/**
 * The ads of the game: banner, full-screen, native and rewarded ads and the offer wall.
 */
public class AdManager {
    private static AdManager mAdManager = null;

    // Each ad slot's share, from the server's init info.
    public static double[] mAdRatio = new double[4];
    public static double[] mFullAdRatio = new double[4];
    public static double[] mNativeAdRatio = new double[2];

    // True while an ad's dialog is up; the game's exit request waits on it.
    public volatile boolean mbExitDialog = false;

    private Activity mActivity;

    public AdManager(Activity activity)
    {
        mActivity = activity;
        mAdManager = this;
    }

    public static AdManager GetAdManager()
    {
        return mAdManager;
    }

    public void setVisible(boolean visible) {}
    public void setVisibleInternal(int height) {}
    public void setVisibleFullScreen(boolean visible) {}
    public void showFullScreenAd(int id, boolean showerror) {}
    public void cacheFullScreenAd(int id) {}
    public void ShowOfferWall(int adid) {}
    public void SetAdWallInfo() {}
    public boolean hasAd() { return false; }
    public void setNativeAdRect(int id, float x, float y, float w, float h) {}
    public void setNativeAdVisible(boolean visible) {}
    public void showNativeAdInternal(int adtype) {}
    public void loadRewardedVideoAd(int index) {}
    public void showRewardedVideoAd(int index) {}
    public boolean hasRewardedVideoAd() { return false; }
    public void checkFreeCharge(boolean show) {}
    public void showProgressBar() {}
    public void closeProgressBar() {}
    public void onStart(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onBackPressed(Activity activity) {}
}
