/*
 * Checks QuaveTor's static entry points for UI, store links, push, alarms, backup and files. start
 * makes the push-token fetch succeed before launching. Each test calls an entry point, runs the
 * looper, and checks a shadowed system service, the latest dialog or toast, or the calls recorded
 * by ShadowQuaveTor. Work that finishes on other threads, such as push registration and tournament
 * uploads, is awaited with awaitCall.
 */
package org.QuaveTor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's calls into QuaveTor: dialogs, links, push, alarms, backup,
 * tournament and the rest.
 */
public class GameCallsTest extends AppTestBase {
    private static QuaveTor start() throws Exception {
        // reachable decides whether the token fetch at launch succeeds.
        FirebaseInstanceId.reachable = true;
        grantAndAgree();
        return launch();
    }

    @Test
    public void toastDialogProgressClauseAndOneExitConfirmation() throws Exception {
        start();
        QuaveTor.ShowToast("first");
        idle();
        Toast first = ShadowToast.getLatestToast();
        QuaveTor.ShowToast("second");
        idle();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // A new toast cancels the one still shown.
        assertTrue(shadowOf(first).isCancelled());

        QuaveTor.ShowDialog("title", "message", "ok");
        idle();
        assertEquals("title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        QuaveTor.ShowProgressBar(true);
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        QuaveTor.ShowProgressBar(false);
        idle();
        assertFalse(progress.isShowing());

        QuaveTor.showClause();
        idle();
        assertEquals("개인정보 취급 방침", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A second exit request while the prompt is up adds no dialog; exactly one alert titled 종료
        // exists, and confirming it calls nativeOnExit.
        QuaveTor.exitGame("종료", "종료할까요?", "예", "아니오");
        QuaveTor.exitGame("종료", "종료할까요?", "예", "아니오");
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && "종료".equals(shadowOf((AlertDialog) d).getTitle())).count());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowQuaveTor.called("nativeOnExit"));
    }

    @Test
    public void webDialogFillsTheScreenLessItsMarginsAndReportsItsClose() throws Exception {
        QuaveTor activity = start();
        // The first argument is the side margin: 40 gives width screenWidth − 2 × 40 and x = 40,
        // and the last argument becomes the height 200.
        QuaveTor.LoadWebDialogView("https://portal.example/event.html", 40, 30, 0, 200);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth - 80, lp.width);
        assertEquals(200, lp.height);
        assertEquals(40, lp.x);
        dialog.dismiss();
        idle();
        // Dismissing the dialog reports its URL back to the game.
        assertTrue(ShadowQuaveTor.called("nativeCloseWebDialog https://portal.example/event.html"));
    }

    @Test
    public void storeLinksOtherGamesAndEmail() throws Exception {
        QuaveTor activity = start();
        QuaveTor.DoRequestReview("리뷰", "부탁", "나중에", "좋아요");
        idle();
        // After idle alone, with no button pressed, the store page for org.QuaveTor has been
        // opened.
        assertEquals("market://details?id=org.QuaveTor", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the package not installed, openGostop falls back to its store page and
        // openOtherGame with these arguments to a store search.
        assertFalse(QuaveTor.haveOtherGame("net.andromedagames.quavetor"));
        QuaveTor.openGostop("친구", "01011112222");
        idle();
        assertEquals("market://details?id=net.andromedagames.quavetor", shadowOf(activity).getNextStartedActivity().getDataString());
        QuaveTor.openOtherGame("short", "tiny");
        idle();
        assertEquals("market://search?q=andromedagames", shadowOf(activity).getNextStartedActivity().getDataString());

        // Installing the package with a MAIN/LAUNCHER activity makes haveOtherGame true; then both
        // calls launch that activity, openGostop passing the friend's number as friendphone and
        // openOtherGame passing over the market URL.
        PackageInfo gostop = new PackageInfo();
        gostop.packageName = "net.andromedagames.quavetor";
        shadowOf(activity.getPackageManager()).installPackage(gostop);
        ComponentName main = new ComponentName(gostop.packageName, gostop.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(QuaveTor.haveOtherGame(gostop.packageName));
        QuaveTor.openGostop("친구", "01011112222");
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        assertEquals("01011112222", opened.getStringExtra("friendphone"));
        QuaveTor.openOtherGame("market://details?id=other.game", gostop.packageName);
        idle();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        // The email goes out as ACTION_SENDTO with the body in EXTRA_TEXT.
        QuaveTor.sendEmailMessage("mailto:help@example.com", "제목", "본문");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("본문", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushTokenIsRegisteredUnregisteredAndRefusingUnregisters() throws Exception {
        start();
        // Registration at launch reports state 1 with the token and leaves the flag at 2.
        assertNotNull(awaitCall("nativeNotifyPushAlarmState 1 " + QuaveTor.getFirebaseRegId()));
        assertEquals(2, QuaveTor.getFirebaseRegFlag());

        QuaveTor.unRegisterPushAlarm();
        assertNotNull(awaitCall("nativeNotifyPushAlarmState 0"));

        // Cleared so the state-1 call from launch cannot satisfy the next awaitCall; the positive
        // button then registers again (1) and the negative one unregisters (0).
        ShadowQuaveTor.calls.clear();
        QuaveTor.confirmRegisterPushAlarm("알림", "받을까요?", "예", "아니오");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(awaitCall("nativeNotifyPushAlarmState 1"));
        QuaveTor.confirmRegisterPushAlarm("알림", "받을까요?", "예", "아니오");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(awaitCall("nativeNotifyPushAlarmState 0"));
    }

    @Test
    public void failedTokenFetchIsRetriedOnceAfterTwentySeconds() throws Exception {
        grantAndAgree();
        // With the fetch failing at launch the token stays null and the flag 0; the retry comes 20
        // s later, so at 19 s of looper time nothing changes and at 20 s the token arrives and is
        // reported.
        FirebaseInstanceId.reachable = false;
        launch();
        assertNull(QuaveTor.getFirebaseRegId());
        assertEquals(0, QuaveTor.getFirebaseRegFlag());
        FirebaseInstanceId.reachable = true;
        idleFor(19000);
        assertNull(QuaveTor.getFirebaseRegId());
        idleFor(1000);
        assertNotNull(QuaveTor.getFirebaseRegId());
        assertNotNull(awaitCall("nativeNotifyPushAlarmState 1"));
    }

    @Test
    public void localAlarmShowsItsNotificationAndCanBeCancelled() throws Exception {
        QuaveTor activity = start();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        long before = ShadowSystem.currentTimeMillis();
        // The delay is in seconds: 3600 gives a trigger 3,600,000 ms after now, within 5 s of
        // slack; id 7 is what CancelLocalAlarm uses later.
        QuaveTor.SetLocalAlarm(7, 3600, "골드가 충전되었습니다", null, null, true);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(Math.abs(before + 3600_000L - alarm.triggerAtTime) < 5000);

        // Firing the alarm posts a notification with the message, whose content intent opens
        // QuaveTor.
        alarm.operation.send();
        idle();
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("골드가 충전되었습니다", shadowOf(shown).getContentText().toString());
        assertEquals(QuaveTor.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        QuaveTor.CancelLocalAlarm(7);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void backupTournamentCouponChargeStateAndPuzzleData() throws Exception {
        QuaveTor activity = start();
        // Launch itself asks the game for a coupon reward check.
        assertTrue(ShadowQuaveTor.called("nativeRequestCouponRewardCheck"));
        QuaveTor.setDataFileChanged();
        // setDataFileChanged reaches the BackupManager; restoreDataFile only has to run without
        // throwing.
        assertTrue(shadowOf(QuaveTor.mBackupManager).isDataChanged());
        QuaveTor.restoreDataFile();

        File shot = new File(activity.getFilesDir(), "shot.png");
        try (FileWriter w = new FileWriter(shot)) {
            w.write("png bytes");
        }
        String call = "https://api-host.example/log/quavetor/tournament/insertlog.php?nickname=kim&score=30&img=t1.png";
        // An existing image reports true 0, resend with empty paths also reports true 0, and a
        // missing image reports false -1; calls is cleared between them so each awaitCall sees
        // only the newest result.
        QuaveTor.doTournamentWebCall(call, shot.getPath(), "t1.png");
        assertEquals("nativeNotifyTournamentSendResult true 0", awaitCall("nativeNotifyTournamentSendResult"));
        ShadowQuaveTor.calls.clear();
        QuaveTor.doTournamentWebCall("resend", "", "");
        assertEquals("nativeNotifyTournamentSendResult true 0", awaitCall("nativeNotifyTournamentSendResult"));
        ShadowQuaveTor.calls.clear();
        QuaveTor.doTournamentWebCall(call.replace("t1", "t2"), new File(activity.getFilesDir(), "missing.png").getPath(), "t2.png");
        assertEquals("nativeNotifyTournamentSendResult false -1", awaitCall("nativeNotifyTournamentSendResult"));

        QuaveTor.AddFreeCharge(3);
        idle();
        assertTrue(ShadowQuaveTor.called("nativeAddFreeCharge 3"));

        QuaveTor.NotifyApplicationState(1);
        // State 1 marks the native side as launched.
        assertTrue(activity.mbNativeLaunched);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File puzzles = new File(Environment.getExternalStorageDirectory(), "puzzle_data");
        puzzles.mkdirs();
        try (FileWriter w = new FileWriter(new File(puzzles, "stage_3.json"))) {
            w.write("{\"stage\":3,\n\"cards\":[1,2]}");
        }
        // The result is the file's lines from puzzle_data/stage_N.json on external storage, each
        // ended by a newline, so the content gains a trailing \n; a missing stage gives an empty
        // string.
        assertEquals("{\"stage\":3,\n\"cards\":[1,2]}\n", QuaveTor.getPuzzleData_Java(3));
        assertEquals("", QuaveTor.getPuzzleData_Java(4));
    }
}
