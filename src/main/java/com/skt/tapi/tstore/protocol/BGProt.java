/*
 * Holds the constant strings that every protocol object shares: the command names sent as CMD, the
 * SOAP method names, two parallel sets of service endpoints, the server's eight-digit return codes
 * and the response keys. The fields are instance finals rather than statics, so subclasses such as
 * BGProtCategoryList read them directly as inherited members, and each protocol object carries its
 * own copy. BGProtBase compares the return codes to map them to negative integers, and it uses the
 * two KEY_RETURN keys to read every response.
 */
package com.skt.tapi.tstore.protocol;

/**
 * 프로토콜 관련 요청/응답 URL, 명령어 등을 담고 있는 부모 프로토콜 정의 클래스 
 */
public class BGProt 
{
    // 서비스 지원 여부 관련 명령 값
	public final String CMD_SUPPORT_VOD        = "isSupportVod";
	public final String CMD_SUPPORT_EBOOK      = "isSupportEbook";
	public final String CMD_SUPPORT_COMIC      = "isSupportComic";
	
	// 상품 정보 리스트 관련 명령 값
	public final String CMD_PRODUCT_LIST       = "getProductList";
	public final String CMD_SEARCH_BY_NAME     = "getSearchProductByName";
	public final String CMD_SEARCH_BY_SELLER   = "getSearchProductBySeller";
	
	// 상품 정보 관련 명령 값
	public final String CMD_PRODUCT_DETAIL     = "getProductDetail";
	public final String CMD_PREVIEW_URLS       = "getPreviewURL";
	/**
	 * Sent in the request string as the CMD value; BGProtCategoryList puts this one into
	 * m_strCommand, which getCommand returns while the request is being built.
	 */
	public final String CMD_CATEGORY_LIST      = "getCategoryList";
	public final String CMD_LAST_APP_VERSION   = "getLastAppVersion";
	
	// 서비스 지원 여부 관련 서비스명 값
	public final String MTH_SUPPORT_VOD        = "";
	public final String MTH_SUPPORT_EBOOK      = "reqIsSupportEbook";
	public final String MTH_SUPPORT_COMIC      = "reqIsSupportComic";
	
	// 상품 정보 리스트 관련 서비스명 값
	public final String MTH_PRODUCT_LIST       = "reqGetProductList";
	public final String MTH_SEARCH_BY_NAME     = "reqGetSearchProductByName";
	public final String MTH_SEARCH_BY_SELLER   = "reqGetSearchProductBySeller";
	
	// 상품 정보 관련 서비스명 값
	public final String MTH_PRODUCT_DETAIL     = "reqGetProductDetail";
	public final String MTH_PREVIEW_URLS       = "reqGetPreviewURL";
	/**
	 * Used as the SOAP method name for both the outer request and the inner parameter object that
	 * BGNetManager builds.
	 */
	public final String MTH_CATEGORY_LIST      = "reqGetCategoryList";
	public final String MTH_LAST_APP_VERSION   = "reqGetLastAppVersion";
	
	// 서비스 지원 여부 관련 URL 값
	public final String URL_COMMERCE_SUPPORT_VOD        = "";
	/**
	 * Subclasses copy an endpoint from this URL_COMMERCE_ group into m_strURL; BGProtCategoryList
	 * takes its URL from here rather than from the URL_ group below.
	 */
	public final String URL_COMMERCE_SUPPORT_EBOOK      = "http://cert-api.example:40030/cert/ReqIsSupportEbook?wsdl";
	public final String URL_COMMERCE_SUPPORT_COMIC      = "http://cert-api.example:40030/cert/ReqIsSupportComic?wsdl";
	
	// 상품 정보 리스트 관련 URL 값
	public final String URL_COMMERCE_PRODUCT_LIST       = "http://cert-api.example:40030/cert/ReqGetProductList?wsdl";
	public final String URL_COMMERCE_SEARCH_BY_NAME     = "http://cert-api.example:40030/cert/ReqGetSearchProductByName?wsdl";
	public final String URL_COMMERCE_SEARCH_BY_SELLER   = "http://cert-api.example:40030/cert/ReqGetSearchProductBySeller?wsdl";
	
