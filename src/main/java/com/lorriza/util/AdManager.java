/*
 * Runs every ad surface of the game from one instance, which the constructor registers as the
 * static singleton. The banner, full-screen ads, rewarded videos and native ads each track a slot
 * index. The index is either picked by pickSlot from the server's share arrays or given by the
 * game, and each click listener reports it back through a QuaveTor native call. Full-screen and
 * rewarded ads share one dialog, whose dismiss listener clears the exit flag and cancels a pending
 * reward. The activity must forward its lifecycle calls so the banner hides when stopped and a
 * rewarded timer pauses with the game.
 */
package com.lorriza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sktelecom.tad.AdView;

import java.security.SecureRandom;
import java.util.HashSet;

import org.QuaveTor.QuaveTor;
import org.QuaveTor.R;
import org.json.JSONObject;

/**
 * The ads of the game: the T ad banner, full-screen, native and rewarded ads, and the
 * CrossShock offer wall. Each ad shown carries an index (its slot, picked by the server's ratios,
 * or the id the game gives), which a click reports back to the game.
 */
public class AdManager {
    /**
     * The last AdManager constructed; GetAdManager returns it, and it stays null until an activity
     * builds one.
     */
    private static AdManager mAdManager = null;

    // Each ad slot's share, from the server's init info.
    public static double[] mAdRatio = new double[4];
    public static double[] mFullAdRatio = new double[4];
    public static double[] mNativeAdRatio = new double[2];

    // True while an ad's dialog is up; the game's exit request waits on it.
    public volatile boolean mbExitDialog = false;

    // How long a rewarded video plays before it counts as watched.
    static final int REWARDED_VIDEO_MS = 15000;

    private Activity mActivity;
    private TAdModule mTAdModule = new TAdModule();
    private AdCrossShock mCrossShock = new AdCrossShock();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The random source pickSlot draws slot picks from.
     */
    private SecureRandom mRandom = new SecureRandom();

    /**
     * Set true in the constructor, so the first setVisible(true) keeps banner slot 0 instead of
     * picking a new one.
     */
    private boolean mBannerVisible = false;
    private int mBannerIndex = 0;
    /**
     * Ids the game has reported as cached. showFullScreenAd consumes them one showing at a time.
     */
    private HashSet<Integer> mCachedFullAds = new HashSet<Integer>();
    private HashSet<Integer> mLoadedRewardedAds = new HashSet<Integer>();
    private Dialog mAdDialog = null;
    private AdView mNativeAd = null;
    private int mNativeIndex = 0;
    /**
     * The pending reward callback. Non-null only between starting a rewarded video and its end or
     * cancellation, and the lifecycle methods key on that.
     */
    private Runnable mRewardedEnd = null;
    /**
     * Milliseconds still to play, and the uptime at which the current stretch of playing began.
     */
    private long mRewardedLeft = 0;
    private long mRewardedResumed = 0;

