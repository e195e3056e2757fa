/*
 * Exposes one shared instance that queues store data requests for later answers and opens screens
 * of a separate app. Each request method checks its arguments first. It then checks that a message
 * handler exists, then that no request with the same data ID is already waiting. Only then does it
 * enqueue a protocol object on the handler that addServiceListener creates. The invoke methods
 * instead build a slash-separated command string and start an activity in the target package
 * through the stored Context. exit clears all shared state.
 */
package com.skt.tapi.tstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.skt.tapi.sa.stub.KeyInfoDTO;
import com.skt.tapi.sa.stub.ServiceAgentStub;
import com.skt.tapi.tstore.protocol.BGProtCategoryList;
import com.skt.tapi.tstore.protocol.BGProtLastAppVersion;
import com.skt.tapi.tstore.protocol.BGProtProdDetail;
import com.skt.tapi.tstore.protocol.BGProtProdPreview;
import com.skt.tapi.tstore.protocol.BGProtProductList;
import com.skt.tapi.tstore.protocol.BGProtSearchList;
import com.skt.tapi.tstore.protocol.BGProtSupportComic;
import com.skt.tapi.tstore.protocol.BGProtSupportEbook;
import com.skt.tapi.tstore.tools.BGUtility;

/**
 * T store 서비스 구현체
 */
public class TstoreServiceImpl
{	
    /**
     * Lazily created by getInstance and cleared by exit, so a call after exit builds a fresh
     * object.
     */
    static private TstoreServiceImpl m_instance              = null;
    
	/**
	 * Static, so it outlives any one instance until exit or removeServiceListener stops it; while
	 * it is null no listener is registered and request methods return -101.
	 */
	static private ServiceMessageHandler m_runMsgHandler     = null;     // 메시지 핸들러
	
	/**
	 * Static like the handler; the invoke methods call through it directly, so setContext must run
	 * before any of them.
	 */
	static private Context m_context                         = null;     // 현재 서비스의 Context
    
	/**
	 * Stays null until setServiceAgent runs; getKeyInfo and getParamEncoding return null while it
	 * is unset.
	 */
	private ServiceAgentStub m_stubService                   = null;     // 보안 서비스 객체
	
	//===========================================================================================	

	private TstoreServiceImpl()
	{
	}

	// 서비스 구현체을 반환함
	static public TstoreServiceImpl getInstance()
	{
		// Only the first call creates the object; later calls return the same one until exit
		// resets it.
		if(m_instance == null)
		{
			m_instance = new TstoreServiceImpl();
		}
		
		return m_instance;
	}
	
	// 내부 자원들을 정리함
	synchronized public void exit()
	{
		// Clears the context and agent along with the instance so the next getInstance starts with
		// no references left over.
		m_context                 = null;
		m_stubService             = null;
		
		m_instance                = null;
		
		// After the handler is stopped and dropped, every request method returns -101 until a
		// listener is added again.
		if(m_runMsgHandler != null)
		{
			m_runMsgHandler.stopHandler();      // 메시지 구현체를 정리
			m_runMsgHandler       = null;
		}
	}
	
	// 현재 서비스의 Context를 설정함
	public void setContext(Context context)
	{
		m_context = context;
	}
	
	// 현재 서비스의 Context를 반환함
	public Context getContext()
	{
		return m_context;
	}
	
	// 보안 서비스 연결 객체를 저장함
	public void setServiceAgent(ServiceAgentStub stub)
	{
		m_stubService = stub;
	}

	// 키 정보를 반환함
	synchronized public KeyInfoDTO getKeyInfo()
	{		
		KeyInfoDTO kyInfo = null;
		// With no agent there is nothing to ask, so null comes back instead of an exception.
		if(m_stubService == null)
		{
			return kyInfo;
		}
		
		try
		{
			kyInfo = m_stubService.getKeyInfo();		// 보안 서비스로부터 키 정보를 얻음
		}
		catch(Exception e)
		{
			// Any failure is logged and swallowed, leaving the result null.
			e.printStackTrace();
		}
		
		return kyInfo;
	}
	
