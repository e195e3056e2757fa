/*
 * Queues request objects and runs them one at a time on a background thread, then passes the
 * results to an ITstoreServiceListener. addItem appends a request and starts a worker if none is
 * held. run takes the head of the queue, hands it to BGNetManager.reqNet with this object as the
 * response handler, and removes it after reqNet returns. onNetResponse switches on the request's
 * data ID, casts the request to the matching protocol class and calls the listener method for that
 * kind. The queue and thread reference are guarded by this object's lock. stopHandler clears them
 * along with the listener.
 */
package com.skt.tapi.tstore;

import com.skt.tapi.tstore.interfaces.INetReponseHandler;
import com.skt.tapi.tstore.manager.BGNetManager;
import com.skt.tapi.tstore.protocol.BGProtBase;
import com.skt.tapi.tstore.protocol.BGProtCategoryList;
import com.skt.tapi.tstore.protocol.BGProtLastAppVersion;
import com.skt.tapi.tstore.protocol.BGProtProdDetail;
import com.skt.tapi.tstore.protocol.BGProtProdPreview;
import com.skt.tapi.tstore.protocol.BGProtProductList;
import com.skt.tapi.tstore.protocol.BGProtSearchList;
import com.skt.tapi.tstore.protocol.BGProtSupportComic;
import com.skt.tapi.tstore.protocol.BGProtSupportEbook;

import java.util.ArrayList;

public class ServiceMessageHandler implements Runnable, INetReponseHandler {


    /**
     * Non-null while a worker is held; run clears it under the lock when the queue empties, so a
     * later addItem starts a new worker.
     */
    private Thread 							m_thread;   
    /**
     * Pending requests in arrival order; the head is the request in progress until reqNet returns.
     */
    private ArrayList<BGProtBase> 			m_alCommand; 

    private ITstoreServiceListener m_listner;
    private BGNetManager m_netMgr;
    
    /**
     * The key and hash are only stored and returned by the accessors below; nothing in this class
     * sends them.
     */
    private String m_strKeyNum;
    private String m_strHash;
    
    public String[] aystrPreview = null;

    /**
     * init clears the same fields the constructor has just set, so the queue is created after it
     * and the listener is assigned last; init leaves m_netMgr alone.
     */
    public ServiceMessageHandler(ITstoreServiceListener listener)
    {
    	m_thread = null;  	
    	m_alCommand = null;   
    	m_listner = null;
    	m_netMgr = new BGNetManager();
    	
    	m_strKeyNum = "";
    	m_strHash = "";
		
    	init();
    	
        if (m_alCommand == null)
        	m_alCommand = new ArrayList<BGProtBase> ();  
    	
        m_listner = listener;
    }

    private void init()
    {	
    	m_thread = null;  	
    	m_alCommand = null;  
    	m_listner = null;
    }
    
    /**
     * Only drops the references; it does not interrupt a worker that is already running.
     */
    private synchronized void exit()
    {
    	m_thread = null;  	
    	m_alCommand = null;  
    	m_listner = null;
    	m_netMgr = null;
    }    
    
    public void setkeyNum( String strKeyNum )
    {
    	m_strKeyNum = strKeyNum;
    }
    
	public String getkeyNum()
	{
		return m_strKeyNum;
	}
    
    public void setHash( String strHash )
    {
    	m_strHash = strHash;
    }
    
	public String getHash()
	{
		return m_strHash;
	}
    
    /**
     * Reports whether a thread reference is held, not whether that thread is still alive.
     */
    public boolean isRunning()
    {
    	boolean bRetVal = false;
    	if (m_thread != null) 
    		bRetVal = true;
    	
    	return bRetVal;
    }
    
    @Override
    public void run()
    {
        try {
        
        	// The request stays at index 0 while reqNet runs and is removed afterwards.
        	// isExistCommand therefore still finds it during the request. The queue is touched
        	// only under this object's lock, which addItem and the other queue methods take too.
        	while (true) {
        		BGProtBase protBase;
        		synchronized (this) {
        			// Clearing the reference lets the next addItem start a fresh worker. It goes
        			// with the last empty check, so an item added after it is never left waiting.
        			if (isEmpty()) {
        				m_thread = null;
        				break;
        			}
        			protBase = m_alCommand.get(0);
        			// A null entry is dropped without a request, and the loop moves on to the next
        			// one.
        			if ( null == protBase ) {
        				m_alCommand.remove(0);
        				continue;
        			}
        		}
        		
        		// Called outside the lock, so addItem and the query methods are not blocked during
        		// the network call.
        		m_netMgr.reqNet( protBase, this );
   
        		synchronized (this) {
        			m_alCommand.remove(0);
        		}
        		
        		// Gives other threads a turn between requests.
        		Thread.yield();
        	}	
        	
        } catch(Exception e) {
        	e.printStackTrace();
            // Any exception ends the loop, and clearing the reference lets the next addItem start
            // a new worker; if reqNet threw, its request is still at the head.
            m_thread = null;        	
        }    
    }
    
