/*
 * Holds the shared constants that this package's code compares against: connection states, status
 * codes for each agent operation, the identifiers of the agent service, install result codes with
 * matching message strings, key types and key result codes. Most result groups use 0 for success
 * and negative values for failure, while the connection states and command codes are positive.
 * Numeric values repeat across groups (-1 is both INITALIZE_ERROR_NOTEXIST and
 * CODE_SESSION_DUPLICATE_FAIL), so a code only has meaning within the group it was returned from.
 * DEBUG is a compile-time false constant, so code guarded by it is left out of the build.
 */
package com.skt.tapi.sa.stub;

/**
 * ServiceAgentStub에서 정의된 constant들
 */
public class ServiceAgentStubConstant {
	
	/**
	 * 패키지가 디버그 가능한 배포인지 확인하는 변수
	 */
	public static final boolean DEBUG = false;

	/**
	 * 대상 서비스와 해당 서비스 연결에 대한 상태값
	 */
	public static final int SERVICE_CONNECTED = 0x1;
	/**
	 * SERVICE_CONNECT_FAIL is 0x63 (99), which is positive, unlike the -99 catch-all failures
	 * below; StubConnectionHandler.sendMessageAll passes such a value through to every handler
	 * without touching any stored state.
	 */
	public static final int SERVICE_CONNECT_FAIL = 0x63;

	/**
	 * StubConnectionHandler.sendMessageAll treats SERVICE_CONNECTED (1) and SERVICE_DISCONNECTED
	 * (3) as states to deduplicate on.
	 */
	public static final int SERVICE_DISCONNECTED = 0x3;
	/**
	 * API 초기화에 대한 statusCode
	 */
	public static final int INITALIZE_SUCCESS = 0x0;
	/**
	 * -0x63 (-99) recurs as the catch-all failure in most groups below, kept apart from the small
	 * specific codes -1, -2 and so on.
	 */
	public static final int INITALIZE_FAIL = -0x63;
	public static final int INITALIZE_ERROR_NOTEXIST = -0x1;
	
	public static final int INITALIZE_ERROR_NOTSUP = -0x2;
	
	public static final int INITALIZE_ERROR_DUPLICATE = -0x3;
	
	/**
	 * API 세션에 대한 statusCode
	 */
	public static final int CODE_SESSION_FAIL = -0x63;
	/**
	 * Session failures run from -1 to -9, plus the catch-all -99 above.
	 */
	public static final int CODE_SESSION_DUPLICATE_FAIL = -0x1;
	public static final int CODE_SEESION_BLACKLIST_FAIL = -0x2;
	public static final int CODE_SESSION_UPDATE_FAIL = -0x3;
	public static final int CODE_SESSION_PID_NOTEXIST_FAIL = -0x4;
	public static final int CODE_SESSION_APPROVAL_FAIL = -0x5;
	public static final int CODE_SESSION_AGENT_UPDATE_NEEDED = -0x6;
	public static final int CODE_SESSION_NOTSUP_UPDATE_NEEDED = -0x7;
	public static final int CODE_SESSION_NOTSUP_ROAMING = -0x8;
	public static final int CODE_SESSION_AUTH_KEY_FAIL = -0x9;
	public static final int CODE_SESSION_SUCCESS = 0x0;
	
	/**
	 * 블랙리스트 업데이트에 대한 statusCode
	 */
	public static final int BLACKLIST_UPDATE_SUCCESS = 0x0;
	public static final int BLACKLIST_UPDATE_INTERFACE_ERROR = -0x1;
	public static final int BLACKLIST_UPDATE_DB_ERROR = -0x2;
	public static final int BLACKLIST_UPDATE_NETWORK_ERROR = -0x3;
	public static final int BLACKLIST_UPDATE_ROAMING_ERROR = -0x4;
	public static final int BLACKLIST_UPDATE_ERROR = -0x63;
	
	/**
	 * 블랙리스트 확인에 대한 statusCode
	 */
	public static final int BLACKLIST_VERIFY_OK = 0x0;
	public static final int BLACKLIST_VERIFY_NOTOK = -0x1;
	public static final int BLACKLIST_VERIFY_ERROR = -0x63;
	
	/**
	 * 제휴사 APP 인증 확인에 대한 statusCode
	 */
	public static final int APPROVAL_API_OK = 0x0;
	public static final int APPROVAL_API_NOT_INCLUDED = -0x1;
	public static final int APPROVAL_API_FAILED = -0x63;
	/**
	 * TEST_KEY (-2) comes after FAILED (-99) in the declarations, so declaration order is not
	 * value order; compare these by name.
	 */
	public static final int APPROVAL_API_TEST_KEY = -0x2;
	