    public AdManager(Activity activity)
    {
        mActivity = activity;
        mAdManager = this;
        // The banner is marked visible only after the ad module is initialised, and the click
        // listener reads mBannerIndex at click time, so it reports whatever slot is current.
        mTAdModule.init(activity);
        mBannerVisible = true;
        View banner = activity.findViewById(R.id.tadview);
        if (banner != null)
            banner.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    QuaveTor.nativeClickBannerAd(mBannerIndex);
                }
            });
    }

    public static AdManager GetAdManager()
    {
        return mAdManager;
    }

    public static void LOGD(String msg)
    {
        Log.d("AdManager", msg);
    }

    /**
     * A slot index picked at random by the given shares; slot 0 when no share is set.
     */
    int pickSlot(double[] ratios)
    {
        // Negative shares count as zero. For shares {1, 3, 0, 0} the sum is 4; a draw of 0.5 gives
        // pick 2, which stays at 1 after slot 0 and goes to -2 at slot 1, so slot 1 is returned.
        // With all shares zero, pick stays 0, never drops below zero, and the method falls through
        // to 0.
        double sum = 0;
        for (double r : ratios)
            sum += Math.max(r, 0);
        double pick = mRandom.nextDouble() * sum;
        for (int i = 0; i < ratios.length; i++)
        {
            pick -= Math.max(ratios[i], 0);
            if (pick < 0)
                return i;
        }
        return 0;
    }

    // ---- banner ----

    public void setVisible(boolean visible)
    {
        // A new slot is drawn only on a hidden-to-shown change, so repeated show calls keep
        // reporting the same banner index.
        if (visible && !mBannerVisible)
            mBannerIndex = pickSlot(mAdRatio);
        mBannerVisible = visible;
        mTAdModule.setAdVisible(visible);
    }

    /**
     * Shows the banner height pixels tall; 0 hides it.
     */
    public void setVisibleInternal(int height)
    {
        View banner = mActivity.findViewById(R.id.tadview);
        // The height is applied only when showing; hiding keeps the old layout height and just
        // turns the ad module's banner off.
        if (height > 0 && banner != null)
        {
            ViewGroup.LayoutParams lp = banner.getLayoutParams();
            lp.height = height;
            banner.setLayoutParams(lp);
        }
        setVisible(height > 0);
    }

    public boolean hasAd()
    {
        return mBannerVisible;
    }

    // ---- full-screen ----

    public void setVisibleFullScreen(boolean visible)
    {
        // Showing from here never shows the not-ready message: an uncached slot is still shown.
        if (visible)
            showFullScreenAd(pickSlot(mFullAdRatio), false);
        else if (mAdDialog != null)
            mAdDialog.dismiss();
    }

    public void cacheFullScreenAd(int id)
    {
        LOGD("full-screen ad cached: " + id);
        mCachedFullAds.add(id);
    }

    /**
     * Shows full-screen ad id. An ad not cached yet is loaded first, unless showerror asks for a
     * cached one only: then the user is told that no ad is ready.
     */
    public void showFullScreenAd(final int id, boolean showerror)
    {
        // remove both tests and consumes the cache entry, so each cached id serves one showing.
        // Without showerror, an uncached id is still shown.
        if (!mCachedFullAds.remove(id) && showerror)
        {
            Toast.makeText(mActivity, "광고를 준비 중입니다. 잠시 후에 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        showAdDialog(new View.OnClickListener() {
            public void onClick(View v) {
                QuaveTor.nativeClickFullAd(id);
                mAdDialog.dismiss();
            }
        });
    }

    private void showAdDialog(View.OnClickListener onClick)
    {
        // A previous ad dialog is closed first, so at most one ad dialog is up at a time.
        if (mAdDialog != null)
            mAdDialog.dismiss();
        AdView ad = new AdView(mActivity);
        ad.setOnClickListener(onClick);
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // The identity check makes a dismissal of a dialog that has since been replaced
                // leave the new dialog's flag and reward timer alone.
                if (mAdDialog == dialog)
                {
                    mAdDialog = null;
                    mbExitDialog = false;
                    cancelRewardedVideo();
                }
            }
        });
        mAdDialog = dialog;
        mbExitDialog = true;
        dialog.show();
    }

    // ---- native ----

    /**
     * Places native ad id at x, y with size w, h, in pixels of the game's screen.
     */
    public void setNativeAdRect(int id, float x, float y, float w, float h)
    {
        if (mNativeAd == null)
        {
            mNativeAd = new AdView(mActivity);
            mNativeAd.setVisibility(View.GONE);
            mNativeAd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    QuaveTor.nativeClickNativeAd(mNativeIndex);
                }
            });
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mNativeAd);
        }
        // Coordinates are truncated to whole pixels, e.g. x = 10.7 becomes a 10-pixel left margin.
        // The view sits in the activity's content FrameLayout, so FrameLayout margins position it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) w, (int) h);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        mNativeAd.setLayoutParams(lp);
        mNativeIndex = id;
    }

    public void setNativeAdVisible(boolean visible)
    {
        if (mNativeAd == null)
            return;
        // As with the banner, a slot is drawn only when the view goes from hidden to shown,
        // replacing the id setNativeAdRect stored.
        if (visible && mNativeAd.getVisibility() != View.VISIBLE)
            mNativeIndex = pickSlot(mNativeAdRatio);
        mNativeAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the native ad of type adtype at its rect.
     */
    public void showNativeAdInternal(int adtype)
    {
        if (mNativeAd == null)
            return;
        // Unlike setNativeAdVisible, the given type becomes the reported index directly and no
        // slot is drawn.
        mNativeIndex = adtype;
        mNativeAd.setVisibility(View.VISIBLE);
    }

    // ---- rewarded video ----

    public void loadRewardedVideoAd(int index)
    {
        LOGD("rewarded video loaded: " + index);
        mLoadedRewardedAds.add(index);
    }

    public boolean hasRewardedVideoAd()
    {
        // True when any index has been loaded; showRewardedVideoAd still needs the specific index.
        return !mLoadedRewardedAds.isEmpty();
    }

    /**
     * Plays rewarded video index; watched to its end, it is reported to the game. Closed before,
     * it gives nothing.
     */
    public void showRewardedVideoAd(final int index)
    {
        // The loaded index is consumed, so a second show of the same index needs another load.
        if (!mLoadedRewardedAds.remove(index))
        {
            Toast.makeText(mActivity, "광고를 준비 중입니다. 잠시 후에 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog has no click handler. The reward comes only from the timer, and closing the
        // dialog early cancels that timer through the dismiss listener.
        showAdDialog(null);
        mRewardedEnd = new Runnable() {
            public void run() {
                // Cleared before the dialog is dismissed, so the dismiss listener's cancel has
                // nothing left to remove and the reward is reported exactly once.
                mRewardedEnd = null;
                QuaveTor.nativeRewardedVideoAdPlayed(index);
                if (mAdDialog != null)
                    mAdDialog.dismiss();
            }
        };
        mRewardedLeft = REWARDED_VIDEO_MS;
        mRewardedResumed = android.os.SystemClock.uptimeMillis();
        mHandler.postDelayed(mRewardedEnd, mRewardedLeft);
    }

    private void cancelRewardedVideo()
    {
        if (mRewardedEnd != null)
            mHandler.removeCallbacks(mRewardedEnd);
        mRewardedEnd = null;
    }

    // ---- offer wall and free charge ----

    public void SetAdWallInfo()
    {
        mCrossShock.InitInfo(mActivity);
    }

    public void ShowOfferWall(int adid)
    {
        mCrossShock.Show(mActivity);
    }

    /**
     * Asks the game's server for the free charge the user has earned and hands it to the game.
     */
    public void checkFreeCharge(final boolean show)
    {
        // The request runs on a worker thread. A null or malformed body makes JSONObject or getInt
        // throw, which is only logged. AddFreeCharge is called on that worker thread, while the
        // toast is posted to the main looper.
        new Thread(new Runnable() {
            public void run() {
                String url = String.format("https://api-host.example/log/quavetor/ad/freecharge.php?email=%s&phoneno=%s&ugdid=%s",
                        AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getEmail(), null)),
                        AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getPhoneNo(), null)),
                        AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getUGDID(), null)));
                String ret = AndromedaUtil.webServiceRequest(url);
                try
                {
                    final int charge = new JSONObject(ret).getInt("charge");
                    // A zero or negative charge gives the user nothing and shows no message.
                    if (charge <= 0)
                        return;
                    QuaveTor.AddFreeCharge(charge);
                    if (show)
                        mHandler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mActivity, "무료 충전 " + charge + "개를 받았습니다.", Toast.LENGTH_SHORT).show();
                            }
                        });
                }
                catch (Exception e)
                {
                    LOGD("checkFreeCharge: " + e.getMessage());
                }
            }
        }).start();
    }

    public void showProgressBar()
    {
        QuaveTor.mActivity.showProgressBar();
    }

    public void closeProgressBar()
    {
        QuaveTor.mActivity.closeProgressBar();
    }

    // ---- the activity's lifecycle ----

    public void onStart(Activity activity)
    {
        // Restores the banner to the visibility chosen before the stop.
        mTAdModule.setAdVisible(mBannerVisible);
    }

    public void onStop(Activity activity)
    {
        mTAdModule.setAdVisible(false);
    }

    // A rewarded video stops counting while the game is in the background.
    public void onPause(Activity activity)
    {
        // Example: paused 6000 ms into a 15000 ms video, mRewardedLeft becomes 9000, and onResume
        // reposts the reward 9000 ms later.
        if (mRewardedEnd != null)
        {
            mHandler.removeCallbacks(mRewardedEnd);
            mRewardedLeft -= android.os.SystemClock.uptimeMillis() - mRewardedResumed;
        }
    }

    public void onResume(Activity activity)
    {
        if (mRewardedEnd != null)
        {
            mRewardedResumed = android.os.SystemClock.uptimeMillis();
            // Clamped at zero so a stretch measured past the end rewards at once rather than
            // passing a negative delay.
            mHandler.postDelayed(mRewardedEnd, Math.max(mRewardedLeft, 0));
        }
    }

    public void onDestroy(Activity activity)
    {
        if (mAdDialog != null)
            mAdDialog.dismiss();
        closeProgressBar();
        // Drops every pending runnable on this handler, including a rewarded timer and queued
        // free-charge toasts, so none runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The back key closes the offer wall when it is up, and checks its reward.
     */
    public void onBackPressed(Activity activity)
    {
        View wall = activity.findViewById(R.id.crossshockbackground);
        if (wall != null && wall.getVisibility() == View.VISIBLE)
        {
            // The reward is checked before the wall closes.
            mCrossShock.CheckReward();
            mCrossShock.Close();
        }
    }
}