    /**
     * The whole method holds the lock, so the append and the running check cannot interleave with
     * run's final empty check. ArrayList.add always returns true.
     */
    public synchronized boolean addItem(BGProtBase protCommand)
    {
    	boolean bRetVal = m_alCommand.add(protCommand);
    	if (false == isRunning())
    	{
    		startHandler();
    	}
    	
    	return bRetVal;
    }    
    
    /**
     * Removes the first entry equal to protCommand by equals. It returns true even when nothing
     * matched, and false only if the removal throws.
     */
    public synchronized boolean removeItem(BGProtBase protCommand)
    {
    	boolean bRetVal = true;
    	
    	try {
    		m_alCommand.remove(protCommand); 
    	} catch (Exception e) {
    		e.printStackTrace();
    		bRetVal = false;
    	}
    	
    	return bRetVal;
    }
    
    /**
     * A null queue counts as not empty; only a present list of size 0 returns true.
     */
    private synchronized boolean isEmpty()
    {
    	boolean bRetVal = false;
    	if (m_alCommand != null)
    	{
    		int nSize  = m_alCommand.size();
    		if (0 >= nSize)
    		{
    			bRetVal = true;
    		}
    	}
    	
    	return bRetVal;
    }    
    
    /**
     * This is a linear scan that also covers the request in progress, because that request stays
     * queued during reqNet.
     */
    public synchronized boolean isExistCommand(int nDataId)
    {
    	boolean bExist = false;
    	if (m_alCommand != null)
    	{
    		int nSize  = m_alCommand.size();
    		for (int i = 0; i < nSize; i++)
    		{
    			BGProtBase data = m_alCommand.get(i);
    			if (data.getDataID() == nDataId)
    			{
    				bExist = true;
    				break;
    			}
    		}
    	}
    	else
    	{
    		bExist = false;
    	}
    	
    	return bExist;
    }
    
    /**
     * Returns the first queue index whose data ID matches, or -1 when none does or the queue is
     * null.
     */
    private synchronized int findCommandIndex(int nCommandId)
    {
    	int nRetVal = -1;
    	if (m_alCommand != null)
    	{
    		int nSize  = m_alCommand.size();
    		for (int i = 0; i < nSize; i++)
    		{
    			BGProtBase protCommand= m_alCommand.get(i);
    			int nId = protCommand.getDataID();
    			if (nId == nCommandId)
    			{
    				nRetVal = i;
    				break;
    			}
    		}
    	}
    	
    	return nRetVal;
    }
	
    /**
     * Takes no lock itself, but addItem calls it while holding the lock, so the check and start
     * happen atomically on that path.
     */
    public void startHandler() {
        try {
        	if (false == isRunning()) {
	        	m_thread = new Thread(this);
				m_thread.start(); 
        	}
        } catch(Exception e) {
        	e.printStackTrace();
        }
    } 
    
    public void stopHandler() {
        try {
        	exit();
        }  catch(Exception e) {
        	e.printStackTrace();
        }
    }   
    
    public void startTest() 
    {
    }
    