	// 상품 정보 관련 URL 값
	public final String URL_COMMERCE_PRODUCT_DETAIL     = "http://cert-api.example:40030/cert/ReqGetProductDetail?wsdl";
	public final String URL_COMMERCE_PREVIEW_URLS       = "http://cert-api.example:40030/cert/ReqGetPreviewURL?wsdl";
	public final String URL_COMMERCE_CATEGORY_LIST      = "http://cert-api.example:40030/cert/ReqGetCategoryList?wsdl";
	public final String URL_COMMERCE_LAST_APP_VERSION   = "http://cert-api.example:40030/cert/ReqGetLastAppVersion?wsdl";
	
	// 서비스 지원 여부 관련 URL 값
	public final String URL_SUPPORT_VOD        = "";
	/**
	 * Same service paths as the URL_COMMERCE_ group but on a different host; moving a subclass's
	 * m_strURL between the groups changes only the server that is reached.
	 */
	public final String URL_SUPPORT_EBOOK      = "http://203.0.113.10:40030/cert/ReqIsSupportEbook?wsdl";
	public final String URL_SUPPORT_COMIC      = "http://203.0.113.10:40030/cert/ReqIsSupportComic?wsdl";
	
	// 상품 정보 리스트 관련 URL 값
	public final String URL_PRODUCT_LIST       = "http://203.0.113.10:40030/cert/ReqGetProductList?wsdl";
	public final String URL_SEARCH_BY_NAME     = "http://203.0.113.10:40030/cert/ReqGetSearchProductByName?wsdl";
	public final String URL_SEARCH_BY_SELLER   = "http://203.0.113.10:40030/cert/ReqGetSearchProductBySeller?wsdl";
	
	// 상품 정보 관련 URL 값
	public final String URL_PRODUCT_DETAIL     = "http://203.0.113.10:40030/cert/ReqGetProductDetail?wsdl";
	public final String URL_PREVIEW_URLS       = "http://203.0.113.10:40030/cert/ReqGetPreviewURL?wsdl";
	public final String URL_CATEGORY_LIST      = "http://203.0.113.10:40030/cert/ReqGetCategoryList?wsdl";
	public final String URL_LAST_APP_VERSION   = "http://203.0.113.10:40030/cert/ReqGetLastAppVersion?wsdl";
	
	// 리턴 코드 정의(성공)
    public final String RESULT_SUCCESS                   = "00000000";
    
    // 리턴 코드 정의(실패)
    public final String RESULT_FAIL_DECORDING               = "00100001";
    /**
     * BGProtBase.convertErrorCode maps these failure codes, in listing order, to -200 through
     * -216, so "00100002" gives -201; the success code maps to 0.
     */
    public final String RESULT_INVALID_PARAM                = "00100002";
    public final String RESULT_SESSION_TIMEOUT              = "00100003";
    public final String RESULT_INVALID_API_CD               = "00100004";
    public final String RESULT_NON_EXISTENT_KEY_NUM         = "00100007";
    public final String RESULT_NOT_SETTLED_APP              = "00100008";
    public final String RESULT_NOT_REGIST_MDN               = "00100009";
    public final String RESULT_EXPIRED_TEST_KEY             = "00100010";
    public final String RESULT_USE_OVERTIME_TEST_KEY        = "00100011";
    public final String RESULT_NOT_RECOGNITION_API          = "00100012";
    public final String RESULT_NOT_ISSUED_KEY_NUM           = "00100013";
    public final String RESULT_NOT_EQUAL_KEY_NUM           = "00100017";
    public final String RESULT_NOT_FOUND_DATA              = "00100995";
    public final String RESULT_UNKOWN_EXCEPTION            = "00100996";
    public final String RESULT_SYSTEM_CONNECT_ERROR        = "00100997";
    public final String RESULT_SYSTEM_ERROR                = "00100998";
    public final String RESULT_API_CENTER_ERROR            = "00100999";

    /**
     * Names of the two fields that BGProtBase.parseSoapObject reads from every response: the
     * return code string and the return message.
     */
    public final String KEY_RETURN_CODE = "retCode";
    public final String KEY_RETURN_MSG = "retMessage";
    
    public final String KEY_RESULT_CODE  = "result_code";
    public final String KEY_COMMAND = "cmd";
    
    // 서비스 지원 여부 관련 키 값
    public final String KEY_SUPPORT_YN  = "support_yn";
}
