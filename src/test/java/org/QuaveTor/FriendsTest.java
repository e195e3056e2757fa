/*
 * Exercises friend invites, presents, SMS and KakaoLink against a contacts provider holding five
 * numbers. start registers the provider, inserts the contacts in a fixed order, sets the player's
 * own number and the telephony feature, then launches. Each flow opens a list dialog through a
 * static QuaveTor call; openList waits for it, row rebuilds a row so state changes show, and
 * confirm answers the follow-up alert. Button states that change after web requests are checked
 * through until.
 */
package org.QuaveTor;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriza.util.AndromedaUtil;
import com.lorriza.util.AppInfo;

import device.ContactsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, presents, SMS and KakaoLink, with the phone's contacts from the device's provider.
 */
public class FriendsTest extends AppTestBase {
    /**
     * The player's own number, also sent as the phone parameter of the friend request built below.
     */
    private static final String ME = "01099998888";

    private static QuaveTor start() throws Exception {
        // Registered under the contacts authority before any insert, so the rows land where the
        // app's queries read.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        String[][] contacts = {{"가영", "010-1111-2222"}, {"나래", "010-3333-4444"}, {"다솜", "010-5555-6666"}, {"라희", "010-7777-8888"}, {"마루", "010-0000-1234"}};
        for (String[] c : contacts) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, c[0]);
            v.put(Phone.NUMBER, c[1]);
            app().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number(ME);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        grantAndAgree();
        return launch();
    }

    private static ListView openList(Runnable call) throws Exception {
        call.run();
        // The list dialog may appear only after background work, so this waits until it is showing
        // and contains the list view.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listdialogview) != null));
        return ShadowDialog.getLatestDialog().findViewById(R.id.listdialogview);
    }

    private static View row(ListView list, int pos) {
        // A null convertView makes the adapter build a fresh row, so each call reflects the item's
        // current state.
        return list.getAdapter().getView(pos, null, list);
    }

    private static int background(ListView list, int pos) {
        // Tells the invite button's state by the drawable resource its background was created
        // from.
        return shadowOf(row(list, pos).findViewById(R.id.friendbtninvite).getBackground()).getCreatedFromResId();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void friendListInvitesAndGoldRequests() throws Exception {
        QuaveTor activity = start();
        AppInfo.mSendSMS = true;
        ListView list = openList(() -> QuaveTor.InviteFriend("5", 0));
        assertTrue(QuaveTor.IsSendingInvite());
        // Rows keep insertion order: row 0 is 가영 with a PvP button, row 2 shows invitebyothers,
        // and row 4 (마루) can be invited and has no PvP button.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("가영", ((TextView) row(list, 0).findViewById(R.id.friendtextname)).getText().toString());
        assertEquals(R.drawable.reqcountbtn, background(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.friendbtnpvp).getVisibility());
        assertEquals(R.drawable.invitebyothers, background(list, 2));
        assertEquals(R.drawable.invitebtn5, background(list, 4));
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.friendbtnpvp).getVisibility());

        row(list, 4).findViewById(R.id.friendbtninvite).performClick();
        confirm();
        // The SMS goes to 010-0000-1234 with its dashes removed, and the sent-SMS list shows the
        // same number.
        assertEquals("01000001234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        ListView sent = ShadowDialog.getLatestDialog().findViewById(R.id.listdialogview);
        assertEquals("01000001234", ((TextView) row(sent, 0).findViewById(R.id.smstextphonenumber)).getText().toString());
        // Once invited, the button turns to invitenotext and its label contains 분.
        assertTrue(until(() -> background(list, 4) == R.drawable.invitenotext));
        assertTrue(((Button) row(list, 4).findViewById(R.id.friendbtninvite)).getText().toString().contains("분"));

        row(list, 0).findViewById(R.id.friendbtninvite).performClick();
        confirm();
        assertTrue(until(() -> background(list, 0) == R.drawable.replywaitingbtn));

        // Sends a request from 라희's side naming the player: me carries her number encrypted and
        // URL-encoded, phone carries ME.
        String asLahee = "https://api-host.example/log/quavetor/friend/help.php?me=" + AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr("01077778888", null))
                + "&phone=" + ME;
        assertNotNull(AndromedaUtil.webServiceRequest(asLahee));
        ListView again = openList(() -> QuaveTor.InviteFriend("5", 0));
        assertNotSame(list, again);
        // The reopened list is a new view in which 라희 (row 3) offers a reply; answering marks the
        // request done.
        assertEquals(R.drawable.replyreqbtn, background(again, 3));
        row(again, 3).findViewById(R.id.friendbtninvite).performClick();
        confirm();
        assertTrue(until(() -> background(again, 3) == R.drawable.reqdonebtn));

        // Confirming PvP with a friend whose game is not installed opens its store page and ends
        // the invite session.
        row(again, 0).findViewById(R.id.friendbtnpvp).performClick();
        confirm();
        assertEquals("market://details?id=net.andromedagames.quavetor", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(QuaveTor.IsSendingInvite());

        // In mode 1 the session stays open after the PvP launch until CancelInviteFriend closes
        // it.
        ListView notice = openList(() -> QuaveTor.InviteFriend("5", 1));
        row(notice, 0).findViewById(R.id.friendbtnpvp).performClick();
        confirm();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(QuaveTor.IsSendingInvite());
        QuaveTor.CancelInviteFriend();
        idle();
        assertFalse(QuaveTor.IsSendingInvite());
    }

    @Test
    public void presentsGoToPlayersWithANewEnoughVersion() throws Exception {
        start();
        ListView list = openList(() -> QuaveTor.GivePresent("gold10"));
        assertTrue(QuaveTor.IsSendingPresent());
        ListAdapter presentees = list.getAdapter();
        // Only three of the five contacts are offered; item 1 is 나래's number without dashes.
        assertEquals(3, presentees.getCount());
        assertEquals("01033334444", presentees.getItem(1));
        row(list, 1).findViewById(R.id.giftbtngift).performClick();
        // Row 1 is not sent the gift; an alert whose message contains AppInfo.VERSION_INFO appears
        // instead.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(AppInfo.VERSION_INFO));

        row(list, 0).findViewById(R.id.giftbtngift).performClick();
        // The gift to row 0 succeeds, shown by a toast naming 가영, and ends the present session.
        assertTrue(until(() -> "가영님에게 선물을 보냈습니다.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(QuaveTor.IsSendingPresent());

        openList(() -> QuaveTor.GivePresent("gold10"));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Cancelling closes the open present dialog as well as the session.
        QuaveTor.CancelGivePresent();
        idle();
        assertFalse(shown.isShowing());
        assertFalse(QuaveTor.IsSendingPresent());
    }

    @Test
    public void smsLinkAndKakaoLink() throws Exception {
        QuaveTor activity = start();
        assertTrue(QuaveTor.IsSMSAvaliable());
        // The idle lets any posted send run before the SMS shadow is checked.
        assertTrue(QuaveTor.SendSMSLink("01012345678", "같이 해요"));
        idle();
        SmsManager sms = SmsManager.getDefault();
        assertEquals("01012345678", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("같이 해요", shadowOf(sms).getLastSentTextMessageParams().getText());

        assertTrue(QuaveTor.IsKakoLinkAvailable());
        // IsKakoLinkAvailable is true, yet sending fails until an activity handles the kakaolink
        // scheme; once that filter exists the link starts it.
        assertFalse(QuaveTor.SendKakaoLink("", ""));
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(talk);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("kakaolink");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(talk, filter);
        assertTrue(QuaveTor.SendKakaoLink("", ""));
        Uri link = shadowOf(app()).getNextStartedActivity().getData();
        // The link's query carries the text, image and applink parameters.
        assertTrue(link.getQueryParameter("text").startsWith("한판 맞고"));
        assertEquals("http://cdn-host.example/log/quavetor/kakao/kakaolinkimg.jpg", link.getQueryParameter("image"));
        assertEquals("지금 바로 즐겨보세요", link.getQueryParameter("applink"));
    }
}
