/*
 * Drives in-app purchases the way the game's native side does. It registers item codes, starts the
 * IAP service, and then calls PurchaseItem, which opens IAPTstoreActivity for a result. buy runs
 * that screen and passes its result code back to QuaveTor. Every outcome is read from recorded
 * "nativeOnIAPResult result code seed" lines, where 0 is success and 1 is failure. The service
 * lives in static state on QuaveTor, so startService must come before purchases, and after
 * shutdown or destroy later purchases only fail.
 */
package org.QuaveTor;

import android.app.Activity;
import android.content.Intent;

import com.feelingk.iap.IAPActivity;
import com.lorriza.util.IAPModule;
import com.lorriza.util.IAPTstoreActivity;

import harness.ExitTrap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-app purchase from the game's calls: the T store purchase screen and the billing server.
 */
public class PurchaseTest extends AppTestBase {
    private static QuaveTor startService() throws Exception {
        grantAndAgree();
        QuaveTor activity = launch();
        // Only registered codes reach the purchase screen. cnt999 is never registered, and the
        // first test shows it failing without starting any activity.
        QuaveTor.AddRegisteredItem("cnt200");
        QuaveTor.AddRegisteredItem("cnt500");
        QuaveTor.AddRegisteredItem("cnt+30");
        QuaveTor.StartIAPService("key");
        idle();
        return activity;
    }

    /** Buys code through the purchase screen; returns the screen's result code. */
    private static int buy(QuaveTor activity, String code, int seed) {
        QuaveTor.PurchaseItem(code, seed);
        idle();
        // The screen is started for a result, and its "PID" extra carries the item code being
        // bought.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IAPTstoreActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(code, screen.getStringExtra("PID"));
        // setup takes the screen through create, start and resume. It decides at once and finishes
        // by itself, so its result can be read without further input.
        ActivityController<IAPTstoreActivity> purchase = Robolectric.buildActivity(IAPTstoreActivity.class, screen).setup();
        idle();
        assertTrue(purchase.get().isFinishing());
        int result = shadowOf(purchase.get()).getResultCode();
        // Hands the result back as the system would deliver it, and that is what triggers the
        // native callback with the same code. For example, a result of 1 for cnt200 with seed 11
        // becomes "nativeOnIAPResult 1 cnt200 11".
        shadowOf(activity).receiveResult(screen, result, null);
        return result;
    }

    @Test
    public void unpaidPurchaseAndItemAuthFailAndReturnToTheGame() throws Exception {
        QuaveTor activity = startService();
        assertEquals("https://api-host.example/billing/quavetor/", IAPModule.mAndromedaIAPURL);
        QuaveTor.setPurchaseMode(1);
        assertEquals(1, buy(activity, "cnt200", 11));
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 1 cnt200 11"));
        // The cnt+30 item also fails. This path goes on to the billing server, whose error ends in
        // the toast checked next.
        assertEquals(1, buy(activity, "cnt+30", 12));
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 1 cnt+30 12"));
        assertEquals("서버 응답에러", ShadowToast.getTextOfLatestToast());

        // An unregistered code fails at once with its seed, and no purchase screen is started.
        QuaveTor.PurchaseItem("cnt999", 13);
        idle();
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 1 cnt999 13"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void paidPurchaseIsConfirmedByTheServerAndRestored() throws Exception {
        QuaveTor activity = startService();
        // answerPaid is static, so it is reset in finally so that later tests do not see paid
        // answers. A paid screen returns RESULT_CANCELED, which is 0, matching the success code 0
        // in the callbacks below.
        IAPActivity.answerPaid(true);
        try {
            assertEquals(Activity.RESULT_CANCELED, buy(activity, "cnt500", 21));
            assertEquals(Activity.RESULT_CANCELED, buy(activity, "cnt+30", 22));
        } finally {
            IAPActivity.answerPaid(false);
        }
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 0 cnt500 21"));
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 0 cnt+30 22"));
        assertTrue(awaitLog("IAPModule", "purchase confirmed: cnt500"));

        ShadowQuaveTor.calls.clear();
        // CheckInappItem reports the purchase the server confirmed, with its original seed 21.
        QuaveTor.CheckInappItem();
        assertEquals("nativeOnIAPResult 0 cnt500 21", awaitCall("nativeOnIAPResult"));
        ShadowQuaveTor.calls.clear();
        // A restore reports success with seed 0 rather than the purchase's seed.
        QuaveTor.RestoreItem("cnt500", false);
        idle();
        assertEquals("nativeOnIAPResult 0 cnt500 0", awaitCall("nativeOnIAPResult"));
        ShadowQuaveTor.calls.clear();
        // Restoring "restart" with true fails and shows the toast saying there is no purchase
        // history to restore. until polls for it because the toast may come later.
        QuaveTor.RestoreItem("restart", true);
        idle();
        assertEquals("nativeOnIAPResult 1 restart 0", awaitCall("nativeOnIAPResult"));
        assertTrue(until(() -> "복원할 구매 내역이 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
        ShadowQuaveTor.calls.clear();
        QuaveTor.CheckInappItem();
        // A second check after the restore must report nothing. The sleep gives background work
        // time to call back, and iterating a synchronized list requires holding its lock.
        Thread.sleep(1000);
        synchronized (ShadowQuaveTor.calls) {
            assertFalse(ShadowQuaveTor.calls.stream().anyMatch(c -> c.startsWith("nativeOnIAPResult")));
        }
    }

    @Test
    public void shutdownAndDestroyStopTheService() throws Exception {
        startService();
        try {
            // The exit surfaces as ExitTrap.ExitCalled, so reaching fail means ShutdownGame
            // returned normally.
            QuaveTor.ShutdownGame();
            fail("ShutdownGame exits");
        } catch (ExitTrap.ExitCalled expected) {
        }
        QuaveTor.PurchaseItem("cnt200", 31);
        idle();
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 1 cnt200 31"));

        // A second activity and a fresh service show that onDestroy, like ShutdownGame, exits and
        // stops the service.
        grantAndAgree();
        ActivityController<QuaveTor> controller = Robolectric.buildActivity(QuaveTor.class).setup();
        idle();
        QuaveTor.StartIAPService("key");
        idle();
        try {
            controller.pause().stop().destroy();
            fail("onDestroy exits");
        } catch (ExitTrap.ExitCalled expected) {
        }
        // Even with a new IAPModule in place, StartIAPService was not called again, so the
        // purchase still fails with seed 32.
        QuaveTor.mIAPHandler = new IAPModule(controller.get(), controller.get());
        QuaveTor.PurchaseItem("cnt200", 32);
        idle();
        assertTrue(ShadowQuaveTor.called("nativeOnIAPResult 1 cnt200 32"));
    }
}
