/*
 * Stand-in for the T store billing library's activity (feelingk IAP). No payment can be made
 * here: a purchase ends as cancelled and an item auth as refused by the billing server. Only a
 * test's own call to answerPaid makes it answer as if the user had paid.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.iap.net.ItemAuthInfo;

public class IAPActivity extends Activity {
    private static boolean sPaid = false;
    private IAPLibSetting mSetting = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** For tests only: whether the next answers are paid. */
    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    protected void IAPLibInit(IAPLibSetting setting) {
        mSetting = setting;
    }

    public void popPurchaseDlg(final String pid, String name, String tid, String bpInfo) {
        // Shows no dialog: the listener is answered on a later main-thread turn, decided only by
        // pid, AppID and sPaid.
        mHandler.post(new Runnable() {
            public void run() {
                IAPLib.OnClientListener l = mSetting.ClientListener;
                if (pid == null || mSetting.AppID == null || mSetting.AppID.length() == 0)
                    l.onDlgError();
                else if (sPaid) {
                    l.onItemQueryComplete();
                    l.onItemPurchaseComplete();
                } else
                    l.onDlgPurchaseCancel();
            }
        });
    }

    public void sendItemAuth(final String pid) {
        mHandler.post(new Runnable() {
            public void run() {
                IAPLib.OnClientListener l = mSetting.ClientListener;
                if (pid != null && sPaid)
                    l.onItemAuthInfo(new ItemAuthInfo(pid, "TID" + System.currentTimeMillis()));
                else
                    l.onError(IAPLib.ERR_SERVER_RESPONSE, IAPLib.LOCATION_ITEM_AUTH);
            }
        });
    }
}
