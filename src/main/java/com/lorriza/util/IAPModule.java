/*
 * Runs in-app purchases for the game. PurchaseItem opens the store's purchase screen.
 * SaveIncompleteIAP keeps a paid purchase in shared preferences until the billing server answers
 * OK. RestoreItem and GetItemFromServer ask that server what the user owns. All state is static:
 * the constructor must run first to set the activity and context that prefs, showToast and
 * PurchaseItem use, and StartIAPService must run before purchases are accepted. Server requests
 * run on their own threads, and their results reach nativeOnIAPResult from those threads, not from
 * the UI thread.
 */
package com.lorriza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.QuaveTor.QuaveTor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-app purchase through the T store. A purchase runs on the IAPTstoreActivity screen; a paid
 * one is saved here and confirmed by the game's billing server at mAndromedaIAPURL, which holds
 * the user's items. Every result reaches the game through nativeOnIAPResult.
 */
public class IAPModule {
    /**
     * Request code of the purchase screen; doActivityResult claims only results that carry it.
     */
    public static final int ACTIVITY_PURCHASE = 716;

    /**
     * Base URL that the restore, get_items and save_purchase requests are appended to; it stays
     * empty until the game sets it.
     */
    public static String mAndromedaIAPURL = "";
    public static String mItemName = "";
    /**
     * Code and seed of the purchase in progress; a second PurchaseItem before the first ends
     * replaces them, and OnItemPurchased reports whatever is here.
     */
    public static String mItemCode = "";
    public static int mItemSeed = 0;

    /**
     * Key of a string set whose entries are seed and code joined by a bar, e.g. seed 7 and code
     * gold100 give 7|gold100.
     */
    private static final String PREF_INCOMPLETE_IAP = "PREF_INCOMPLETE_IAP";
    private static Activity mActivity = null;
    private static Context mContext = null;
    private static boolean mStarted = false;
    /**
     * Sent as the mode parameter with every purchase confirmation; 0 until setPurchaseMode is
     * called.
     */
    private static int mPurchaseMode = 0;
    /**
     * Item codes that may be bought, kept free of duplicates by AddRegisteredItem.
     */
    private static ArrayList<String> mRegisteredItems = new ArrayList<String>();

    /**
     * result 0 is success, 1 failure; itemcode and seed name the item.
     */
    private static native void nativeOnIAPResult(int result, String itemcode, int seed);

    public static void LOGD(String msg)
    {
        Log.d("IAPModule", msg);
    }

    /**
     * Sets the shared static activity and context; a later instance replaces them for every
     * caller.
     */
    public IAPModule(Activity activity, Context context)
    {
        mActivity = activity;
        mContext = context;
    }

    public static void StartIAPService(String packageName, String key)
    {
        LOGD("StartIAPService " + packageName + ", items " + mRegisteredItems);
        // Purchases are accepted from here on, until StopIAPService.
        mStarted = true;
        // Purchases saved while the server could not be reached are confirmed now.
        for (String saved : prefs().getStringSet(PREF_INCOMPLETE_IAP, new HashSet<String>()))
        {
            // Entries are split at the first bar, seed before it and code after; an entry without
            // a bar or with a non-numeric seed throws and ends the loop.
            int bar = saved.indexOf('|');
            // Each resend runs on its own thread, and an entry stays saved until the server
            // answers OK, so it is retried on every start.
            confirmPurchase(Integer.parseInt(saved.substring(0, bar)), saved.substring(bar + 1));
        }
    }

    public static void AddRegisteredItem(String itemcode)
    {
        if (!mRegisteredItems.contains(itemcode))
            mRegisteredItems.add(itemcode);
    }

    /**
     * Opens the purchase screen for a registered item; any other, or one asked before the service
     * starts, fails at once.
     */
    public static void PurchaseItem(String code, int seed)
    {
        // The item is recorded before the checks so that the immediate failure below is reported
        // with this code and seed.
        mItemCode = code;
        mItemName = code;
        mItemSeed = seed;
        // If the service is not started or the code was never registered, result 1 goes to the
        // game at once on the calling thread and no screen opens.
        if (!mStarted || !mRegisteredItems.contains(code))
        {
            OnItemPurchased(1);
            return;
        }
        // The purchase screen receives the item code as its PID extra.
        Intent intent = new Intent(mActivity, IAPTstoreActivity.class);
        intent.putExtra("PID", code);
        mActivity.startActivityForResult(intent, ACTIVITY_PURCHASE);
    }

