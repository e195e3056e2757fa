/*
 * Builds the friend list from the phone's contacts and the game's server. ShowFriendList reads the
 * contacts on the calling thread, sends their numbers to the server on a worker thread, and
 * returns to the UI thread to show only the contacts the server knows. One static manager holds
 * the current list. Invite and help requests go through it, and their worker threads update a row
 * on the UI thread once the server answers. Replacing or cancelling the manager makes any late
 * answer for the old list be dropped.
 */
package com.lorriza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.QuaveTor.QuaveTor;
import org.QuaveTor.R;
import org.json.JSONObject;

/**
 * The friend list: the phone's contacts with their state on the game's server, from which the
 * user invites friends and exchanges gold requests.
 */
public class FriendInvite {
    /**
     * The current list. DestroyAll clears it, and pending callbacks compare against it to tell
     * whether their list is still live.
     */
    public static FriendInvite mFriendManager = null;

    static final String FRIEND_URL = "https://api-host.example/log/quavetor/friend/";
    static final String INVITE_MESSAGE = "한판 맞고 같이 해요! 설치하고 실행하면 골드를 드려요. market://details?id=org.QuaveTor";

    Context mContext;
    int m_Mode;
    private Activity mActivity;
    private Dialog mDialog = null;
    /**
     * True from the start of ShowFriendList until the server's answer reaches the UI thread;
     * IsSendingInvite counts it as busy.
     */
    private boolean mLoading = false;
    private ArrayList<MyFriendItem> mFriends = new ArrayList<MyFriendItem>();
    private MyFriendListAdapter mAdapter;

    public static void LOGD(String msg)
    {
        Log.d("FriendInvite", msg);
    }

