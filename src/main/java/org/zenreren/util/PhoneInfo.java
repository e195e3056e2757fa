package org.zenreren.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneInfo {
  public static final int UNKNOWN = 0;
  public static final int SKT = 1;
  public static final int KT = 2;
  public static final int LGT = 3;
  
  public static int getCarrierNo(Activity activity) {
    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    
    int carrierNo = UNKNOWN;
    
    // check simoperator
    tm.getSimOperator();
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
    return tm.getLine1Number();
  }
}
