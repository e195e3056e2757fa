/*
 * Checks the store for a newer version of this app and offers to open its update page. The
 * constructor hands mTStoreHandler to the Tstore service. On the connect message, the handler
 * registers m_svcListener once and asks for the latest version. The listener compares the reply
 * with the installed versionName; if the store's version is newer and the store app is installed,
 * it posts back to the handler. The handler then shows confirmUpdateDialog, whose confirm button
 * calls openAppUpdatePage.
 */
package com.lorriza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.skt.tapi.sa.util.StringUtil;
import com.skt.tapi.tstore.ICategory;
import com.skt.tapi.tstore.IProduct;
import com.skt.tapi.tstore.IProductInfo;
import com.skt.tapi.tstore.ITstoreServiceListener;
import com.skt.tapi.tstore.Tstore;

import java.util.List;

public class SKTModule {
    
    /**
     * Stops repeated connect messages from registering the listener and requesting the version
     * again; cleared on connect failure, so the next connect repeats both steps.
     */
    private boolean 	isTStoreInit 	= false;

    private Tstore      mTstore = null;                         //tstore member
    private Context 	mContext= null;
    
    public static void LOGD(String msg) {
    	Log.d("SKTModule", msg);
    }
    
    /**
     * Created without a Looper argument, so it runs on the thread that constructs SKTModule.
     * Listener replies are routed through it so the dialog is built on that thread.
     */
    public Handler mTStoreHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0 :
					{
						LOGD("SERVICE_CONNECTED");
                        if (!isTStoreInit)
			            {
		                   	mTstore.addServiceListener(m_svcListener);
			            	
	                    	mTstore.getLastAppVersion(AppInfo.SKT_AppIDUser);
		                    isTStoreInit = true;
			            }
						
					}
					break;
				case 1 :
					{
						LOGD("Service DisConnect arg1 :" + msg.arg1 + " arg2: " + msg.arg2);
					}
					break;
				// Both failure codes reset the guard, while a disconnect (1) only logs and leaves
				// it set.
				case 3 :
				case 4 :
					{
	                    isTStoreInit = false; 
						LOGD("Service Connect Fail arg1 :" + msg.arg1 + " arg2: " + msg.arg2);
					}
					break;
				// Must equal the value the listener posts below, or the prompt is never shown.
				case 286331153: //새로운 버전 알림
				{
					confirmUpdateDialog("알림", "새로운 버전이 나왔습니다. 업데이트 페이지로 이동하시겠습니까?");
				}
				break;
					
				default :
					{
						super.handleMessage(msg);
					}
					break;
			}

		}
	};
	
    private ITstoreServiceListener m_svcListener = new ITstoreServiceListener()
    {
    	
    	@Override
		public void onReceiveLastAppVersion( int nErrorCode, String strPackageName, int nAppVersionCode, String strOMPVersion)
		{
			String strMsg = String.format("PackageName = %s, " + "AppVersion = %d "
					+ ", App at server version = %s, mine = %s", strPackageName,
					nAppVersionCode, strOMPVersion,
					getVersionName());
			LOGD(strMsg);
			
			// Only a store version newer than the installed one, from a lookup that succeeded.
			if (nErrorCode == 0 && strOMPVersion.length() > 0 && StringUtil.checkVersion(getVersionName(), strOMPVersion) < 0)
			{
				// Without the store app there is nothing to handle the update intent, so no prompt
				// is shown.
				if (checkTStoreInstalled() == false) return;
				
				Message msg = new Message();
				msg.what = 286331153; //새버전 경우 핸들러로 알림
				
				mTStoreHandler.sendMessage(msg);
				
			}
		}
    	
		@Override
		public void onReceiveSupportEbook(int nErrorCode, boolean supported) {
			
		}
		
		@Override
		public void onReceiveSupportComic(int nErrorCode, boolean supported) {
			
		}
		
		@Override
		public void onReceiveSearchResult(int nErrorCode, int nTotalCount,
				int nStartIndex, int nCount, int nPage, IProduct[] products) {
			
		}
		
		@Override
		public void onReceivePreviewURLs(int nErrorCode, int nUrlCount,
				String[] previewUrls) {
			
		}
		
		@Override
		public void onReceiveProductList(int nErrorCode, int nProductCount,
				IProduct[] products) {
			
		}
		
		@Override
		public void onReceiveProductDetails(int nErrorCode, IProductInfo productInfo) {
			
		}
		
		@Override
		public void onReceiveCategoryList(int nErrorCode, int nCategoryCount,
				ICategory[] categories) {
			
		}
    };
    
    public SKTModule(Activity activity, Context IN_Context) {
    	
    	mContext = IN_Context;
        // If getInstance returns null, the handler is never given to the service, so no connect
        // message or version check follows.
        mTstore = Tstore.getInstance(activity);

        if (mTstore != null) {
    		mTstore.initialize(mTStoreHandler);
    		LOGD("TStore module Initialized.");
    	}
    	else {
    		LOGD("mStore.getInstance ERROR!!! ");
    	}
        
        
    }
    
    public void openAppUpdatePage(Context context)
	{
		Intent intent = new Intent();
		// The URI text is sent as bytes rather than a String; because the target is an explicit
		// class, startActivity throws if the store app is absent.
		String strMsg = "PRODUCT_UPDATE/" + AppInfo.SKT_AppIDUser + "/" + "0";
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setClassName("com.skt.skaf.A000Z00040",
				"com.skt.skaf.A000Z00040.A000Z00040");
		intent.setAction("COLLAB_ACTION");
		intent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		context.startActivity(intent);
	}
    
    public void confirmUpdateDialog(String title, String message) {
		// The cancel button does nothing beyond the dialog's default dismiss.
		Dialog dialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(message)
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						openAppUpdatePage(mContext);
					}
				}).create();
		dialog.show();
	}
    
    public String getVersionName()
	{
		// Stays "" if the package lookup fails, and that empty string is what the version
		// comparison receives.
		String strVersionName = "";
		PackageInfo i;

		try
		{
			i = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			strVersionName = i.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return strVersionName;
	}
    
    public boolean checkTStoreInstalled()
	{
		PackageManager pm = mContext.getPackageManager();
		// 어플리케이션 목록 불러오기
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);
		int nSize = appList.size();
		boolean bFind = false;
		for (int i = 0; i < nSize; i++)
		{
			ApplicationInfo app = appList.get(i);
			// A substring match, so any installed package whose name contains the store's package
			// name also counts; the loop stops at the first hit.
			if (app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
			{
				bFind = true;
				break;
			}
		}

		return bFind;

	}
}