	/**
	 * API 확인에 대한 statusCode
	 */
	public static final int API_VERIFY_OK = 0x0;
	public static final int API_VERIFY_NOTOK = -0x1;
	public static final int API_ACCESS_FAIL = -0x63;
	
	/**
	 * 블랙 리스트 추출에 대한 statusCode
	 */
	public static final int BLACLIST_GETLIST_OK = 0x0;
	public static final int BLACLIST_GETLIST_FAIL = -0x1;
	
	/**
	 * 서비스 실행에 대한 statusCode
	 */
	public static final int CMD_SESSION_CREATE = 0x0;
	/**
	 * The command codes 0, 1 and 2 overlap the status values, so a command must never be read as a
	 * status.
	 */
	public static final int CMD_SESSION_DESTORY = 0x1;
	public static final int CMD_SESSION_COMPOENT_UPDATE = 0x2;
	
	public static final String ACTION_NAME = "com.skt.tapi.sa.agent.ACTION.SERVICE";
	public static final String AGENT_PKGNAME = "com.skt.skaf.Z00000TAPI";
	public static final String AGENT_CLASS = "com.skt.tapi.sa.agent.ServiceAgent";
	
	public static final String AGENT_CHECK_VERSION = "1.2";
	
	/**
	 * Each INSTALL_CODE_* has an INSTALL_MSG_* with the same suffix. The pairing exists by name
	 * only, so a new code needs its message added by hand.
	 */
	public static final int INSTALL_CODE_SUCCESS = 0x0;
	public static final int INSTALL_CODE_FAIL = -0x63;
	public static final int INSTALL_CODE_NOT_ENOUGH_SPACE = -0x1;
	public static final int INSTALL_CODE_NO_FILE = -0x2;
	public static final int INSTALL_CODE_PARAM_ERROR = -0x3;
	public static final int INSTALL_CODE_NOT_SUP_EMULATOR = -0x4;
	public static final int INSTALL_CODE_UTIL_NEEDED_UPDATE = -0x5;
	public static final int INSTALL_CODE_BLACKLIST = -0x6;
	public static final int INSTALL_CODE_APPROVAL_API = -0x7;
	public static final int INSTALL_CODE_AUTH_KEY_ERROR = -0x8;
	
	public static final String INSTALL_MSG_SUCCESS = "Success";
	public static final String INSTALL_MSG_FAIL = "Other error";
	public static final String INSTALL_MSG_NOT_ENOUGH_SPACE = "Not enough space";
	public static final String INSTALL_MSG_NO_FILE = "No file(apk)";
	public static final String INSTALL_MSG_PARAM_ERROR = "Paramer error";
	public static final String INSTALL_MSG_NOT_SUP_EMULATOR = "Not supported emulator";
	public static final String INSTALL_MSG_UTIL_NEEDED_UPDATE = "T store Utility needed update";
	public static final String INSTALL_MSG_BLACKLIST = "Blacklist error";
	public static final String INSTALL_MSG_APPROVAL_API = "Not approval api";
	public static final String INSTALL_MSG_AUTH_KEY_ERROR = "Auth key error";
	
	/**
	 * 0x13a6 is 5030 and 0x13a7 is 5031. These are consecutive and lie well outside the 0 to -99
	 * status range.
	 */
	public static final int INSTALL_NOTIFY_TYPE_START = 0x13a6;
	public static final int INSTALL_NOTIFY_TYPE_END = 0x13a7;
	
	/**
	 * Key types are two-character strings compared as text, so "1" does not match "01".
	 */
	public static final String KEY_TYPE_TEST = "00";
	public static final String KEY_TYPE_SERVICE = "01";
	
	/**
	 * The key results use -1 to -6 for specific failures and -99 as the catch-all.
	 */
	public static final int KEY_OK = 0x0;
	public static final int KEY_FAIL = -0x63;
	public static final int KEY_TERMINATE_FAIL = -0x1;
	public static final int KEY_NOTEXIST_FAIL = -0x2;
	public static final int KEY_UNKNOWN_TYPE_FAIL = -0x3;
	public static final int KEY_FORMAT_FAIL = -0x4;
	public static final int KEY_NOTUSED = -0x5;
	public static final int KEY_BLACKLIST_FAIL = -0x6;
	
	/**
	 * START (0) and END (1) reuse the values of CMD_SESSION_CREATE and CMD_SESSION_DESTORY.
	 */
	public static final int CODE_SESSION_UPDATE_START = 0x0;
	public static final int CODE_SESSION_UPDATE_END = 0x1;
}
