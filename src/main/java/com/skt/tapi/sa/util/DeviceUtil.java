package com.skt.tapi.sa.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 단말기 정보를 얻기 위한 clss
 *
 */
public class DeviceUtil {
	/**
	 * Ori Apk의 MD5 fingerprint값을 얻는다.
	 * @param context
	 * @return
	 */
	public static String getMD5Fingerprint(Context context, String pkgName) {
		// Returns null, not "", when the package is not found or has no signatures.
		String md5f= null;
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signs = pkgInfo.signatures;
			if (signs != null) {
				// Only the first signature is hashed.
				md5f =  MD5.encode(StringUtil.toByte(signs[0].toCharsString()));
			}
		} catch (NameNotFoundException e) {

		}
		return md5f;
	}

	/**
	 * Pkg의 Process명을 얻는다.
	 * @param context
	 * @return
	 */
	public static String getProcessname(Context context, String pkgName) {
		// Returns "" when the package is not found.
		String processName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			processName = packageInfo.applicationInfo.processName;
		} catch (NameNotFoundException e) {
		}
		return processName;	
	}
	
	/**
	 * Pkg의 Version명을 얻는다.
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context, String pkgName) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		return version;
	}
	
	
	/**
	 * Pkg의 Version값을 얻는다.
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context, String pkgName) {
        // Returns 0 when the package is not found.
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
        }
        return version;
    }

	/**
	 * Pkg의 sourceDir (apk) full path 명을 얻는다.
	 * @param context
	 * @return
	 */
	public static String getSourceDir(Context context, String pkgName) {
        // Returns "" when the package is not found.
        String sourceDir= "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            sourceDir = appInfo.sourceDir;
        } catch (NameNotFoundException e) {
        }
        return sourceDir;
    }

	/**
	 * Pkg의 dataDir (apk) full path 명을 얻는다.
	 * @param context
	 * @return
	 */
	public static String getDataDir(Context context, String pkgName) {
        String dataDir= "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            dataDir = appInfo.dataDir;
        } catch (NameNotFoundException e) {
        }
        return dataDir;
    }
	
	/**
	 * 핸드폰 번호를 얻는다.
	 * @param context
	 * @return String 핸드폰번호
	 */
	public static String getMdn(Context context) {
        // If getLine1Number returns null, the exception is caught and null is returned, not "".
        String mLineNumber= "";
        try {
            TelephonyManager tManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
            mLineNumber= tManager.getLine1Number(); 
            if(mLineNumber.indexOf("+82") != -1) {
                // Replaces "+82" anywhere in the number, so "+8210..." becomes "010...".
                mLineNumber= mLineNumber.replace("+82", "0");
            }
        } catch (Exception e) {
        }
        return mLineNumber;
    }

	/**
	 * IMEI를 얻는다.
	 * @param context
	 * @return String IMEI
	 */
	public static String getImei(Context context) {
        // Nothing is caught here, unlike getMdn, so exceptions from TelephonyManager reach the
        // caller.
        TelephonyManager tManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceId();
    }


    /**
	 * SW version을 얻는다.
	 * @param context
	 * @return String sw 버젼
	 */
	public static String getDeviceSoftwareVersion(Context context) {
        TelephonyManager tManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceSoftwareVersion();
    }
	

	/**
	 * IMSI를 얻는다.
	 * @param context
	 * @return String IMSI
	 */
	public static String getImsi(Context context) {
        TelephonyManager tManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getSubscriberId();
    }
	

	/**
	 * MODEL NAME을 얻는다.
	 * @return
	 */
	public static String getModel() {
		return Build.MODEL;
	}
	

	/**
	 *  Emulator 여부 체크 (Build.PRODUCT 값으로 판단)
	 * @param context
	 * @return 
	 */
	public static boolean isEmulator(Context context) {

		// Build.PRODUCT must equal one of these exactly; "google_sdk" matches, "sdk_phone_x86"
		// does not.
		String[] known_products = { "google_sdk", "sdk", "generic" };

		for ( String product : known_products ) {
			if ( Build.PRODUCT.equals(product) ) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 *  Action 이름을 받아 해당 action을 처리하는 서비스가 있는지 검사한다.
	 *  
	 *  @param action 확인할 서비스 action
	 *  @return 서비스 존재 유무 
	 * */
	public static boolean isIntentAvailable(Context mContext , String action) {
		final PackageManager packageManager = mContext.getPackageManager();
		
		Intent intent = new Intent();
        // True when at least one service resolves the action.
        intent.setAction(action);
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
	}		
	

	/**
	 *  네트워크 접속 가능 여부 테스트용용도
	 *  
	 *  @return 정상 접속 가능 여부
	 *  */
	public static boolean isNetworkAvailable(Context mContext) {
		
	   try {
	     // Any exception from either check counts as no network.
	     if(isWcdmaAvailable(mContext) || isWifiAvailable(mContext)) { 
	    	 return true; 
	     } 
	     return false; 
	   } catch(Exception e) {
	       return false;
	   }
	}
	
	/** 
	 *  3G 사용 가능 여부 테스트용용도
	 * */    
	public static boolean isWcdmaAvailable(Context mContext) {
	            
	    boolean isAvailable = false;     
	    if(mContext != null) {
	         
	        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	         
	        // A device without a mobile radio has no mobile network info.
	        isAvailable = info != null && info.isConnectedOrConnecting();
	    }
	    return isAvailable;
	}
	
	/** 
	 *  Wifi 상태 체크
	 *  
	 *  @return wifi 사용 가능 여부
	 * */
	public static  boolean isWifiAvailable(Context mContext) {
		    
	    WifiManager wifiMgr = (WifiManager) mContext.getSystemService( Context.WIFI_SERVICE);
	    WifiInfo wInfo = wifiMgr.getConnectionInfo();
	    String ssid = wInfo.getSSID();            
	    
	    int wifiState = wifiMgr.getWifiState();    
	    boolean wifiEnabled = wifiMgr.isWifiEnabled();
	    // All four must hold: a non-null SSID, an association with an access point (an enabled
	    // radio with none still reports a placeholder SSID), state ENABLED and the enabled flag.
	    if (ssid != null && wInfo.getSupplicantState() == SupplicantState.COMPLETED && wifiState ==  WifiManager.WIFI_STATE_ENABLED && wifiEnabled){
	    	return true;           
	    }            
	    return false;
	}
	
	/**
	 * Pid를 통해 해당 프로세스의 pkgname을 얻어온다.
	 */
	public static String getPackageNameByPid(Context context, int pid) {
		// No lookup for a null context or a pid of 0 or below.
		if (context == null || pid <= 0) {
			return "";
		}

		String pkgname = "";
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm 				= context.getPackageManager();
	
		if (activityManager != null) {
			try {
				List<RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
				
				// The process name is looked up as a package name, so a process named differently
				// from its package throws NameNotFoundException, which is logged and gives "". The
				// package counts only when it runs under the process's own uid, so a process that
				// takes another package's name is not taken for that package.
				for (RunningAppProcessInfo p : appList) {
					if (pid == p.pid) {
						PackageInfo pi = pm.getPackageInfo(p.processName, PackageManager.GET_PERMISSIONS);
						if (pi.applicationInfo.uid == p.uid)
							pkgname = StringUtil.replaceNull(pi.packageName);
						break;
					}
				}
			} catch (NameNotFoundException e) {
				MLog.e("com.skt.tapi.sa.agent", "", e);
			}
		}
		
		return pkgname;
	}

	/*
	 * Pid와 pkgname을 통해 바인드 정보를 체크한다
	 */
	public static boolean checkBindPid(Context context, String pkgname, int pid) {
		boolean bRst = false;

			
		// A pid that does not resolve gives "" here instead of throwing.
		String invokePkgname =
			StringUtil.replaceNull(getPackageNameByPid(context, pid));
		
		try {
			if (StringUtil.equals(pkgname, invokePkgname) == true) {
				bRst = true;
			}
		} 
		catch (Exception e) {
			MLog.e("com.skt.tapi.sa.agent", "", e);
		}
		
		return bRst;	
	}
	
	/**
	 * ROAMING체크
	 */	
	public static boolean isRoaming(Context context) {
		// Starts true, so any failure while reading the mobile network info reports roaming. A
		// device without a mobile radio has no such info and is not roaming.
		boolean isRoaming = true;
		
		try {
			ConnectivityManager connMgr	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo 		= connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			isRoaming 					= netInfo != null && netInfo.isRoaming();
		} 
		
		catch (Exception e) {
			MLog.e("com.skt.tapi.sa.agent", "", e);
		}
	
		return isRoaming;		
	}
	
	
	/**
	 * NetworkOperatorName 
	 * ex) SKT(LG)
	 */	
	public static String getNetworkOperatorName(Context context) {						
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}
	
	/**
	 * NetworkOperator
	 */
	public static String getNetworkOperator(Context context) {
	    return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	}

}
