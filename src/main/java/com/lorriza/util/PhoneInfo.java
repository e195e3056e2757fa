/*
 * Static helpers that read device, locale and account details from Android system services.
 * getCarrierNo picks one of the four carrier constants from the SIM operator code. For a SIM whose
 * country is "kr" and whose code is unlisted, it falls back to the SIM or network operator name.
 * The other helpers each wrap one service call, and where shown they turn missing values into an
 * empty string.
 */
package com.lorriza.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

public class PhoneInfo {
  public static final int UNKNOWN = 0;
  public static final int SKT = 1;
  public static final int KT = 2;
  public static final int LGT = 3;
  
  /**
   * Example: operator "45007" gives KT. An unlisted code on a "kr" SIM with an empty SIM name and
   * network name "olleh" also gives KT. Anything else stays UNKNOWN.
   */
  public static int getCarrierNo(Activity activity) {
    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    
    int carrierNo = UNKNOWN;
    
    // check simoperator
    if (tm.getSimOperator().equals("45005")) {
      carrierNo = SKT;    
      Log.d("Info", "SKT");
    } else if (tm.getSimOperator().equals("45002") || tm.getSimOperator().equals("45007") || tm.getSimOperator().equals("45008")) {
      carrierNo = KT;
      Log.d("Info", "KT");
    } else if (tm.getSimOperator().equals("45001") || tm.getSimOperator().equals("45006")) {
      carrierNo = LGT;
      Log.d("Info", "LGT");
    } else {
      Log.d("Info", "Unknown operator: carrier no = " + tm.getSimOperator());
      
      // operator name
      if (tm.getSimCountryIso().equals("kr")) {
        String op = tm.getSimOperatorName();
        
        // An empty SIM operator name falls back to the network's name before the case-insensitive
        // match.
        if (op.equals("")) {
          op = tm.getNetworkOperatorName();
        }
        
        if (op.equalsIgnoreCase("SKTelecom")) {
          carrierNo = SKT;
        } else if (op.equalsIgnoreCase("KTF") || op.equalsIgnoreCase("olleh") || op.equalsIgnoreCase("KT")) {
          carrierNo = KT;
        } else if (op.equalsIgnoreCase("LGT") || op.equalsIgnoreCase("lguplus") || op.equalsIgnoreCase("LG U+")) {
          carrierNo = LGT;
        }
      }
    }
    
    return carrierNo;
  }
  
  public static String getPhoneNo(Activity activity) {
    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    // Returns getLine1Number as is, which can be null or empty when no number is available.
    return tm.getLine1Number();
  }

  public static String getLanguageCode() {
    return Locale.getDefault().getLanguage();
  }

  public static String getCurrentMacAddress(Context context) {
    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // Returns "" rather than null when the Wi-Fi service or its connection info is missing, so
    // neither path yields null.
    if (wm == null || wm.getConnectionInfo() == null)
      return "";
    String mac = wm.getConnectionInfo().getMacAddress();
    return (mac == null) ? "" : mac;
  }

  // The phone's device id where the app may read it, else the Android id.
  public static String getDeviceId(Context context) {
    String id = null;
    // A SecurityException or any other failure here is only logged, and the Android id below is
    // used instead.
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      id = tm.getDeviceId();
    } catch (Exception e) {
      Log.d("Info", "no device id: " + e.getMessage());
    }
    if (id == null || id.length() == 0)
      id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return (id == null) ? "" : id;
  }

  // The first Google account's name, or "" with none.
  public static String getEmail(Context context) {
    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
    return (accounts.length > 0) ? accounts[0].name : "";
  }

  // A new game device id; the caller keeps it.
  public static String getUGDID(Context context) {
    // The context is unused and a fresh random UUID is made on each call, so the id stays stable
    // only if the caller stores the first one.
    return UUID.randomUUID().toString();
  }

  public static String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getPlatform() {
    return "android";
  }
}
