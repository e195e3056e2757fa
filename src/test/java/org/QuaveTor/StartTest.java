/*
 * Checks the first-run flow of QuaveTor: the privacy clause dialog, the file recording agreement,
 * the runtime permission request, and the splash giving way to the GL surface once everything is
 * granted. Permissions are asked for only after the clause is accepted, and not at all if they are
 * already granted. Refusing the clause, or accepting the notice after a denial, exits through
 * ExitTrap.
 */
package org.QuaveTor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import harness.ExitTrap;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    /**
     * getLatestDialog returns a plain Dialog. Every dialog in these tests is an AlertDialog, and
     * the buttons are reached through it.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void firstLaunchShowsClauseThenAsksForPermissionsAndStartsWhenGranted() {
        QuaveTor activity = launch();
        AlertDialog clause = latestDialog();
        assertTrue(clause.isShowing());
        TextView text = clause.findViewById(R.id.customdialogmsgtext);
        assertTrue(text.getText().toString().contains("개인정보"));

        click(clause, DialogInterface.BUTTON_POSITIVE);
        // Agreement is written to this file before permissions are requested, and a later launch
        // reads it back.
        assertTrue(new File(app().getFilesDir(), "privateinfouseconfirm.txt").exists());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must hold exactly PERMISSIONS, in the same order.
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        shadowOf(app()).grantPermissions(PERMISSIONS);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission as granted.
        int[] granted = new int[PERMISSIONS.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(QuaveTor.HavePermission());
        // mUGDID is filled only once the permissions are held.
        assertNotNull(QuaveTor.mUGDID);
        // After the 3000 ms splash the splash image is gone and the GL surface is shown.
        idleFor(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quavetor_gl_surfaceview).getVisibility());
    }

    @Test
    public void deniedPermissionsLeadToTheAppSettingsAndRefusedClauseExits() {
        QuaveTor activity = launch();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[PERMISSIONS.length];
        // PERMISSION_DENIED is -1, filled into every entry so that no permission is granted.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertFalse(QuaveTor.HavePermission());
        AlertDialog notice = latestDialog();
        try {
            click(notice, DialogInterface.BUTTON_POSITIVE);
            fail("the notice exits");
        } catch (ExitTrap.ExitCalled expected) {
        }
        // Accepting the notice first opens the app's own details screen in settings ("package:"
        // plus the package name), and only then exits.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.QuaveTor", settings.getDataString());

        launch();
        try {
            click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
            fail("refusing the clause exits");
        } catch (ExitTrap.ExitCalled expected) {
        }
    }

    @Test
    public void grantedButNotAgreedShowsClauseOnceAgreedGoesStraightOn() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        QuaveTor activity = launch();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // With the permissions already granted, accepting the clause requests nothing and goes
        // straight to mUGDID.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(QuaveTor.HavePermission());
        assertNotNull(QuaveTor.mUGDID);

        AlertDialog clause = latestDialog();
        // mUGDID is cleared so that the relaunch proves it is filled again. The latest dialog
        // staying the same object proves no clause was shown.
        QuaveTor.mUGDID = null;
        launch();
        assertSame(clause, latestDialog());
        assertNotNull(QuaveTor.mUGDID);
    }
}
