/*
 * Runs one in-app purchase for the item named by the intent extra "PID". onCreate maps that name
 * to a store item code and starts the purchase library with mClientListener. It then either
 * requests the item's authorization (for "cnt+30") or opens the purchase dialog. The listener's
 * callbacks end the flow: they report to IAPModule.OnItemPurchased, set the activity result and
 * finish, with 0 marking success and 1 marking failure or cancel.
 */
package com.lorriza.util;

import android.os.Bundle;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import java.util.HashMap;

import org.QuaveTor.QuaveTor;

public class IAPTstoreActivity extends IAPActivity {
	
	String AppID = "";
	String PID = "";
	
	
	/**
	 * Left as null and 0, and copied unchanged into the library settings in onCreate.
	 */
	String BP_IP = null;
	int BP_Port = 0;
	String pName = null;
	String pTid = null;
	String pBpInfo = null;
	
	String mItemCode = null;
	
	/**
	 * Set only on the "cnt+30" path; onItemAuthInfo acts only when it is true.
	 */
	Boolean bPaid = false;
	
    IAPActivity mActivity = null;
    /**
     * 결과값을 변환하여 반환하기 위한 activity
     */
    IAPTstoreActivity myactivity = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        IAPLibSetting setting = new IAPLibSetting();
        setting.AppID = AppInfo.SKT_AppID;
        setting.BP_IP = this.BP_IP;
        setting.BP_Port = this.BP_Port;
        setting.ClientListener = mClientListener;
        
        // Must run before the mItemCodeMap lookup below, which would otherwise hit a null map.
        InitItemTable();
        
        IAPLibInit(setting);
        PID = this.getIntent().getStringExtra("PID");
        
        myactivity = this;
        
        // A PID missing from the table yields a null item code, which is passed on unchanged.
        mItemCode = mItemCodeMap.get(PID);
        