	// 파라메터 문자열과 Key Number에 대한 인코딩을 보안 서비스에 요청함 (보안 서비스가 없으면 null)
	synchronized public String getParamEncoding(String strParam, String strKeyNum)
	{	
		// Starts as an empty string, so a call that throws returns "" while a missing agent
		// returns null; callers can tell the two cases apart.
		String strEncoded = "";
		
		if(m_stubService == null)
		{
			return null;
		}
		
		try
		{
			strEncoded = m_stubService.getParamEncoding(strParam, strKeyNum);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strEncoded;
	}
	
	// 콜백 레지스터 메서드 구현
	synchronized public int addServiceListener(ITstoreServiceListener listener) throws RemoteException
	{
		int nErrorCode = 0;
		
		// -103 marks a bad argument here and in every request method.
		if(listener == null)
		{
			nErrorCode = -103;		// 파라메터 오류
			return nErrorCode;
		}
		
		// Only the first listener creates the handler; a later call with another listener returns
		// 0 but keeps the existing handler and its listener.
		if(m_runMsgHandler == null)
		{
			m_runMsgHandler = new ServiceMessageHandler(listener);
		}
		
		return nErrorCode;
	}

	// 콜백 언레지스터 메서드 구현
	synchronized public int removeServiceListener(ITstoreServiceListener listener) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(listener == null)
		{
			nErrorCode = -103;		// 파라메터 오류
			return nErrorCode;
		}
		
		// Any non-null listener stops the single handler, whether or not it is the listener that
		// was registered.
		if(m_runMsgHandler != null)
		{
			m_runMsgHandler.stopHandler();						// 메시지 로직을 정지함
			m_runMsgHandler = null;
		}
		
		return nErrorCode;
	}

	// TAPI API 버전을 반환
	synchronized public int getAPIVersion() throws RemoteException
	{
		// Fixed version number reported to callers.
		return 1;
	}

	// VOD 기능을 제공하고 있는지를 반환함
	synchronized public boolean isSupportVOD() throws RemoteException
	{
		return true;	// VOD를 제공함
	}
	
	// E-Book 기능을 지원하는가?
	synchronized public int isSupportEbook() throws RemoteException
	{
		int nErrorCode = 0;
		
		// Requests go through the handler, so with no registered listener there is nowhere to
		// queue the work and -101 is returned.
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;		// 리스너가 등록되지 않음
			return nErrorCode;
		}
		
		// The ID checked here matches the one set on the new object below, so only one E-Book
		// query waits at a time; a second call returns -107 while the first is still queued.
		if(m_runMsgHandler.isExistCommand(7))
		{
			nErrorCode = -107;		// 같은 명령이 이미 대기 중
			return nErrorCode;
		}
		
		BGProtSupportEbook protSupport = new BGProtSupportEbook();
		protSupport.setDataID(7);						// dataID = 7
				
		m_runMsgHandler.addItem(protSupport);
		
