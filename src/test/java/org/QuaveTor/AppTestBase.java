/*
 * Base for the app tests, run under Robolectric with ShadowQuaveTor and its nested shadows in
 * place of the native and app-info calls. resetApp installs the service agent, ends any leftover T
 * store session, clears recorded calls and cached ids, and installs ExitTrap, which releaseExit
 * removes after each test. The helpers wait in two ways: idle and idleFor advance the main
 * looper's clock, while awaitCall, until and awaitLog poll in real time for work done on other
 * threads.
 */
package org.QuaveTor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorriza.util.AppInfo;

import com.skt.tapi.tstore.Tstore;

import device.ServiceAgent;

import harness.Device;
import harness.ExitTrap;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts QuaveTor as the launcher does, with the game's native side played by ShadowQuaveTor,
 * and turns the app's System.exit into an ExitCalled exception while a test runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowQuaveTor.class, ShadowQuaveTor.ShadowAppInfo.class, ShadowQuaveTor.ShadowIAPModule.class})
public abstract class AppTestBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Set anew in resetApp before every test.
    ServiceAgent agent;

    @Before
    public void resetApp() throws Exception {
        // The device has the T store Service Agent, and no T store session is left from before.
        agent = Device.installServiceAgent("1.5");
        Tstore.getInstance(Robolectric.buildActivity(Activity.class).get()).finalize();
        idle();
        // These are static fields, so without this reset one test's ids, exit flags and recorded
        // calls would carry into the next.
        ShadowQuaveTor.calls.clear();
        QuaveTor.mUniqueDeviceID = null;
        QuaveTor.mUGDID = null;
        QuaveTor.mEmail = null;
        QuaveTor.mPhoneNumber = null;
        QuaveTor.mExitDialogQueueNum = 0;
        AppInfo.mVersion = "";
        AppInfo.mExit = "";
        AppInfo.mSendSMS = false;
        System.setSecurityManager(new ExitTrap());
    }

    @After
    public void releaseExit() {
        // Removing the trap lets the runner itself exit the JVM normally.
        System.setSecurityManager(null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the permissions QuaveTor asks for and records the clause as agreed. */
    static void grantAndAgree() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // Mode 0 is Context.MODE_PRIVATE; the file is created empty and closed at once.
        app().openFileOutput("privateinfouseconfirm.txt", 0).close();
    }

    /** Creates, starts and resumes QuaveTor and runs what its start posted. */
    static QuaveTor launch() {
        ActivityController<QuaveTor> controller = Robolectric.buildActivity(QuaveTor.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits up to 10 s for the native side to receive a call starting with prefix. */
    static String awaitCall(String prefix) throws InterruptedException {
        // 200 polls of 50 ms make the 10 s limit; each scan runs synchronized on the calls list
        // and returns the first match, or null on timeout.
        for (int i = 0; i < 200; i++) {
            synchronized (ShadowQuaveTor.calls) {
                for (String c : ShadowQuaveTor.calls)
                    if (c.startsWith(prefix))
                        return c;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until cond holds, for up to 10 s of background work. */
    static boolean until(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The looper runs first in each round, so results posted by background threads are
            // applied before cond is tested; the real sleep gives those threads time.
            idle();
            if (cond.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits up to 10 s for a log line of tag that contains text. */
    static boolean awaitLog(String tag, String text) throws InterruptedException {
        // Same 200 × 50 ms limit; the final check repeats the test so a line arriving on the last
        // poll still counts.
        for (int i = 0; i < 200 && !log(tag).contains(text); i++)
            Thread.sleep(50);
        return log(tag).contains(text);
    }

    static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        // Messages only, each ended by a newline, so callers match with contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            sb.append(item.msg).append('\n');
        return sb.toString();
    }
}