    /**
     * Asks the billing server whether the user owns productId, and tells the game.
     */
    public static void RestoreItem(final String productId, final boolean ingame)
    {
        new Thread(new Runnable() {
            public void run() {
                boolean owned = false;
                try
                {
                    String ret = AndromedaUtil.webServiceRequest(mAndromedaIAPURL + "restore.php?" + userParams() + "&item=" + AndromedaUtil.URLencode(productId));
                    // The reply must be JSON with a boolean owned; a failed request, bad JSON or a
                    // missing field all count as not owned.
                    owned = new JSONObject(ret).getBoolean("owned");
                }
                catch (Exception e)
                {
                    LOGD("RestoreItem: " + e.getMessage());
                }
                // Seed is always 0 for restores; 0 means owned, 1 means not owned or unknown.
                nativeOnIAPResult(owned ? 0 : 1, productId, 0);
                // This runs on the worker thread, which is why showToast moves the toast to the UI
                // thread.
                if (!owned && ingame)
                    showToast("복원할 구매 내역이 없습니다.");
            }
        }).start();
    }

    public static void setPurchaseMode(int mode)
    {
        mPurchaseMode = mode;
    }

    /**
     * Hands the game the items the billing server holds for the user and has not handed over yet.
     */
    public static void GetItemFromServer()
    {
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    String ret = AndromedaUtil.webServiceRequest(mAndromedaIAPURL + "get_items.php?" + userParams());
                    // Each entry gives one success result with its item and seed, in order; a bad
                    // entry throws and skips the rest, while results already sent stay sent.
                    JSONArray items = new JSONObject(ret).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++)
                        nativeOnIAPResult(0, items.getJSONObject(i).getString("item"), items.getJSONObject(i).getInt("seed"));
                }
                catch (Exception e)
                {
                    LOGD("GetItemFromServer: " + e.getMessage());
                }
            }
        }).start();
    }

    public static void OnItemPurchased(int result)
    {
        LOGD("OnItemPurchased " + result + ": " + mItemCode);
        // Reports the code and seed left by the last PurchaseItem.
        nativeOnIAPResult(result, mItemCode, mItemSeed);
    }

    /**
     * Keeps a paid purchase until the billing server has confirmed it.
     */
    public static void SaveIncompleteIAP(int seed, String code)
    {
        // The stored set is copied before the add, since a set read from SharedPreferences is not
        // to be changed in place; an equal entry is kept only once.
        Set<String> saved = new HashSet<String>(prefs().getStringSet(PREF_INCOMPLETE_IAP, new HashSet<String>()));
        saved.add(seed + "|" + code);
        // commit writes synchronously, so the entry is stored before the confirmation request
        // starts.
        prefs().edit().putStringSet(PREF_INCOMPLETE_IAP, saved).commit();
        confirmPurchase(seed, code);
    }

    private static void confirmPurchase(final int seed, final String code)
    {
        new Thread(new Runnable() {
            public void run() {
                String ret = AndromedaUtil.webServiceRequest(mAndromedaIAPURL + "save_purchase.php?" + userParams()
                        + "&item=" + AndromedaUtil.URLencode(code) + "&seed=" + seed + "&mode=" + mPurchaseMode);
                // A null reply or one without OK leaves the entry saved for the next
                // StartIAPService.
                if (ret != null && ret.contains("OK"))
                {
                    // Read, remove and write happen as one step under the class lock, so two
                    // confirmations that finish together do not write back each other's old copy.
                    synchronized (IAPModule.class)
                    {
                        Set<String> saved = new HashSet<String>(prefs().getStringSet(PREF_INCOMPLETE_IAP, new HashSet<String>()));
                        saved.remove(seed + "|" + code);
                        prefs().edit().putStringSet(PREF_INCOMPLETE_IAP, saved).commit();
                    }
                    LOGD("purchase confirmed: " + code);
                }
            }
        }).start();
    }

    private static SharedPreferences prefs()
    {
        // Needs the context set by the constructor; mode 0 keeps the file private to the app.
        return mContext.getSharedPreferences("iap_prefrence", 0);
    }

    private static String userParams()
    {
        // Every billing request names the store and the user through this query string; the user's
        // ID goes through AndromedaUtil.getEncryptedStr before it is encoded.
        return "store=" + AndromedaUtil.URLencode(AppInfo.MARKET_INFO) + "&ugdid=" + AndromedaUtil.URLencode(AndromedaUtil.getEncryptedStr(QuaveTor.getUGDID(), null));
    }

    private static void showToast(final String text)
    {
        // Toasts are made on the UI thread because the callers run on worker threads.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The purchase screen has already reported its result; its request code is consumed here.
     */
    public boolean doActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes return false so the caller can pass them to other handlers.
        if (requestCode != ACTIVITY_PURCHASE)
            return false;
        LOGD("purchase screen closed: " + resultCode);
        return true;
    }

    public void StopIAPService()
    {
        // Later PurchaseItem calls fail at once, while requests already running carry on.
        mStarted = false;
        LOGD("StopIAPService");
    }
}