        // For "cnt+30" no dialog is shown: the item's authorization info is requested, and the
        // answer arrives in onItemAuthInfo, which closes the activity.
        if( PID.equals("cnt+30")){
        	this.sendItemAuth(mItemCode);
        	bPaid = true;

        }
        else
        {
	        try
			{
        		// Any exception from opening the dialog is swallowed, and nothing is reported to
        		// IAPModule from here.
        		popPurchaseDlg(mItemCode, IAPModule.mItemName, null,  null );
			}
			catch (Exception e)
			{
	        }

        }
      
	}
	
    /**
     * ItemCode matching table.
     */
	private HashMap<String, String> mItemCodeMap;
	
	/**
	 * Maps each purchase name that callers pass as "PID" to its store item code.
	 */
	private void InitItemTable(){
    	mItemCodeMap = new HashMap<String, String>();
    	
    	mItemCodeMap.put("cnt200","0900236508");
    	mItemCodeMap.put("cnt500","0900236600");
    	mItemCodeMap.put("cnt2000","0900237261");
    	mItemCodeMap.put("cnt5000", "0900236601");
    	mItemCodeMap.put("cnt+30", "0900236602");
    	mItemCodeMap.put("restart", "0900237714");
    	
	}


    IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

        @Override
        public void onError(final int errCode, final int errLocation) {
            // Codes 2008 to 2010 fail the purchase at once with result 1; every other code falls
            // through to the checks below.
            switch (errCode) {
                case 2008:
                case 2009:
                case 2010:
                	Toast.makeText(
                          QuaveTor.mActivity, "서버 응답에러",
                          Toast.LENGTH_LONG).show(); 
          			IAPModule.OnItemPurchased(1);
          			myactivity.setResult(1);
          			myactivity.finish();
                    break;

                default:
                    break;
            }
            // This code at this location reopens the purchase dialog for the same item instead of
            // ending the activity.
            if(errCode == 2007 && errLocation == 4)
            {
            	popPurchaseDlg(mItemCode, IAPModule.mItemName, null,  null );
            }
            
            //Check item ownership
            if(errCode == 2002 && errLocation == 15){
            	// Treated as success: result 0 is reported even though it arrives through onError.
            	Toast.makeText(
            	          QuaveTor.mActivity, "영구 상품의 구매 정보를 동기화하였습니다.",
            	          Toast.LENGTH_LONG).show(); 
            	
    			IAPModule.OnItemPurchased(0);
    			myactivity.setResult(0);
    			myactivity.finish();
            }
        }
                
        @Override
        public void onItemUseQuery(final ItemUse itemUse) {
            //사용할 권한을 가지고 있는지 요청한 결과
        }

        @Override
        public Boolean onItemQueryComplete() {
            //구매한 아이템이 있는지 확인 요청한 결과
            
    		Boolean bReturn = true;
    		
    		// Uses IAPModule's own seed and item code, not this activity's mItemCode, then reports
    		// success; an exception from that report is ignored, so true is still returned.
    		IAPModule.SaveIncompleteIAP(IAPModule.mItemSeed, IAPModule.mItemCode);
    		    		
    		try
    		{
    			IAPModule.OnItemPurchased(0);
    		}
    		catch(Exception e)
    		{
    		}
            
            return bReturn;
        }

        @Override
        public void onItemAuthInfo(final ItemAuthInfo itemAuthInfo) {
            //구매한 아이템의 구매정보 요청한 결과
            //ItemTID는 인증을 다시 할수 있는 구매영수증이 되고, ItemUseID는 아이템의 권한정보이다.
        	
        	if (bPaid)
        	{
        		// Reached only after sendItemAuth on the "cnt+30" path; otherwise this callback
        		// does nothing.
        		Toast.makeText(
	              QuaveTor.mActivity, "영구 상품의 구매 정보를 동기화하였습니다.",
	              Toast.LENGTH_LONG).show(); 
	        	
				IAPModule.OnItemPurchased(0);
				myactivity.setResult(0);
				myactivity.finish();
        	}
        	
        }

        // Closes with result 0, but unlike the other endings it does not call
        // IAPModule.OnItemPurchased.
        @Override
        public void onItemPurchaseComplete() {
            //DRM파일 다운로드까지 완료된 상태이다.
        	
			myactivity.setResult(0);
			myactivity.finish();
        }

        @Override
        public void onWholeQuery(final ItemAuth[] itemAuths) {
        	//구매한 아이템의 모든 정보를 가져오고 ItemTID, ItemUseID에 대해 DRM키를 받는다.
        }

        @Override
        public void onDlgError() {
			// A dialog error ends the purchase like a cancel, with result 1 but no toast.
			IAPModule.OnItemPurchased(1);
			myactivity.setResult(1);
			myactivity.finish();
        }

        @Override
        public void onPurchaseDismiss() {
        }

        @Override
        public void onDlgAutoPurchaseInfoCancel() {
        }

        @Override
        public void onJuminNumberDlgCancel() {
            // The three cancel callbacks share one ending: toast, report 1, set result 1, finish.
            Toast.makeText(QuaveTor.mActivity,
                "구매를 취소하였습니다.",Toast.LENGTH_LONG).show();
            
			IAPModule.OnItemPurchased(1);
			myactivity.setResult(1);
			myactivity.finish();
        }

        @Override
        public void onDlgPurchaseCancel() {
            Toast.makeText(QuaveTor.mActivity,
                "구매를 취소하였습니다.", Toast.LENGTH_LONG).show();
            
			IAPModule.OnItemPurchased(1);
			myactivity.setResult(1);
			myactivity.finish();
        }

        @Override
        public void onJoinDialogCancel() {
            Toast.makeText(QuaveTor.mActivity,
            		"구매를 취소하였습니다.", Toast.LENGTH_LONG).show();
            
			IAPModule.OnItemPurchased(1);
			myactivity.setResult(1);
			myactivity.finish();
        }
    };

	
}
