/*
 * Fetches which of the device's contacts can take a present from the game's friend server, shows
 * them in a list dialog, and sends a present to the one picked. ShowPresenteeList builds a new
 * manager and publishes it in mPresenteeManager. It then queries on a worker thread and builds the
 * dialog back on the UI thread. SetPresent sends through whatever manager is current at that
 * moment. Each UI-thread callback checks that its manager is still current, so a stale result
 * neither shows nor closes a list.
 */
package com.lorriza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.QuaveTor.R;
import org.json.JSONObject;

/**
 * The presentee list: the contacts who play the game, to whom the user sends the game's present.
 */
public class GivePresent {
    /**
     * The one live manager, or null when no list is open or loading; replaced by each
     * ShowPresenteeList and cleared by CancelGivePresent.
     */
    public static GivePresent mPresenteeManager = null;

    Context mContext;
    DisplayMetrics metrics;
    private Activity mActivity;
    private String mPresent;
    private Dialog mDialog = null;
    /**
     * Set from the start of a server request until its result is handled on the UI thread;
     * SetPresent will not start a second send while it is set.
     */
    private boolean mBusy = false;

    public static void LOGD(String msg)
    {
        Log.d("GivePresent", msg);
    }

    /**
     * Shows the contacts who play the game; present is what the game gives.
     */
    public static void ShowPresenteeList(Activity activity, Context context, String present)
    {
        // Any earlier list is dismissed and dropped first, so its late callback fails the identity
        // check below and does nothing.
        CancelGivePresent();
        final GivePresent manager = new GivePresent();
        manager.mActivity = activity;
        manager.mContext = context;
        manager.mPresent = present;
        manager.metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(manager.metrics);
        manager.mBusy = true;
        mPresenteeManager = manager;

        // Contacts are read on the calling thread before the worker starts; the worker only reads
        // this list.
        final ArrayList<MyItem> contacts = FriendInvite.readContacts(context);
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<PresenteeItem> presentees = new ArrayList<PresenteeItem>();
                try
                {
                    // All contacts' phones go in one request, and the reply's presentees object
                    // maps a phone to its state.
                    String ret = AndromedaUtil.webServiceRequest(FriendInvite.FRIEND_URL + "presentee_list.php?" + FriendInvite.userParams() + "&phones=" + FriendInvite.phoneList(contacts));
                    JSONObject states = new JSONObject(ret).getJSONObject("presentees");
                    // Contacts the server omits are left out, and the order follows the contacts
                    // list; an exception part way through leaves a partial list, and an empty one
                    // shows the no-friends notice.
                    for (MyItem c : contacts)
                        if (states.has(c.phoneNumber))
                            presentees.add(new PresenteeItem(c.Name, c.phoneNumber, states.getInt(c.phoneNumber)));
                }
                catch (Exception e)
                {
                    LOGD("presentee list: " + e.getMessage());
                }
                manager.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Cleared even when the result is dropped below, but then only on a
                        // manager that is no longer current.
                        manager.mBusy = false;
                        // A cancel or a newer list has replaced this manager, so its result is
                        // dropped.
                        if (mPresenteeManager != manager)
                            return;
                        if (presentees.isEmpty())
                        {
                            AndromedaUtil.openNotifyDialog(manager.mContext, "선물하기", "선물할 수 있는 친구가 없습니다.", "확인", null);
                            return;
                        }
                        manager.mDialog = FriendInvite.showListDialog(manager.mActivity, "선물할 친구를 선택하세요.",
                                new PresenteeListAdapter(manager.mContext, R.layout.giftlistrow, presentees));
                    }
                });
            }
        }).start();
    }

    public static boolean IsSendingPresent()
    {
        // A dialog the user has closed counts as not sending, even though the manager is still
        // set.
        return mPresenteeManager != null && (mPresenteeManager.mBusy || (mPresenteeManager.mDialog != null && mPresenteeManager.mDialog.isShowing()));
    }

    public static void CancelGivePresent()
    {
        // The manager is dropped even while its list request is still running, which makes that
        // request drop its result.
        if (mPresenteeManager != null && mPresenteeManager.mDialog != null)
            mPresenteeManager.mDialog.dismiss();
        mPresenteeManager = null;
    }

    /**
     * Sends the present to phone; the list closes when the server has recorded it.
     */
    public static void SetPresent(final String phone, final String name)
    {
        final GivePresent manager = mPresenteeManager;
        // With no current list, or while the list is loading or a send is running, the call is
        // ignored and nothing is reported.
        if (manager == null || manager.mBusy)
            return;
        manager.mBusy = true;
        new Thread(new Runnable() {
            public void run() {
                // The present sent is the one given to ShowPresenteeList.
                final String ret = AndromedaUtil.webServiceRequest(FriendInvite.FRIEND_URL + "present.php?" + FriendInvite.userParams()
                        + "&phone=" + AndromedaUtil.URLencode(phone) + "&present=" + AndromedaUtil.URLencode(manager.mPresent));
                manager.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        manager.mBusy = false;
                        // Success is any reply containing OK; a null reply or anything else shows
                        // the failure toast and leaves the list open for another try.
                        if (ret != null && ret.contains("OK"))
                        {
                            Toast.makeText(manager.mContext, name + "님에게 선물을 보냈습니다.", Toast.LENGTH_SHORT).show();
                            // The list closes only if it is still current; the success toast shows
                            // either way.
                            if (mPresenteeManager == manager)
                                CancelGivePresent();
                        }
                        else
                            Toast.makeText(manager.mContext, "선물을 보내지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
