/*
 * Starts the app under Robolectric as a home-screen launcher would, then tears it down. It
 * registers a contacts provider and a service agent, builds QuaveTor with a MAIN/LAUNCHER intent
 * and advances real and virtual time until the splash is done. It then reports any alert dialog on
 * screen and destroys the activity with process exits caught.
 */
package org.QuaveTor;

import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import device.ContactsProvider;

import harness.Device;
import harness.ExitTrap;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as a device's launcher would start it: the host's part
 * only. It builds QuaveTor through its lifecycle, lets the splash run out, prints the log and
 * what the screen shows, and ends the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Routes android.util.Log output to standard out, so the app's log shows in the test
        // output.
        ShadowLog.stream = System.out;
        // The device's other apps: its contacts and the T store Service Agent.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Device.installServiceAgent("1.5");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        ActivityController<QuaveTor> controller = Robolectric.buildActivity(QuaveTor.class, launch).setup();
        // Each round sleeps half a second of real time so worker threads can post their results,
        // then runs one virtual second of the main looper. Four rounds give the splash four
        // virtual seconds.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing())
            System.out.println("Screen: dialog \"" + shadowOf((AlertDialog) dialog).getTitle() + "\"");
        // While ExitTrap is installed, an ExitCalled thrown out of the teardown is reported here
        // rather than failing the test. The finally block removes the manager again.
        System.setSecurityManager(new ExitTrap());
        try {
            controller.pause().stop().destroy();
        } catch (ExitTrap.ExitCalled exit) {
            System.out.println("QuaveTor ended the process: " + exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
