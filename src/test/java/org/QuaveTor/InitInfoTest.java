/*
 * Checks the init info that QuaveTor fetches on resume for a given app version and store, and what
 * follows once the splash ends. launchAs is the common path: it agrees and grants, creates the
 * activity, sets AppInfo.VERSION_INFO and MARKET_INFO, and only then resumes, because resuming
 * sends the request. The reply fills static fields on AppInfo and AdManager, which the tests read
 * directly. The kind of update dialog depends on how the launched version compares with the reply:
 * newer is optional, below the minimum is mandatory, equal shows none.
 */
package org.QuaveTor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import com.lorriza.util.AdManager;
import com.lorriza.util.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * onResume's init info from the server, and the update dialog the splash gives way to.
 */
public class InitInfoTest extends AppTestBase {
    /** Starts QuaveTor as version, for store, and waits for the init info request to end. */
    private static QuaveTor launchAs(String version, String store) throws Exception {
        grantAndAgree();
        ActivityController<QuaveTor> controller = Robolectric.buildActivity(QuaveTor.class).create();
        // Set between create and start/resume so that the request made on resume carries this
        // version and store rather than the ones the activity itself has.
        AppInfo.VERSION_INFO = version;
        AppInfo.MARKET_INFO = store;
        controller.start().resume().visible();
        idle();
        return controller.get();
    }

    @Test
    public void newerVersionFillsInfoAndOffersTheUpdate() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        QuaveTor activity = launchAs("1.31", "tstore");
        // A non-null result means the reply parsed and reached the native callback; the last test
        // shows a bad reply never gets this far.
        assertNotNull(awaitCall("nativeOnInitURLInfos"));
        // For store "tstore" the reply offers 1.32, which is newer than the launched 1.31. mExit
        // "false" makes the update optional, so the dialog keeps a cancel button.
        assertEquals("1.32", AppInfo.mVersion);
        assertEquals("false", AppInfo.mExit);
        assertEquals(0.4, AdManager.mAdRatio[0], 1e-9);
        assertEquals(0.1, AdManager.mFullAdRatio[3], 1e-9);
        assertEquals(0.3, AdManager.mNativeAdRatio[1], 1e-9);
        assertTrue(AppInfo.mSendSMS);

        // The splash is still up right after the reply, and nothing is offered until the 3000 ms
        // splash delay has passed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_image).getVisibility());
        idleFor(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_image).getVisibility());
        // Calls are recorded as the name followed by each argument, so this checks both the
        // boolean and the version passed to the native side.
        assertTrue(ShadowQuaveTor.called("nativeNotifyNeedUpdate true 1.32"));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("취소", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Accepting opens the store's details page for the app's own package and does not exit,
        // unlike the mandatory case below.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=org.QuaveTor", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowQuaveTor.called("nativeOnExit"));
    }

    @Test
    public void versionBelowTheMinimumMustUpdateAndExit() throws Exception {
        // 1.10 falls below the reply's minimum version, which turns mExit into "true".
        launchAs("1.10", "tstore");
        assertNotNull(awaitCall("nativeOnInitURLInfos"));
        assertEquals("true", AppInfo.mExit);
        idleFor(3000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // In the mandatory dialog the negative button is hidden, so accepting is the only way on,
        // and it ends in nativeOnExit.
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowQuaveTor.called("nativeOnExit"));
    }

    @Test
    public void sameVersionShowsNoDialogAndAReplyMissingAKeyChangesNothing() throws Exception {
        launchAs("1.32", "tstore");
        assertNotNull(awaitCall("nativeOnInitURLInfos"));
        idleFor(3000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowQuaveTor.called("nativeNotifyNeedUpdate true 1.32"));

        // The recorded calls and these sentinel values are reset so the second launch can prove
        // that a rejected reply writes nothing: "" and -1 must survive it.
        ShadowQuaveTor.calls.clear();
        AppInfo.mVersion = "";
        AdManager.mAdRatio[0] = -1;
        launchAs("1.31", "unknownstore");
        // A reply for an unknown store lacks a key. The failure is logged under the QuaveTor tag,
        // and no field or native callback is touched, so parsing is all or nothing.
        assertTrue(awaitLog("QuaveTor", "JSON"));
        assertEquals("", AppInfo.mVersion);
        assertEquals(-1, AdManager.mAdRatio[0], 1e-9);
        assertFalse(ShadowQuaveTor.called("nativeOnInitURLInfos"));
    }
}
