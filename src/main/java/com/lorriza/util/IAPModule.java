package com.lorriza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * In-app purchase through the T store.
 */
public class IAPModule {
    public static final int ACTIVITY_PURCHASE = 716;

    public static String mAndromedaIAPURL = "";
    public static String mItemName = "";
    public static String mItemCode = "";
    public static int mItemSeed = 0;

    public IAPModule(Activity activity, Context context) {}
    public static void StartIAPService(String packageName, String key) {}
    public static void AddRegisteredItem(String itemcode) {}
    public static void PurchaseItem(String code, int seed) {}
    public static void RestoreItem(String productId, boolean ingame) {}
    public static void setPurchaseMode(int mode) {}
    public static void GetItemFromServer() {}
    public static void OnItemPurchased(int result) {}
    public static void SaveIncompleteIAP(int seed, String code) {}
    public boolean doActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    public void StopIAPService() {}
}