    /**
     * Shows the contacts with their state. kakaoflag is the list's mode: 1 opens a match with a
     * notice only.
     */
    public static void ShowFriendList(Activity activity, Context context, String itemcount, int kakaoflag)
    {
        // Any previous list's dialog is dismissed first, so only one list is live.
        DestroyAll();
        final FriendInvite manager = new FriendInvite();
        manager.mActivity = activity;
        manager.mContext = context;
        manager.m_Mode = kakaoflag;
        manager.mLoading = true;
        manager.mAdapter = new MyFriendListAdapter(context, R.layout.friendlistrow, manager.mFriends);
        mFriendManager = manager;

        // The contacts are read synchronously on the calling thread before the worker starts.
        final ArrayList<MyItem> contacts = readContacts(context);
        final String title = "친구를 초대하면 골드 " + itemcount + "개를 드립니다.";
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<MyFriendItem> friends = new ArrayList<MyFriendItem>();
                try
                {
                    // A failed request gives a null body, which makes JSONObject throw. The catch
                    // then leaves friends empty, and the user gets the failure notice.
                    String ret = AndromedaUtil.webServiceRequest(FRIEND_URL + "friend_list.php?" + userParams() + "&phones=" + phoneList(contacts));
                    JSONObject states = new JSONObject(ret).getJSONObject("friends");
                    for (MyItem c : contacts)
                    {
                        // The server's answer is keyed by the digits-only number. Contacts it does
                        // not return are left out, and the list keeps the contacts' name order.
                        JSONObject s = states.optJSONObject(c.phoneNumber);
                        if (s != null)
                            friends.add(new MyFriendItem(c.Name, c.phoneNumber, s.getInt("state"), s.getInt("help"), s.getInt("expire")));
                    }
                }
                catch (Exception e)
                {
                    LOGD("friend list: " + e.getMessage());
                }
                manager.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        manager.mLoading = false;
                        // A list cancelled or replaced while loading drops its result here, so no
                        // stale dialog appears.
                        if (mFriendManager != manager)
                            return;
                        if (friends.isEmpty())
                        {
                            AndromedaUtil.openNotifyDialog(manager.mContext, "친구 초대", "친구 목록을 가져오지 못했습니다.\n인터넷 연결 상태를 확인하시고 다시 시도해 주세요.", "확인", null);
                            return;
                        }
                        manager.mFriends.addAll(friends);
                        manager.mDialog = showListDialog(manager.mActivity, title, manager.mAdapter);
                    }
                });
            }
        }).start();
    }

    public static boolean IsSendingInvite()
    {
        // Busy while the server's answer is pending or while the list dialog is on screen.
        return mFriendManager != null && (mFriendManager.mLoading || (mFriendManager.mDialog != null && mFriendManager.mDialog.isShowing()));
    }

    public static void CancelInviteFriend()
    {
        DestroyAll();
    }

    /**
     * Invites the contact: by SMS where the server allows it, else through KakaoLink, and
     * registers the invite; the row then counts down to its expiry.
     */
    public static void internalRequestInvite(final String phone)
    {
        final FriendInvite manager = mFriendManager;
        if (manager == null)
            return;
        // The row may be missing, e.g. for a number not in the list; the SMS notice then shows an
        // empty name.
        final MyFriendItem item = manager.find(phone);
        if (AppInfo.mSendSMS)
        {
            AMGSMSManager.SendSMS(manager.mActivity, manager.mContext, phone, INVITE_MESSAGE);
            ArrayList<MyItem> sent = new ArrayList<MyItem>();
            sent.add(new MyItem(item == null ? "" : item.Name, phone));
            showListDialog(manager.mActivity, "문자 초대를 보냈습니다.", new MyListAdapter(manager.mContext, R.layout.smslistrow, sent));
        }
        else
            QuaveTor.SendKakaoLink("", "");
        // The invite is registered with the server on both the SMS and the link path.
        manager.request("invite.php?" + userParams() + "&phone=" + AndromedaUtil.URLencode(phone), phone);
    }

    /**
     * Asks the friend for gold, or answers the friend's request.
     */
    public static void internalRequestHelp(String phone)
    {
        if (mFriendManager != null)
            mFriendManager.request("help.php?" + userParams() + "&phone=" + AndromedaUtil.URLencode(phone), phone);
    }

    /** Sends a request about phone's row and shows the row's new state. */
    private void request(final String call, final String phone)
    {
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    // Runs off the UI thread. A null body throws inside the try and is only
                    // logged, leaving the row unchanged.
                    final JSONObject s = new JSONObject(AndromedaUtil.webServiceRequest(FRIEND_URL + call));
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Looked up again on the UI thread, where mFriends is changed, so a
                            // row gone by now is skipped.
                            MyFriendItem item = find(phone);
                            if (item == null)
                                return;
                            // optInt keeps the row's current value for any field the answer leaves
                            // out.
                            item.curState = s.optInt("state", item.curState);
                            item.helpState = s.optInt("help", item.helpState);
                            item.expireTime = s.optInt("expire", item.expireTime);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                catch (Exception e)
                {
                    LOGD("request " + call + ": " + e.getMessage());
                }
            }
        }).start();
    }

    private MyFriendItem find(String phone)
    {
        for (MyFriendItem f : mFriends)
            if (f.phoneNumber.equals(phone))
                return f;
        return null;
    }

    public static void DestroyAll()
    {
        if (mFriendManager != null && mFriendManager.mDialog != null)
            mFriendManager.mDialog.dismiss();
        mFriendManager = null;
    }

    /** The user on the game's server: phone number and game device id, under the default key. */
    static String userParams()
    {
        return "me=" + AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getPhoneNo(), null))
                + "&ugdid=" + AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getUGDID(), null));
    }

    /** The contacts' numbers, for a request's phones parameter. */
    static String phoneList(ArrayList<MyItem> contacts)
    {
        StringBuilder phones = new StringBuilder();
        for (MyItem c : contacts)
            phones.append(phones.length() > 0 ? "," : "").append(c.phoneNumber);
        return AndromedaUtil.URLencode(phones.toString());
    }

    /** The phone's contacts with a number, digits only, in name order. */
    static ArrayList<MyItem> readContacts(Context context)
    {
        ArrayList<MyItem> contacts = new ArrayList<MyItem>();
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor, e.g. with no provider for the URI, gives an empty list.
        if (c == null)
            return contacts;
        while (c.moveToNext())
        {
            // Separators are stripped, so 010-1234-5678 becomes 01012345678. A number with no
            // digits is skipped, and a contact with several numbers appears once per number.
            String phone = c.getString(1) == null ? "" : c.getString(1).replaceAll("[^0-9]", "");
            if (phone.length() > 0)
                contacts.add(new MyItem(c.getString(0), phone));
        }
        c.close();
        return contacts;
    }

    /** A dialog holding a titled list. */
    static Dialog showListDialog(Activity activity, String title, BaseAdapter adapter)
    {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listdialog);
        ((TextView) dialog.findViewById(R.id.listdialogtitle)).setText(title);
        ((ListView) dialog.findViewById(R.id.listdialogview)).setAdapter(adapter);
        dialog.show();
        return dialog;
    }
}
