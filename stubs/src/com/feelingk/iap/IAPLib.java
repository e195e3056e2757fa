/*
 * Stand-in for the T store billing library (feelingk IAP): the listener of its results.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
    // The billing server's answer could not be used (here: the item is not paid for).
    public static final int ERR_SERVER_RESPONSE = 2008;
    public static final int LOCATION_ITEM_AUTH = 15;

    public interface OnClientListener {
        void onError(int errCode, int errLocation);
        void onItemUseQuery(ItemUse itemUse);
        Boolean onItemQueryComplete();
        void onItemAuthInfo(ItemAuthInfo itemAuthInfo);
        void onItemPurchaseComplete();
        void onWholeQuery(ItemAuth[] itemAuths);
        void onDlgError();
        void onPurchaseDismiss();
        void onDlgAutoPurchaseInfoCancel();
        void onJuminNumberDlgCancel();
        void onDlgPurchaseCancel();
        void onJoinDialogCancel();
    }
}
