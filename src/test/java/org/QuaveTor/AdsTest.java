/*
 * Drives QuaveTor's static ad entry points in a launched activity and checks views, dialogs,
 * toasts and the native calls recorded by ShadowQuaveTor. Each test sets the ANDROID_ID and
 * launches through start, then pairs each ad call with idle or idleFor so the main looper runs
 * what the call posted. Delays in the ad code are checked by advancing looper time just short of
 * them and then past them. AdManager's ratio arrays and QuaveTor.mAdManager are static state
 * shared with the code under test.
 */
package org.QuaveTor;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriza.util.AdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's ad calls through AdManager: banner, full-screen, native, rewarded, offer wall.
 */
public class AdsTest extends AppTestBase {
    /**
     * The ANDROID_ID is written before launch so the activity reads it on start; an empty id gives
     * the offer-wall error case. The 3000 ms idle lets startup's delayed work run first.
     */
    private static QuaveTor start(String androidId) throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        grantAndAgree();
        QuaveTor activity = launch();
        idleFor(3000);
        return activity;
    }

    @Test
    public void bannerShownHiddenAndClicked() throws Exception {
        QuaveTor activity = start("a1");
        View banner = activity.findViewById(R.id.tadview);
        assertFalse(QuaveTor.hasAd());
        // Only index 2 has weight, so the click below is reported as nativeClickBannerAd 2.
        AdManager.mAdRatio = new double[]{0, 0, 1, 0};
        QuaveTor.setVisibleAd(true, 50, 0);
        idle();
        assertTrue(QuaveTor.hasAd());
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertTrue(ShadowQuaveTor.called("nativeClickBannerAd 2"));
        // A height of 0 hides the banner (INVISIBLE, hasAd false); a positive height such as 120
        // shows it again and becomes its layout height.
        QuaveTor.setVisibleAdInternal(0);
        idle();
        assertFalse(QuaveTor.hasAd());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        QuaveTor.setVisibleAdInternal(120);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(120, banner.getLayoutParams().height);
    }

    @Test
    public void fullScreenAdCachedShownClickedAndExitWaitsForIt() throws Exception {
        start("a1");
        // Nothing is cached yet, so the request falls back to a toast and leaves mbExitDialog
        // false.
        QuaveTor.setVisibleAdFullScreenInternal(1, true);
        idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(QuaveTor.mAdManager.mbExitDialog);

        // After these cache calls and 5 s of looper time, type 2 still only toasts while type 1
        // shows its dialog, as the assertions below check.
        QuaveTor.setVisibleAdFullScreenCache(1, 5);
        QuaveTor.setVisibleAdFullScreenCache(2, 5);
        QuaveTor.setVisibleAdFullScreenCache(-1, 0);
        QuaveTor.setVisibleAdFullScreenCache(1, 5);
        idleFor(5000);
        ShadowToast.reset();
        QuaveTor.setVisibleAdFullScreenInternal(2, true);
        idle();
        assertNotNull(ShadowToast.getLatestToast());
        QuaveTor.setVisibleAdFullScreenInternal(1, true);
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(QuaveTor.mAdManager.mbExitDialog);

        // While the ad dialog holds mbExitDialog the exit prompt must not cover it; after the
        // pause and idle the latest dialog is still the ad.
        QuaveTor.exitGame("종료", "종료할까요?", "예", "아니오");
        Thread.sleep(200);
        idle();
        assertSame(ad, ShadowDialog.getLatestDialog());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        // The click on the ad's content reports type 1 and clears mbExitDialog, after which the
        // held-back prompt titled 종료 appears.
        assertTrue(ShadowQuaveTor.called("nativeClickFullAd 1"));
        assertFalse(QuaveTor.mAdManager.mbExitDialog);
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "종료".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void nativeAdPlacedShownHiddenAndClicked() throws Exception {
        QuaveTor activity = start("a1");
        QuaveTor.setVisibleAdNativeRect(1, 10, 20, 300, 100);
        QuaveTor.showNativeAdInternal(3);
        idle();
        View ad = findAd(activity);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(300, ad.getLayoutParams().width);
        ad.performClick();
        assertTrue(ShadowQuaveTor.called("nativeClickNativeAd 3"));
        QuaveTor.setVisibleAdNative(false);
        idle();
        assertEquals(View.GONE, ad.getVisibility());
        // With only index 1 weighted, the reshown ad reports 1 on click instead of the 3 given to
        // showNativeAdInternal.
        AdManager.mNativeAdRatio = new double[]{0, 1};
        QuaveTor.setVisibleAdNative(true);
        idle();
        ad.performClick();
        assertTrue(ShadowQuaveTor.called("nativeClickNativeAd 1"));
    }

    /**
     * The native ad view is the last child added to the content frame.
     */
    private static View findAd(QuaveTor activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void rewardedVideoLoadedAfterItsDelayAndReportedWhenWatched() throws Exception {
        start("a1");
        // The ad becomes ready after 3 s: false at 2000 ms of looper time, true at 3000 ms.
        QuaveTor.loadRewardedVideoAd(4, 3);
        idleFor(2000);
        assertFalse(QuaveTor.haveRewardedVideoAd());
        idleFor(1000);
        assertTrue(QuaveTor.haveRewardedVideoAd());
        QuaveTor.showRewardedVideoAd(4);
        idle();
        assertTrue(QuaveTor.mAdManager.mbExitDialog);
        // The played report comes at 15 s after showing, not 14 s; it also clears mbExitDialog and
        // consumes the loaded ad.
        idleFor(14000);
        assertFalse(ShadowQuaveTor.called("nativeRewardedVideoAdPlayed 4"));
        idleFor(1000);
        assertTrue(ShadowQuaveTor.called("nativeRewardedVideoAdPlayed 4"));
        assertFalse(QuaveTor.mAdManager.mbExitDialog);
        assertFalse(QuaveTor.haveRewardedVideoAd());
    }

    @Test
    public void offerWallListsGamesOpensOneAndItsRewardReachesTheGame() throws Exception {
        QuaveTor activity = start("wall-user-1");
        idle();
        QuaveTor.showOfferWall(0);
        // Runs only the first posted task, which starts the request without draining the looper,
        // so the adapter is still empty after the real-time pause.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ListView list = activity.findViewById(R.id.crossshocklistview);
        // The games reach the list's adapter only when the UI thread runs what the request posted.
        Thread.sleep(1000);
        assertEquals(0, list.getAdapter().getCount());
        // until keeps idling until the adapter holds three games and the loading dialog is gone.
        assertTrue(until(() -> list.getAdapter().getCount() == 3 && !((Dialog) ShadowDialog.getLatestDialog()).isShowing()));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("한판 포커", ((TextView) row.findViewById(R.id.crossshocktextname)).getText().toString());
        assertTrue(until(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.crossshockicon).getVisibility() == View.VISIBLE));

        row.findViewById(R.id.crossshockbtninstall).performClick();
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("market://details?id=com.example.poker", shadowOf(activity).getNextStartedActivity().getDataString());

        // Closing hides the list, and the game then receives nativeAddFreeCharge 3; reopening
        // lists two games instead of three.
        activity.findViewById(R.id.crossshockclosebtn).performClick();
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertTrue(until(() -> ShadowQuaveTor.called("nativeAddFreeCharge 3")));

        QuaveTor.showOfferWall(0);
        assertTrue(until(() -> list.getAdapter().getCount() == 2));
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.crossshockbackground).getVisibility());
    }

    @Test
    public void offerWallWithNothingToListShowsTheError() throws Exception {
        // With an empty ANDROID_ID the wall has nothing to list and shows an alert titled 오류.
        start("");
        QuaveTor.showOfferWall(0);
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "오류".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