		return nErrorCode;
	}
		
	// Comic 기능을 지원하는가?
	synchronized public int isSupportComic() throws RemoteException
	{
		int nErrorCode = 0;
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;		// 리스너가 등록되지 않음
			return nErrorCode;
		}
		
		if(m_runMsgHandler.isExistCommand(8))
		{
			nErrorCode = -107;		// 같은 명령이 이미 대기 중
			return nErrorCode;
		}
		
		// Same pattern as the E-Book query, under data ID 8.
		BGProtSupportComic protSupport = new BGProtSupportComic();
		protSupport.setDataID(8);						// dataID = 8
				
		m_runMsgHandler.addItem(protSupport);
		
        return nErrorCode;
	}
	
	// 스토어 카테고리 목록만을 요청함(콜백함수 호출)
	synchronized public int getCategoryList(int nCategoryType) throws RemoteException
	{
		int nErrorCode = 0;
		
		// 1번째 파라메터 유효성 체크
		if(nCategoryType < 0)
		{
			// A negative category type is rejected before the handler checks, so a bad argument
			// yields -103 even when no listener is registered.
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}		
		
		if(m_runMsgHandler.isExistCommand(5))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtCategoryList protCategory = new BGProtCategoryList();
		protCategory.setDataID(5);			// dataID = 5
		protCategory.setCategoryType(nCategoryType);		
		
		m_runMsgHandler.addItem(protCategory);
		
		return nErrorCode;
	}
	
	// 카테고리별 상품 목록을 요청함(콜백함수 호출)
	synchronized public int getProductList(int nCategoryType, int nRateType, int nCount) throws RemoteException
	{
		int 	 nErrorCode = 0;
		
		// 1~3번째 파라메터 유효성 체크
		if(nCategoryType < 0 || nRateType < 0 || nCount < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}
		
		// Data ID 0 is the product list slot; a second request with different arguments still
		// counts as a duplicate while one is waiting.
		if(m_runMsgHandler.isExistCommand(0))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtProductList protList = new BGProtProductList();
		protList.setDataID(0);			// dataID = 0
		protList.setCategoryType(nCategoryType);
		protList.setDisplayCount(nCount);
		// nRateType is stored as the order type of the request.
		protList.setOrderType(nRateType);
		
		m_runMsgHandler.addItem(protList);
		
		return nErrorCode;		
	}
	
	/**
	 * Queues a keyword search under data ID 1; an empty keyword or any negative number returns
	 * -103, and nPageCount becomes the requested page number.
	 */
	synchronized public int searchProductByName(int nCategoryType, int nOrder, String strKeyword, int nPageCount, int nCountPerPage) throws RemoteException
	{
		int nErrorCode = 0;
		
		// 파라메터 유효성 체크
		if(BGUtility.isEmptyString(strKeyword) || nCategoryType < 0 || nOrder < 0 || nPageCount < 0 || nCountPerPage < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}
		
		if(m_runMsgHandler.isExistCommand(1))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtSearchList protSearch = new BGProtSearchList();
		protSearch.setDataID(1);	// dataID = 1
		protSearch.setCategoryType(nCategoryType);
		protSearch.setOrderType(nOrder);
		protSearch.setKeyword(strKeyword);
		protSearch.setReqPageNum(nPageCount);
		protSearch.setDisplayCount(nCountPerPage);
		
		m_runMsgHandler.addItem(protSearch);
		
		return nErrorCode;	
	}
	
	/**
	 * Queues a seller search with the same protocol class as the keyword search, told apart only
	 * by data ID 2, so a keyword search and a seller search can wait at the same time.
	 */
	synchronized public int searchProductBySeller(int nCategoryType, int nOrder, String strSeller, int nPageCount, int nCountPerPage) throws RemoteException
	{
		int nErrorCode = 0;
		
		// 파라메터 유효성 체크
		if( BGUtility.isEmptyString(strSeller) || nCategoryType < 0 || nOrder < 0 || nPageCount < 0 || nCountPerPage < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}
		
		if(m_runMsgHandler.isExistCommand(2))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtSearchList protSearch = new BGProtSearchList();
		protSearch.setDataID(2);	// dataID = 2
		protSearch.setCategoryType(nCategoryType);
		protSearch.setOrderType(nOrder);
		// The seller name goes in the keyword field; the data ID is what marks it as a seller
		// search.
		protSearch.setKeyword(strSeller);
		protSearch.setReqPageNum(nPageCount);
		protSearch.setDisplayCount(nCountPerPage);
		
		m_runMsgHandler.addItem(protSearch);
		
		return nErrorCode;	
	}
	
	/**
	 * Queues a detail request for one product under data ID 3 once the ID is known to be
	 * non-empty.
	 */
	synchronized public int getProductDetails(String strProductId) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(BGUtility.isEmptyString(strProductId))
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}
		
		if(m_runMsgHandler.isExistCommand(3))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtProdDetail protDetail = new BGProtProdDetail();
		protDetail.setDataID(3);		// dataID = 3
		protDetail.setProdID(strProductId);
		
		m_runMsgHandler.addItem(protDetail);
		
		return nErrorCode;	
	}
	
	/**
	 * Queues a preview request under data ID 4 with the same checks as the detail request.
	 */
	synchronized public int getPreviewURLs(String strProductId) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(BGUtility.isEmptyString(strProductId))
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}
		
		if(m_runMsgHandler.isExistCommand(4))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtProdPreview protProdPreview = new BGProtProdPreview();
		protProdPreview.setDataID(4);		// dataID = 4
		protProdPreview.setProdID(strProductId);
		
		m_runMsgHandler.addItem(protProdPreview);
		
		return nErrorCode;	
	}
	
	/**
	 * Queues a latest-version request under data ID 9; detail, preview and version requests use
	 * separate slots, so all three can wait at once.
	 */
	synchronized public int getLastAppVersion(String strProductId) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(BGUtility.isEmptyString(strProductId))
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		if(m_runMsgHandler == null)
		{
			nErrorCode = -101;
			return nErrorCode;
		}
		
		if(m_runMsgHandler.isExistCommand(9))
		{
			nErrorCode = -107;
			return nErrorCode;
		}
		
		BGProtLastAppVersion protLastAppVer = new BGProtLastAppVersion();
		protLastAppVer.setDataID(9);		// dataID = 9
		protLastAppVer.setProdID(strProductId);
		
		m_runMsgHandler.addItem(protLastAppVer);
		
		return nErrorCode;	
	}
	
	/**
	 * Opens the product view screen of the target app; 0 is returned once startActivity has been
	 * called, which says nothing about how the screen handles the command.
	 */
	synchronized public int invokeTstoreDetailView(String strProductId, int nGrade) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(BGUtility.isEmptyString(strProductId) || nGrade < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		// m_context must already be set here, since the package manager comes from it.
		PackageManager manager = m_context.getPackageManager();
		
		if(manager == null)
		{
			nErrorCode = -106;		// 패키지 관리자 객체를 얻지 못함
			return nErrorCode;			
		}
		
    	// Android returns null here when the package is not installed or has no launcher activity,
    	// which becomes -105 below.
    	Intent i = manager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");		// 타겟 인텐트 객체를 생성
		
    	if(i == null)
    	{
    		nErrorCode = -105;		// 타겟 인텐트 객체를 얻지 못함
			return nErrorCode;			
    	}
    	
		// =====  파라메터 메시지를 작성 =====
		String value = "PRODUCT_VIEW/" + strProductId + "/" + nGrade;
		
		// addFlags keeps the flags the launch intent already carries and adds single-top, so an
		// activity of that class already on top receives the intent through onNewIntent instead of
		// a new copy being created.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Pins the component explicitly, replacing whatever launcher activity the package manager
		// chose.
		i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        i.setAction("COLLAB_ACTION");
        // The command travels as bytes in the platform default charset; for product "P1" and grade
        // 2 the payload is the bytes of PRODUCT_VIEW/P1/2.
        i.putExtra("com.skt.skaf.COL.URI", value.getBytes());
        i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        
        // =====  인텐트를 실행함 ===== 
        m_context.startActivity(i);
        
		return nErrorCode;	
	}
	
	/**
	 * Same flow as the detail view with the PRODUCT_UPDATE command, so product "P1" with grade 0
	 * sends PRODUCT_UPDATE/P1/0.
	 */
	synchronized public int invokeTstoreUpdateView(String strProductId, int nGrade) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(BGUtility.isEmptyString(strProductId) || nGrade < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		PackageManager manager = m_context.getPackageManager();
		
		if(manager == null)
		{
			nErrorCode = -106;		// 패키지 관리자 객체를 얻지 못함
			return nErrorCode;			
		}
		
    	Intent i = manager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");		// 타겟 인텐트 객체를 생성
		
    	if(i == null)
    	{
    		nErrorCode = -105;		// 타겟 인텐트 객체를 얻지 못함
			return nErrorCode;			
    	}
    	
		// =====  파라메터 메시지를 작성 =====
		String value = "PRODUCT_UPDATE/" + strProductId + "/" + nGrade;
		
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        i.setAction("COLLAB_ACTION");
        i.putExtra("com.skt.skaf.COL.URI", value.getBytes());
        i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        
        // =====  인텐트를 실행함 ===== 
        m_context.startActivity(i);
        
		return nErrorCode;	
	}
	
	/**
	 * Unlike the product commands, the category comes before the keyword here, so category 3 and
	 * keyword "map" send SEARCH_ACTION/3/map.
	 */
	synchronized public int invokeTstoreSearchResult(int nCategoryType, String strKeyword) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(BGUtility.isEmptyString(strKeyword) || nCategoryType < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		PackageManager manager = m_context.getPackageManager();
		
		if(manager == null)
		{
			nErrorCode = -106;		// 패키지 관리자 객체를 얻지 못함
			return nErrorCode;			
		}
		
    	Intent i = manager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");		// 타겟 인텐트 객체를 생성
		
    	if(i == null)
    	{
    		nErrorCode = -105;		// 타겟 인텐트 객체를 얻지 못함
			return nErrorCode;			
    	}
    	
		// =====  파라메터 메시지를 작성 =====
		String value = "SEARCH_ACTION/" + nCategoryType + "/" + strKeyword;
		
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        i.setAction("COLLAB_ACTION");
        i.putExtra("com.skt.skaf.COL.URI", value.getBytes());
        i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        
        // =====  인텐트를 실행함 ===== 
        m_context.startActivity(i);
        
		return nErrorCode;	
	}
	
	/**
	 * Sends CATEGORY_LIST with the category then the order type, and rejects a negative value in
	 * either with -103 before the context is used.
	 */
	synchronized public int invokeTstoreCategoryList(int nCategoryType, int nOrderType) throws RemoteException
	{
		int nErrorCode = 0;
		
		if(nOrderType < 0 || nCategoryType < 0)
		{
			nErrorCode = -103;
			return nErrorCode;
		}
		
		PackageManager manager = m_context.getPackageManager();
		
		if(manager == null)
		{
			nErrorCode = -106;		// 패키지 관리자 객체를 얻지 못함
			return nErrorCode;			
		}
		
    	Intent i = manager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");		// 타겟 인텐트 객체를 생성
		
    	if(i == null)
    	{
    		nErrorCode = -105;		// 타겟 인텐트 객체를 얻지 못함
			return nErrorCode;			
    	}
    	
		// =====  파라메터 메시지를 작성 =====
		String value = "CATEGORY_LIST/" + nCategoryType + "/" + nOrderType;
		
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        i.setAction("COLLAB_ACTION");
        i.putExtra("com.skt.skaf.COL.URI", value.getBytes());
        i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        
        // =====  인텐트를 실행함 ===== 
        m_context.startActivity(i);
        
		return nErrorCode;	
	}
}