	@Override
	public void onNetResponse(int nResultCode, Object vpParam) {
		
		// Only exit leaves the listener null after construction, so the handler is stopped again
		// and the response is dropped.
		if ( null == m_listner) {
			this.stopHandler();
			return;
		}
		
		// The cast expects the response parameter to be a BGProtBase request; a null parameter is
		// ignored.
		BGProtBase protReq  =  (BGProtBase) vpParam;
		if ( null == protReq ) {
			return;
		}

		int nDataID = protReq.getDataID();
		
		// Data IDs without a case, such as 6, get no callback.
		// data ids: 0 product list, 1/2 search, 3 details, 4 preview, 5 category list,
		// 7 ebook support, 8 comic support, 9 last app version; result 0 means success
		switch ( nDataID ) {
			case 0:
				try {
					// If reading the request or calling the listener throws, the catch sends the
					// empty-value callback with count 0 and a null list.
					if (nResultCode == 0) {
						m_listner.onReceiveProductList(nResultCode, ((BGProtProductList) protReq).getProductCount(), ((BGProtProductList) protReq).getProductList());
					} else {
						m_listner.onReceiveProductList(nResultCode, 0, null) ;
					}
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceiveProductList(nResultCode, 0, null);
				}
				break;
				
				
				
			case 1:
			// Data IDs 1 and 2 share this handling and both report search results.
			case 2:
				try {
					if (nResultCode == 0) {
						int nTotalPage = ((BGProtSearchList) protReq).getTotalPageCount();
						int nTotalProductCount = ((BGProtSearchList) protReq).getTotalCount();
						int nCurrentPageNum = ((BGProtSearchList) protReq).getCurrentPageNum();
						int nCurrentPageProductCount = ((BGProtSearchList) protReq).getProductCount();
						
						// Arguments go in this order: total pages, total products, current page
						// number, products on this page. For example, a second page of 10 from 45
						// results over 5 pages gives 5, 45, 2, 10.
						m_listner.onReceiveSearchResult(nResultCode, nTotalPage, nTotalProductCount, nCurrentPageNum, nCurrentPageProductCount, ((BGProtSearchList) protReq).getProductList());
					} else {
						m_listner.onReceiveSearchResult(nResultCode, 0, 0, 0, 0, null) ;
					}
				} catch (Exception e) {
					e.printStackTrace();
					m_listner.onReceiveSearchResult(nResultCode, 0, 0, 0, 0, null);
				}
				break;
				
				
				
			case 3:
				try {
					if (nResultCode == 0)
					{
						m_listner.onReceiveProductDetails(nResultCode, ((BGProtProdDetail) protReq).getProdInfo() );
						
					}
					else
					{
						m_listner.onReceiveProductDetails(nResultCode, null );
					}
	
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceiveProductDetails(nResultCode, null );
				}				
				break;		
				
				
			case 4:
				try {
					if (nResultCode == 0)
					{
						int nCount = ((BGProtProdPreview) protReq).getPreviewCount();
						m_listner.onReceivePreviewURLs( nResultCode, nCount, ((BGProtProdPreview) protReq).getURLs() );
					} else {
						m_listner.onReceivePreviewURLs( nResultCode, 0, null );
					}
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceivePreviewURLs( nResultCode, 0, null );
				}
				break;	
				
				
			case 5:
				try {
					if (nResultCode == 0)
					{
						int nCount = ((BGProtCategoryList) protReq).getCategoryCount();
						// A successful reply with no categories passes its count with a null array
						// rather than an empty one, so a count of 0 gives 0 and null.
						if ( nCount > 0)
						{
							m_listner.onReceiveCategoryList( nResultCode, nCount, ((BGProtCategoryList) protReq).getCategoryList() );
						} 
						else
						{
							m_listner.onReceiveCategoryList( nResultCode, nCount, null );
						}
					} else {
						m_listner.onReceiveCategoryList( nResultCode, 0, null );
					}
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceiveCategoryList( nResultCode, 0, null );
				}
				break;
			
			
			case 7:
				try {
					if (nResultCode == 0)
					{
						boolean bSupport = ((BGProtSupportEbook) protReq).isSupportEbook();
						m_listner.onReceiveSupportEbook(nResultCode, bSupport );
					} else {
						m_listner.onReceiveSupportEbook(nResultCode, false );
					}
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceiveSupportEbook(nResultCode, false  );
				}
				break;		
					
				
			case 8:
				try {
					if (nResultCode == 0)
					{
						boolean bSupport = ((BGProtSupportComic) protReq).isSupportComic();
						m_listner.onReceiveSupportComic(nResultCode, bSupport );
					} else {
						m_listner.onReceiveSupportComic(nResultCode, false  );
					}
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceiveSupportComic(nResultCode, false  );
				}				
				break;
				
				
			case 9:
				try {
					if (nResultCode == 0)
					{
						String strPackageName = ((BGProtLastAppVersion) protReq).getPackageName();
						int nAppVersionCode = ((BGProtLastAppVersion) protReq).getVersionCode();
						String strOMPVersion = ((BGProtLastAppVersion) protReq).getAppVersion();
						m_listner.onReceiveLastAppVersion(nResultCode, strPackageName, nAppVersionCode, strOMPVersion );
					} else {
						// On failure the version code is -1 and both strings are empty, so callers
						// can tell that no version was received.
						m_listner.onReceiveLastAppVersion(nResultCode, "", -1, ""  );
					}
				} catch(Exception e) {
					e.printStackTrace();
					m_listner.onReceiveLastAppVersion(nResultCode, "", -1, ""  );
				}				
				break;				
		}
		
		
	}
	

	
}
