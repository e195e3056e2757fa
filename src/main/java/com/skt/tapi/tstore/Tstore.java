/*
 * A process-wide singleton facade that forwards content queries and view launches to a
 * TstoreServiceImpl, and only forwards them once an external service agent is connected.
 * getInstance creates the singleton and checks whether the agent can be reached. initialize then
 * either asks the agent to connect, with replies going to mHandler, or shows a dialog when the
 * agent is absent. mHandler turns agent replies into messages on the caller's handler and sets
 * three static flags. Every public query first passes checkCondition, which reads those flags.
 * finalize clears all static state, so getInstance must run again before the next initialize.
 */
package com.skt.tapi.tstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.skt.tapi.sa.stub.KeyInfoDTO;
import com.skt.tapi.sa.stub.ServiceAgentStub;
import com.skt.tapi.stub.TApi;
import com.skt.tapi.stub.util.LocaleStubMsg;

public class Tstore extends TApi{
	private static ServiceAgentStub m_agentInstance = null;
	
	private static Activity m_activity = null;
	private static Handler m_cbTApiConnectCB = null;
	private static Tstore m_instance = null;
	
	/**
	 * These three static flags drive checkCondition. m_bExistAgent comes from getInstance,
	 * m_bHandleInit records whether a message reached the caller's handler, and m_bBound is set
	 * only by mHandler.
	 */
	private static boolean m_bExistAgent = false;
	private static boolean m_bHandleInit = false;
	private static boolean m_bBound = false;
	
	private static KeyInfoDTO m_keyInfo = null;
	
	private static TstoreServiceImpl m_tstoreService = null;
	
	/**
	 * Status codes returned by the public methods. Every failure is negative, so callers can test
	 * for a result below zero; -1, -9 and the service's own results appear as literals elsewhere.
	 */
	private final int SUCCESS = 0;
	private final int ERR_NOT_INITIALIZE = -4;
	private final int ERR_NOT_USEABLE_SERVICE = -5;
	private final int ERR_NOT_INSTALLED_AGENT = -6 ;
	private final int ERR_REMOTE_EXCEPTION = -7 ;
	private final int ERR_INVALID_PARAM = -8 ;
	
	
	private String m_strPackageName = "";

	/**
	 * The flags are static, so building a fresh singleton after finalize also resets any state a
	 * previous instance left behind.
	 */
	private Tstore() {
		m_bExistAgent = false;
		m_bHandleInit = false;
		m_bBound = false;
	}

	/**
	 * The service gets a context only when the singleton is first created; later calls update
	 * m_activity but do not pass the new activity to the service. If any step throws, the method
	 * returns null.
	 */
	public static Tstore getInstance(Activity currentActivity) {
		Tstore ret ;
		try{
			synchronized (Tstore.class) {
				if (null == m_instance) {
					m_instance = new Tstore();
					m_tstoreService = TstoreServiceImpl.getInstance();
					m_tstoreService.setContext(currentActivity);
				}
				m_activity = currentActivity;
				m_agentInstance = ServiceAgentStub.getInstance();
				// Agent availability is checked again on every call, so the gate in checkCondition
				// reflects the device state as of the latest getInstance.
				m_bExistAgent = m_agentInstance.isIntentAvailable(m_activity.getApplicationContext());
				ret = m_instance;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Returns -8 for a null handler and -1 when the agent is missing. Otherwise it returns 0, even
	 * though the connection result arrives later as a message on TApiConnHandler. It relies on
	 * m_activity, so getInstance must come first.
	 */
	public int initialize(Handler TApiConnHandler){
		int nRet = 0;

		if(null==TApiConnHandler) {
			nRet = ERR_INVALID_PARAM;
		}
		else {
			m_strPackageName = m_activity.getPackageName();
			m_cbTApiConnectCB = TApiConnHandler;
			
			// When already connected, a success message (what 0) is replayed straight to the new
			// handler instead of reconnecting through the agent.
			if(m_bBound && m_bHandleInit  && m_bExistAgent)	{				
				m_bHandleInit = m_cbTApiConnectCB.sendMessage(m_cbTApiConnectCB.obtainMessage(0, 0, 0));
			}
			else {
				if(m_bExistAgent) {
					if (null != m_agentInstance)
						m_agentInstance.initialize(m_activity.getApplicationContext(), mHandler);
				} 
				else {
					LocaleStubMsg lsm = new LocaleStubMsg(m_activity.getApplicationContext());
					AlertDialog.Builder d = new AlertDialog.Builder(m_activity);
					PackageManager p = m_activity.getPackageManager();
					String packageName = "";

					d.setTitle(lsm.getDlgTitle());
					try {
						// The dialog depends on whether this package is installed. If it is, the
						// agent is present but unusable, and a single OK button is shown. A
						// NameNotFoundException instead leads to the Yes/No download prompt.
						packageName = "com.skt.skaf.A000Z00040";
						p.getPackageInfo(packageName, PackageManager.GET_META_DATA);
						d.setMessage(lsm.getDlgTstoreAgentMsg());

						d.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								dialog.dismiss();
								m_activity.finish();
							}
						});
						if (!m_activity.isFinishing())
							d.show();

					} catch (PackageManager.NameNotFoundException e2) {
						d.setMessage(lsm.getAgentDownMsg());

						d.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://agent-download.example/pages/mobile/agent.jsp"));
								m_activity.startActivity(intent);
								m_activity.finish();
							}
						});

						d.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								m_activity.finish();
							}
						});

						if (!m_activity.isFinishing())
							d.show();
						}

					// No agent: initialize returns -1 and the agent reference is dropped, so a
					// later finalize does not call into it. The OK, Yes and No buttons all finish
					// the activity; Yes first opens the agent's download page.
					m_agentInstance = null;
					nRet = -1 ;
				}
			}
		}
		return nRet;
	}
	
	/**
	 * Tears everything down, even if initialize never succeeded. Afterwards checkCondition returns
	 * -6 until getInstance and initialize run again. Always returns 0.
	 */
	public int finalize(String ... extras) {
		int nRet = 0;

		if(null != m_agentInstance){
			m_agentInstance.finalize(mHandler);
		}
		
		if(null != m_tstoreService)
			m_tstoreService.exit();
		
		if(null != m_instance)
			m_instance = null;
		
		m_bBound = false;
		m_bHandleInit = false;
		m_bExistAgent = false;
		m_agentInstance = null;
		m_activity = null;
		m_tstoreService = null;
		m_strPackageName = "";
		return nRet;
	}

	
	/**
	 * mHandler is created with Handler's no-argument constructor, so it uses the looper of the
	 * thread that constructs the singleton. That is the thread of the first getInstance call, and
	 * the agent's replies are handled on it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			// On message 1 the service is handed the agent before the key check, so it is attached
			// even when the key is rejected. A rejected key sends what 4 with arg1 -9 and the key
			// code in arg2; an accepted key sends what 0 and sets m_bBound.
			case 1 :
				m_tstoreService.setServiceAgent(m_agentInstance);
				
				m_keyInfo = m_agentInstance.getKeyInfo() ;
				
				// Reject the connection when the agent's key is not accepted
				if(!isKeyAvailable(m_keyInfo.getCode())){
					m_bHandleInit = m_cbTApiConnectCB.sendMessage(m_cbTApiConnectCB.obtainMessage(4, -9, m_keyInfo.getCode()));
					m_bBound = false ;					
				}else{					
					m_bHandleInit = m_cbTApiConnectCB.sendMessage(m_cbTApiConnectCB.obtainMessage(0, 0, 0));
					m_bBound = true ;
				}
				break ;

			// Message 3 forwards what 1 and then drops the caller's handler, so a new initialize
			// call with a handler is needed before further messages can be delivered.
			case 3 :
				m_cbTApiConnectCB.sendMessage(m_cbTApiConnectCB.obtainMessage(1, 0, 0));
				m_cbTApiConnectCB = null ;
				m_bBound = false ;
				break ;

			// Message 99 forwards the agent's arg1 as an error (what 4) and clears m_bBound.
			// m_bHandleInit keeps its value, so checkCondition then returns -5.
			case 99 :
				m_cbTApiConnectCB.sendMessage(m_cbTApiConnectCB.obtainMessage(4, msg.arg1, 0));
				m_bBound = false ;
				break ;

			default :
				super.handleMessage(msg);
				break ;
			}
		} ;
		
	} ;
	
	
	/**
	 * Like most of the methods below, this checks the gate first, then the arguments, and then
	 * delegates. Here any exception from the service, not just RemoteException, becomes -1.
	 */
	public int addServiceListener(ITstoreServiceListener tstoreSvcListener) {
		int nRet = -1;
		
		nRet = checkCondition();
		if(nRet>=0){ 
			if(null==tstoreSvcListener)
				nRet = ERR_INVALID_PARAM;
			else
				try{
					nRet = m_tstoreService.addServiceListener(tstoreSvcListener) ;	
				} catch(Exception e){
					e.printStackTrace();
					nRet = -1 ;
				}
		}
		return nRet;
	}

	public int removeServiceListener(ITstoreServiceListener tstoreSvcListener) {
		int nRet = -1;
		
		nRet = checkCondition();
		if(nRet>=0){
			if(null==tstoreSvcListener)
				nRet = ERR_INVALID_PARAM;
			else
				try{
					nRet = m_tstoreService.removeServiceListener(tstoreSvcListener) ;
				} catch(Exception e){
					e.printStackTrace();
					nRet = -1 ;
				}
		}
		 
		return nRet;		
	}

	public int getAPIVersion() {
		int nRet = -1;
		
		nRet = checkCondition();
		if(nRet>=0){ 
			try {
				nRet = m_tstoreService.getAPIVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
				nRet = ERR_REMOTE_EXCEPTION ;
			}
		}
		return nRet;
	}

	/**
	 * Returns a boolean, so an unmet gate, a RemoteException and a real "not supported" all come
	 * back as false and cannot be told apart.
	 */
	public boolean isSupportVOD() {
		boolean bRet = false;
		
		if(checkCondition()>=0){
			try {
				bRet = m_tstoreService.isSupportVOD() ;
			} catch (RemoteException e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		
		return bRet;
	}

	public int isSupportEbook() {
		int nRet = -1;
		nRet = checkCondition();
		if(nRet>=0){
			try {
				nRet = m_tstoreService.isSupportEbook();
			} catch (RemoteException e) {
				e.printStackTrace();
				nRet =  ERR_REMOTE_EXCEPTION;
			}
		}
		
		return nRet;
	}
	
	public int isSupportComic() {
		int nRet = -1;
		nRet = checkCondition();
		if(nRet>=0){
			try {
				nRet = m_tstoreService.isSupportComic();
			} catch (RemoteException e) {
				e.printStackTrace();
				nRet = ERR_REMOTE_EXCEPTION;
			}
		}
		return nRet;
	}
	
	public int getCategoryList(int categoryType) {
		int nRet = -1;
		nRet = checkCondition();
		if(nRet>=0){
			if(categoryType < 0)
				nRet = ERR_INVALID_PARAM;
			else
				try {
					nRet = m_tstoreService.getCategoryList(categoryType) ;
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
		}
		return nRet;
	}

	/**
	 * Only negative values are rejected, so a count of 0 is passed through to the service.
	 */
	public int getProductList(int categoryType, int productType, int count) {
		int nRet = -1;
	
		nRet = checkCondition();
		if(nRet>=0){
			if(categoryType < 0 || productType < 0 || count < 0)
				nRet = ERR_INVALID_PARAM;
			else{
				try {
					nRet = m_tstoreService.getProductList(categoryType, productType, count);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
			}
		}

		return nRet;
	}

	public int searchProductByName(int category, int searchOrder, String searchKeyword, int count, int pageSize) {
		int nRet = -1;
	
		nRet = checkCondition();
		if(nRet>=0){
			// Both search methods reject a null or empty keyword. For example,
			// searchProductByName(0, 0, "", 10, 20) returns -8 without contacting the service.
			if(category<0 || searchOrder<0 || searchKeyword == null || searchKeyword.equals("") || count<0 || pageSize<0)
				nRet = ERR_INVALID_PARAM;
			else{
				try {
					nRet = m_tstoreService.searchProductByName(category, searchOrder, searchKeyword, count, pageSize);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
			}
		}
		return nRet;
	}

	public int searchProductBySeller(int category, int searchOrder, String searchKeyword, int count, int pageSize) {
		int nRet = -1;
	
		nRet = checkCondition();
		if(nRet>=0){
			if(category<0 || searchOrder<0 || searchKeyword == null || searchKeyword.equals("") || count<0 || pageSize<0)
				nRet = ERR_INVALID_PARAM;
			else{
				try {
					nRet = m_tstoreService.searchProductBySeller(category, searchOrder, searchKeyword, count, pageSize);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
			}
		}
		return nRet;
	}
	
	public int getProductDetails(String productId) {
		int nRet = -1;
		nRet = checkCondition();
		if(nRet>=0){
			if(productId == null || productId.equals(""))
				nRet = ERR_INVALID_PARAM;
			else
				try {
					nRet = m_tstoreService.getProductDetails(productId);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
		}
		return nRet;
	}

	public int getPreviewURLs(String productId) {
		int nRet = -1;

		nRet = checkCondition();
		if(nRet>=0){
			if(productId == null || productId.equals(""))
				nRet = ERR_INVALID_PARAM;
			else
				try {
					nRet = m_tstoreService.getPreviewURLs(productId);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
		}
		return nRet;
	}

	public int getLastAppVersion(String productId) {
		int nRet = -1;

		nRet = checkCondition();
		if(nRet>=0){
			if(productId == null || productId.equals(""))
				nRet = ERR_INVALID_PARAM;
			else{
				try {
					nRet = m_tstoreService.getLastAppVersion(productId);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
			}
		}
		
		return nRet;
	}

	/**
	 * The action value is passed through without validation; only productId is checked.
	 */
	public int invokeTstoreDetailView(String productId, int action)
	{
		int nRet = -1;

		nRet = checkCondition();
		if(nRet>=0){
			if(productId == null || productId.equals(""))
				nRet = ERR_INVALID_PARAM;
			else
				try {
					nRet = m_tstoreService.invokeTstoreDetailView(productId, action);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
		}
		return nRet;
	}

	public int invokeTstoreUpdateView(String productId, int action)
	{
		int nRet = -1;

		nRet = checkCondition();
		if(nRet>=0){
			if(productId == null || productId.equals(""))
				nRet = ERR_INVALID_PARAM;
			else
				try {
					nRet = m_tstoreService.invokeTstoreUpdateView(productId, action);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
		}
		return nRet;
	} 
	
	public int invokeTstoreSearchResult(int category, String presearchKeyword) {
		int nRet = -1;

		nRet = checkCondition();
		if(nRet>=0){
			if(presearchKeyword == null || presearchKeyword.equals(""))
				nRet = ERR_INVALID_PARAM;
			else
				try {
					nRet = m_tstoreService.invokeTstoreSearchResult(category, presearchKeyword);
				} catch (RemoteException e) {
					e.printStackTrace();
					nRet = ERR_REMOTE_EXCEPTION;
				}
		}
		return nRet;
	}

	/**
	 * Unlike the other query methods, this one passes category and product_type through without
	 * any range check.
	 */
	public int invokeTstoreCategoryList(int category, int product_type) {
		int nRet = -1;

		nRet = checkCondition();
		if(nRet>=0){
			try {
				nRet = m_tstoreService.invokeTstoreCategoryList(category, product_type);
			} catch (RemoteException e) {
				e.printStackTrace();
				nRet = ERR_REMOTE_EXCEPTION;
			}
		}
		return nRet;
	}
	
	/**
	 * The checks run in a fixed order and the first failure wins. For example, with the agent
	 * present, the handler message delivered but the connection not bound, the result is -5. All
	 * three must hold for 0.
	 */
	private int checkCondition(){
		if(!m_bExistAgent)
			return ERR_NOT_INSTALLED_AGENT;
		else if(!m_bHandleInit)
			return ERR_NOT_INITIALIZE;
		else if(!m_bBound)
			return ERR_NOT_USEABLE_SERVICE;
		else
			return SUCCESS;
	}
}
