package com.skt.tapi.sa.stub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.skt.tapi.sa.stub.connection.StubConnectionEvent;
import com.skt.tapi.sa.stub.connection.StubConnectionHandler;
import com.skt.tapi.sa.stub.event.IInstallEventListener;
import com.skt.tapi.sa.stub.event.InstallEvent;
import com.skt.tapi.sa.util.DeviceUtil;
import com.skt.tapi.sa.util.MLog;
import com.skt.tapi.sa.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SA 접근과 기능 요청을 호출하는 Stub 클래스이다.<br>
 * {@link #initialize(Context, Handler)} 를 호출하여 SA로 접근하기를 권장한다.<br>
 * 
 * 
 * <B>Sample code</B><br>
 * <pre>
 * <code><blockquote><br><br><br><br><br><br><br><br><br><br>
 *      * 초기화 코드 <br>
 *      stub = ServiceAgentStub.getInstance();<br>
 *      stub.initialize(this, mConnectHandler);	// 서비스 객체/컨텍스트, 핸들러 등록 <br>
 *      private Handler mConnectHandler = new Handler() {<br>
 *      @Override<br>
 *      public void handleMessage(android.os.Message msg) {<br>
 *      switch (msg.arg1) {<br>
 *      case ServiceAgentStub.STATE_CONNTECTED:<br>
 *      // msg.obj = null;<br>
 *      break;<br>
 *      case ServiceAgentStub.STATE_DISCONNTECTED:<br>
 *      // msg.obj = null;<br>
 *      break;<br>
 *      case ServiceAgentStub.STATE_CONNTECT_FAILED:<br>
 *      // msg.obj = String Class<br>
 *      break;<br>
 *      }<br>
 *      }<br>
 *      };<br><br><br><br><br><br><br><br><br><br>
 * </blockquote></code></pre>
 * <br/>
 *
 */


public class ServiceAgentStub {

	/** state 연결중 */
	public static final int STATE_CONNTECTING = 0;
	
	/** state 연결 */
	public static final int STATE_CONNTECTED = 1;
	
	/** state 연결 해제 중 */
	public static final int STATE_DISCONNTECTING = 2;
	
	/** state 연결 해제 */
	public static final int STATE_DISCONNTECTED = 3;
	
	/** state 연결 실패 */
	public static final int STATE_CONNTECT_FAILED = 99;
	
	/** LOG 식별자 */
	private static final String TAG = "com.skt.tapi.sa.agent";
	
	/** Singleton Instance */
	private static ServiceAgentStub mInstance = null;
	
	/** Application Context */
	private Context mContext = null;
	
	/** AIDL Binder */
	public IServiceAgentRemoteInterface mServiceAgentRemoteInterface = null;

	/** Service state handler */
	private StubConnectionHandler mConnectionHandler = null;
	
	/** Install event list */
	private ConcurrentHashMap<Integer, InstallEvent> mInstallEventList = null;
		
	/** Agent version name */
	private String agentVersionname = "0.0";
	
	/** 
	 * SA 컴포넌트
	 * By default project
	 */
	private static final ComponentName agentComponent = new ComponentName("com.skt.skaf.Z00000TAPI", "com.skt.tapi.sa.agent.ServiceAgent");	
	
	/**
	 * The binder is wrapped and a session is requested at once. Handlers only hear
	 * STATE_CONNTECTED later, when the session callback with cmd 0 and code 0 arrives.
	 */
	private ServiceConnection mServiceAgentConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			MLog.d(TAG, getClass(), "onServiceConnected", "bind connected");
			mServiceAgentRemoteInterface = IServiceAgentRemoteInterface.Stub.asInterface(service);
			try {
				mServiceAgentRemoteInterface.createSession(mContext.getPackageName(), mServiceAgentCallback);
			} catch (RemoteException e) {
				// Handled as a refused session: every waiting handler hears STATE_CONNTECT_FAILED
				// with arg1 -99.
				MLog.e(TAG, "onServiceConnected createSession exception", e);
				sessionCreateFailed(STATE_CONNTECT_FAILED, -99, 0);
			}
		}
			
		public void onServiceDisconnected(ComponentName className) {
			try {
				MLog.d(TAG, getClass(), "onServiceDisconnected", "bind disconnected");
				
				// On an unexpected disconnect every registered handler gets STATE_DISCONNTECTED
				// and is dropped. The binding is released before mContext is cleared, so the
				// system does not reconnect a stub without a context; later remote calls fall
				// into their catch blocks and return their failure values, and the next
				// initialize binds afresh.
				mServiceAgentRemoteInterface = null;
				if (mConnectionHandler.getCount() > 0) {
					mConnectionHandler.sendMessageAll(STATE_DISCONNTECTED, 0, 0, null);
				}
				mConnectionHandler.removeAll();
				mConnectionHandler.setState(STATE_DISCONNTECTED);
				mContext.unbindService(mServiceAgentConnection);
				mContext = null;
			} catch (Exception e) {
				MLog.e(TAG, "onServiceDisconnected exception", e);
			}
		}
	};

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first called getInstance.
	 */
	private Handler agentCallbackHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// msg.what carries cmd and obj carries the AgentCallbackInfo built in
			// onSessionCallback; the null check guards any other sender.
			AgentCallbackInfo agentCallbackInfo = (AgentCallbackInfo) msg.obj;
			if( agentCallbackInfo == null ) {
				MLog.e(TAG, getClass(), "agentCallbackHandler", "agent callback info is null");
			} else {
				final int cmd = agentCallbackInfo.getCmd();
				final int code = agentCallbackInfo.getCode();
				final int extra = agentCallbackInfo.getExtra();
				final String msg1 = StringUtil.replaceNull(agentCallbackInfo.getMsg1());
				final String msg2 = StringUtil.replaceNull(agentCallbackInfo.getMsg2());
				
				switch(cmd){
				case 0:		// 세션 생성 결과
					// Only code 0 counts as success. Any other code reaches handlers as arg1 of
					// STATE_CONNTECT_FAILED.
					if (code == 0) {
						sessionCreateSuccess(STATE_CONNTECTED, 0, 0);
					} else {
						MLog.e(TAG, getClass(), "agentCallbackHandler", "session create failed \n"
								+" > cmd:"+agentCallbackInfo.getCmd()+"\n"
								+" > code:"+agentCallbackInfo.getCode()+"\n"
								+" > extra:"+agentCallbackInfo.getExtra()+"\n"
								+" > msg1:"+agentCallbackInfo.getMsg1()+"\n"
								+" > msg2:"+agentCallbackInfo.getMsg2());
						
						sessionCreateFailed(STATE_CONNTECT_FAILED, code, 0);
					}
					break;
					
				// Codes -3 and -4 are dropped silently. Codes 0 and 1 show msg1 as a long toast
				// when it is not empty. Any other code is ignored.
				case 2:		// 블랙리스트 갱신 결과
					switch( code ) {
					case -3:	// 파라미터 오류
					case -4:	// DB 오류
						break;
					case 0:		// 블랙리스트 갱신됨
					case 1:		// 갱신 필요 없음(최신 버전임)
						try {
							String toastMsg = agentCallbackInfo.getMsg1();
							if( StringUtil.isNotNull(toastMsg) ) {
								Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
							}
						} catch(Exception e) {
							MLog.e(TAG, "", e);
						}
						break;
					}
					break;
					
				// Unknown cmd values are logged and passed to the base Handler, which does nothing
				// with them.
				default:
					MLog.e(TAG, getClass(), "agentCallbackHandler", "unknown message cmd:"+cmd+", code:"+code);
					super.handleMessage(msg);
					break;
				}
			}
		}
	};

	/**
	 * These methods run on binder threads. Session results are forwarded to agentCallbackHandler,
	 * so connection state changes happen on its looper.
	 */
	private IServiceAgentRemoteCallback mServiceAgentCallback = new IServiceAgentRemoteCallback.Stub() {
		public void onSessionCallback(int cmd, int code, int extra, String msg1, String msg2) throws RemoteException {
			AgentCallbackInfo agentCallbackInfo = new AgentCallbackInfo();
			agentCallbackInfo.setCmd(cmd);
			agentCallbackInfo.setCode(code);
			agentCallbackInfo.setExtra(extra);
			agentCallbackInfo.setMsg1(msg1);
			agentCallbackInfo.setMsg2(msg2);
			Message sendMsg = agentCallbackHandler.obtainMessage(cmd, agentCallbackInfo);
			agentCallbackHandler.sendMessage(sendMsg);			
		}

		// Install results are not forwarded; the listener is called directly on the binder thread.
		// An unknown callbackId is ignored, and the entry is removed after the first result, so a
		// second result for the same id is dropped.
		public void installSuccess(int callbackId, Uri uri, String packageName) throws RemoteException {
			InstallEvent installEvent = mInstallEventList.get(callbackId);
			if( installEvent != null ) {
				installEvent.getInstallEventListener().installSuccess(uri, packageName);
				mInstallEventList.remove(callbackId);
			}
		}

		public void installError(int callbackId, Uri uri, int code, String msg) throws RemoteException {
			InstallEvent installEvent = mInstallEventList.get(callbackId);
			if( installEvent != null ) {
				installEvent.getInstallEventListener().installError(uri, code, msg);
				mInstallEventList.remove(callbackId);
			}			
		}
	};

	/**
	 * 기본 생성자. 캡슐화하렴.
	 * 
	 */
	private ServiceAgentStub() {
		
		// A new stub starts as STATE_DISCONNTECTED, so the first initialize takes the bind path.
		mConnectionHandler = new StubConnectionHandler();
		mConnectionHandler.setState(STATE_DISCONNTECTED);
		mServiceAgentRemoteInterface = null;
		mInstallEventList = new ConcurrentHashMap<Integer, InstallEvent>();
	}

    /**
     * 이 클래스의 유일한 객체를 얻음<br>
     * 
     * @return ServiceAgentStub 객체 
     * 
     */
	public static ServiceAgentStub getInstance() {
		// The class lock means only one instance is created even when threads race on the first
		// call.
		synchronized (ServiceAgentStub.class) {
			if (mInstance == null) {
				mInstance = new ServiceAgentStub();
			}
		}
		return mInstance;
	}

	// 멤버 함수
	
    /**
     * Key 정보를 요청한다.<br>
     * - TAPI 응용프로그램의 apk name을 이용하여 해당 key정보를 요청
     *
     * @return KeyInfoDTO key 정보 데이터를 반환 한다.
     * 
     */    
	public KeyInfoDTO getKeyInfo() {
		KeyInfoDTO keyInfo = null;
		try {
			// Any exception, including one from calling before a connection exists or after a
			// disconnect, yields a KeyInfoDTO with code -99 instead of throwing.
			keyInfo = mServiceAgentRemoteInterface.getKeyInfo(mContext.getPackageName());
		} catch (Exception e) {
			MLog.e(TAG, "", e);
			keyInfo = new KeyInfoDTO();
			keyInfo.setCode(-99);			
		}
		return keyInfo;
	}

    /**
     * Key 정보를 요청한다.<br>
     * - TAPI 응용프로그램의 apk name을 이용하여 해당 key정보를 요청
     *
     * @param appPkgname 외부 호출자 APK(응용프로그램)의 패키지명
     * 
     * @return KeyInfoDTO key 정보 데이터를 반환 한다.
     * 
     */    
	public KeyInfoDTO getKeyInfo(String appPkgname) {
		KeyInfoDTO keyInfo = null;
		try {
			keyInfo = mServiceAgentRemoteInterface.getKeyInfoEx(mContext.getPackageName(), appPkgname);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
			keyInfo = new KeyInfoDTO();
			keyInfo.setCode(-99);			
		}
		return keyInfo;
	}

    /**
     * 파라미터 암호화를 요청한다.<br>
     * - TAPI 응용프로그램의 apk name을 이용하여 암호화된 파라미터값을 요청
     * - 파라미터가 없는 api를 요청할 경우(data 파라미터가 null 같은 경우) null 파라미터로 요청해야 한다.<br>
     * e.g) NetworkUtils.getNetworkInfo("response", null) 의 경우 두번째 파라미터를 null 로 설정<br>
     * {@link #getKeyInfo()} 에서 반환 받은 callbackid를 파라미터로 지정해야 함.<br>
     * AIDL 확장 : 동기
     *
     * @param data 원본 데이터
     * @param keyNo 해당 데이터의 keyNo(keyInfo 정보)
     * 
     * @return String 데이터를 반환 한다.
     * 
     */    
	public String getParamEncoding(String data, String keyNo) {
		// On any exception the result is the empty string.
		String rtnParam = "";
		
		try {
			rtnParam = mServiceAgentRemoteInterface.getParamEncode(mContext.getPackageName(), data, keyNo);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return rtnParam;
	}

    /**
     * 파라미터 암호화를 요청한다.<br>
     * - TAPI 응용프로그램의 apk name을 이용하여 암호화된 파라미터값을 요청
     * - 파라미터가 없는 api를 요청할 경우(data 파라미터가 null 같은 경우) null 파라미터로 요청해야 한다.<br>
     * e.g) NetworkUtils.getNetworkInfo("response", null) 의 경우 두번째 파라미터를 null 로 설정<br>
     * {@link #getKeyInfo()} 에서 반환 받은 callbackid를 파라미터로 지정해야 함.<br>
     * AIDL 확장 : 동기
     *
     * @param appPkgname 외부 호출자 APK(응용프로그램)의 패키지명
     * @param data 원본 데이터
     * @param keyNo 해당 데이터의 keyNo(keyInfo 정보)
     * 
     * @return String 데이터를 반환 한다.
     * 
     */    
	public String getParamEncoding(String appPkgname, String data, String keyNo) {
		String rtnParam = "";
		
		try {
			rtnParam = mServiceAgentRemoteInterface.getParamEncodeEx(mContext.getPackageName(), appPkgname, data, keyNo);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return rtnParam;
	}

    /**
     * REST 호출 api 유효성을 검증한다.<br>
     * - AIDL확장 : 동기(paramEnc 사용에 필요)
     *
     * @param appPkgname 
     * @param apiName
     * 
     * @return int 검증 코드 반환. 0:성공/그외:실패
     *             
     */ 	
	public int verifyApi(String appPkgname, String apiName) {
		// -99 is returned when the remote call cannot be made or throws.
		int rtn = -99;
		try {
			rtn = mServiceAgentRemoteInterface.verifyApi(mContext.getPackageName(), appPkgname, apiName);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return rtn;
	}

    /**
     * 블랙 리스트를 검증한다.<br>
     * - 블랙리스트를 AIDL 확장하여 응용프로그램에 반환한다(조건에 의해 사용할 수 있도록)
     * 
     * @return BlackListDTO Blacklist 결과 dto class. null 인경우 접근할 수 없음.
     * 
     */    
	public BlackListDTO getBlackList() {
		BlackListDTO o = null;
		try {
			o = mServiceAgentRemoteInterface.getBlackList(mContext.getPackageName());
			// A non-zero code, or a null reply (its exception is caught), yields null, which
			// callers treat as no access.
			if (o.getCode() != 0) {
				o = null;
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
			
		}
		return o;
	}	

    /**
     * 블랙 리스트를 검증한다.<br>
     * - 블랙리스트를 AIDL 확장하여 응용프로그램에 반환한다(조건에 의해 사용할 수 있도록)
     * 
     * @return int 검증 코드 반환. 0:성공/그외:실패
     * 
     */    
	public int verifyBlackList(String appPkgname) {
		int rtn = -99;
		try {
			rtn = mServiceAgentRemoteInterface.verifyBlackList(mContext.getPackageName(), appPkgname);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
			
		}
		return rtn;
	}	
	
    /**
     * 블랙 리스트를 검증한다.<br>
     * - 블랙리스트를 AIDL 확장하여 응용프로그램에 반환한다(조건에 의해 사용할 수 있도록)
     * <br/><br/>
     * LOCAL 데이터 무결성을 검증한다.
     * 
     * @return int 검증 코드 반환. -1:블랙리스트 대상/-99:그외
     * 
     */
	public int verifyBlackList(BlackListDTO blackListDTO, String appPkgname) {
		// A purely local check. It returns -1 only when an entry has the same package name and its
		// app version equals the installed version code; every other case, including no match,
		// returns -99.
		int rtn = -99;
		
		try {
			if( blackListDTO != null ) {
				// A version of 0 or below, the default, skips the check entirely.
				if( blackListDTO.getVersion() > 0 ) {
					List<BlackListInfoDTO> iList = blackListDTO.getBlackListInfoDTO();			
					if( iList != null ) {
						Iterator<BlackListInfoDTO> blackListIt = iList.iterator();
						while( blackListIt.hasNext() ) {		
							BlackListInfoDTO dto = blackListIt.next();
							if( dto != null ) {
								if ( StringUtil.equals(appPkgname, dto.getPackageName()) ){
									// The installed version code is looked up with mContext. If
									// mContext is null the exception path returns -99.
									int curappVersionCode = DeviceUtil.getVersionCode(mContext, appPkgname);
									if( curappVersionCode == dto.getAppVersion() ) {
										rtn = -1;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			rtn = -99;
			MLog.e(TAG, "verifyBlackList result:"+rtn, e);
			
		}
		
		return rtn;
	}	
	
	
    /**
     * 블랙 리스트를 갱신한다. <br>
	 * - 반환 코드 <br>
	 * > 0 : 블랙리스트 갱신됨 <br>
	 * > 1 : 갱신 필요 없음. <br> 최신버전임<br>
	 * > -3 : 파라미터 오류<br>
	 * > -4 : DB 오류<br>
     * 
     * @return int 조회 결과 반환. -1:fail/0:성공/기타:성공
     * 
     */    

	public int updateBlackList() {
		// Returns the remote result (0, 1, -3 or -4 per the doc above), or -99 when the call
		// fails.
		int rtn = -99;
		try {
			rtn = mServiceAgentRemoteInterface.updateBlackList(mContext.getPackageName());
		} catch (Exception e) {
			MLog.e(TAG, "", e);
			
		}
		return rtn;
	}	

	
    /**
     * SA로 응용프로그램을 설치 요청한다.<br>
     * 설치결과는 listener에서 받게 된다.<br>
     * 응용프로그램을 받을 사이트에서 해당 결과를 받아야 하는 경우 Receiver 를 등록 해야 한다.<br>
     * SA에서 broadcast 된다.<br>
     * 비동기 AIDL확장 명세
     * 
     * @param uri 
     * @param apiFullName
     * @param listener
     * 
     */      
	public void installApplication(Uri uri, String apiFullName, IInstallEventListener listener) {		

		// A null listener is only logged. A null uri is reported to the listener at once with code
		// -3.
		if( listener == null ) {
			MLog.e(TAG, getClass(), "installApplication", "parameter listener is null");
		} else if( uri == null) {
			MLog.e(TAG, getClass(), "installApplication", "parameter uri is null");
			listener.installError(uri, -3, "Paramer error");
		} else {			
	
			InstallEvent installEvent = new InstallEvent();				
			installEvent.setUri(uri);
			installEvent.setInstallEventListener(listener);	
				
			// The event's hashCode is the callback id. It is registered before the remote call so
			// that a result arriving on a binder thread during the call finds it.
			mInstallEventList.put(installEvent.hashCode(), installEvent);	
			try {
				mServiceAgentRemoteInterface.installApplication(mContext.getPackageName(), 
						installEvent.hashCode(), uri, apiFullName);
				
			} catch (Exception e) {
				// On failure the listener gets -99 and the entry is removed, so no later callback
				// can reach it.
				listener.installError(uri, -99, "Other error");
				mInstallEventList.remove(installEvent.hashCode());
				MLog.e(TAG, "", e);
			}
		}
	}
	
	/**
	 * 응용프로그램에서 SA에 등록된 응용프로그램 중  본 응용프로그램지정 명령어 그룹 접근 권한 리스트을 요청한다<br.>
	 * 동기 AIDL 명세
	 * 
	 * @return String[] 리스트
	 * 
	 */
	public String[] getApprovalApiList() {
		
		return getApprovalApiList(mContext.getPackageName());
	}	

	/**
	 * 응용프로그램에서 SA에 등록된 응용프로그램 중  본 응용프로그램지정 명령어 그룹 접근 권한 리스트을 요청한다<br.>
	 * 동기 AIDL 명세
	 * 
	 * @return String[] 리스트
	 * 
	 */
	public String[] getApprovalApiList(String appPkgname) {
		
		String[] apiFullName = null;
		try {
			apiFullName = mServiceAgentRemoteInterface.getApprovalApiList(mContext.getPackageName(), appPkgname);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
			
		}
		return apiFullName;
	}		
	
	/**
	 * TAPI 응용프로그램에서 특정 응용프로그램(api)에 대한 기능 접근 요청을 합니다.<br.>
	 * 여기에서 하는 것은 TAPI 응용프로그램이 유효한 기능 접근권한 그룹을 가졌는지 검사한다.<br.>
	 * 동기 AIDL 명세
	 * 
	 * @param apiFullName 체크할 api 이름
	 * @return 응용프로그램의 기능 접근권한 그룹에 대해서 통과하면 0, 아니면 에러코드<br>
	 * 
	 */
	public int verifyApprovalApi(String apiFullName) {
		return verifyApprovalApi(mContext.getPackageName(), apiFullName);
	}	
	
	/**
	 * TAPI 응용프로그램에서 특정 응용프로그램(api)에 대한 기능 접근 요청을 합니다.<br.>
	 * 여기에서 하는 것은 TAPI 응용프로그램이 유효한 기능 접근권한 그룹을 가졌는지 검사한다.<br.>
	 * 동기 AIDL 명세
	 * 
	 * @param appPkgname 체크할 응용프로그램 패키지명
	 * @param apiFullName 체크할 api 이름
	 * @return 응용프로그램의 기능 접근권한 그룹에 대해서 통과하면 0, 아니면 에러코드<br>
	 * 
	 */
	public int verifyApprovalApi(String appPkgname, String apiFullName) {
		int iRst = -99;
		try {
			iRst = mServiceAgentRemoteInterface.verifyApprovalApi(mContext.getPackageName(), appPkgname, apiFullName);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return iRst;
	}	
	
	/**
     * Initialization<br>
     * Bind SA service<br>
     * 
     * @param context
     * @param handler
     * 
     * @return int result.<br>
     * 0: request success.<br>
     * etc: error<br>
     * 
     */      
	public int initialize(Context context, Handler handler) {
		// Return codes: 0 means the request was accepted and the result arrives through the
		// handler. 99 means both arguments were null, -3 a handler already registered, -2 an agent
		// that is missing or too old, and -99 a bind failure or exception.
		int rtn = 0;
		
		if (context == null && handler == null) {
			MLog.e(TAG, getClass(), "initialize", "param is null(99)");
			rtn = 99;
		} else {
			try {
				// Duplicate registration is detected by handler identity.
				StubConnectionEvent connectionEvent = mConnectionHandler.find(handler);				

				if ( connectionEvent != null) {
					MLog.e(TAG, getClass(), "initialize", "initialize duplicate request error");
					rtn = -3;
				} else if (mConnectionHandler.getState() == STATE_CONNTECTED) {
					// Already connected: the handler is added and sent STATE_CONNTECTED
					// immediately.
					mConnectionHandler.addAndSendConnectionedMessage(handler, STATE_CONNTECTED);
				} else if (mConnectionHandler.getState() == STATE_CONNTECTING) {
					// A bind is in progress: the handler waits and is notified together with the
					// others when the session result arrives.
					mConnectionHandler.add(handler, STATE_CONNTECTING);
				} else {
					// The context is stored before the agent check and is kept even when the check
					// fails.
					mContext = context;			
					
					if (!isIntentAvailable(context)) {
						MLog.e(TAG, getClass(), "initialize", " intent 'com.skt.tapi.sa.agent.ACTION.SERVICE' not exist");
						// arg1 -6 marks an agent that is missing or unsupported; this handler is
						// not registered.
						mConnectionHandler.sendMessage(handler, STATE_CONNTECT_FAILED, -6, 0, null);					
						mConnectionHandler.setState(STATE_CONNTECT_FAILED);
						rtn = -2;
					} else {									

						Intent sa_intent = new Intent();
						sa_intent.setAction("com.skt.tapi.sa.agent.ACTION.SERVICE");
						// Binds by explicit component as well as by action.
						sa_intent.setComponent(agentComponent);
						
						if (mContext.bindService(sa_intent, mServiceAgentConnection, Context.BIND_AUTO_CREATE)) {
							// The state becomes STATE_CONNTECTING only after bindService accepts.
							// STATE_CONNTECTED is set later, in sessionCreateSuccess.
							mConnectionHandler.setState(STATE_CONNTECTING);
							mConnectionHandler.add(handler, STATE_CONNTECTING);										
						} else {
							MLog.e(TAG, getClass(), "initialize", "bind action(com.skt.tapi.sa.agent.ACTION.SERVICE) failed");
							rtn = -99;
							mConnectionHandler.setState(STATE_CONNTECT_FAILED);
							// Every waiting handler is told of the failure with arg1 -99 and then
							// dropped.
							mConnectionHandler.sendMessageAll(STATE_CONNTECT_FAILED, -99, 0, null);
							mConnectionHandler.removeAll();
						}
					}
				}					
			} catch (Exception e) {
				MLog.e(TAG, "", e);
				rtn = -99;			
				// On an exception only this handler is told of the failure (arg1 0) and removed.
				mConnectionHandler.sendMessage(handler, STATE_CONNTECT_FAILED, 0, 0, null);
				mConnectionHandler.remove(handler);
			}
		}
		return rtn;
	}

	/**
	 * Session 해제 요청한다.<br>
	 * Unbind SA service<br>
	 * 
	 * @param handler
	 * 
	 */ 	
	public void finalize(Handler handler) {
		// This takes a Handler, so it overloads rather than overrides Object.finalize and is never
		// called by the garbage collector.
		try {
			
			MLog.d(TAG, getClass(), "finalize", "session count:"+mConnectionHandler.getCount()+", state:"+mConnectionHandler.getState());

			try {
				StubConnectionEvent connectionEvent = mConnectionHandler.find(handler);
				
				if (connectionEvent != null) {
					// The handler is notified before it is removed.
					mConnectionHandler.sendMessage(handler, STATE_DISCONNTECTED, 0, 0, null);
					mConnectionHandler.modify(handler, STATE_DISCONNTECTED);						
					mConnectionHandler.remove(handler);
				}
			} catch (Exception e) {
				MLog.e(TAG, "", e);
			}
			
			// Only the removal of the last handler tears the connection down.
			if (mConnectionHandler.getCount() == 0) {
				if (  mConnectionHandler.getState() != STATE_DISCONNTECTED) {

					// The state is set first so that a repeated call with no handlers skips the
					// teardown.
					mConnectionHandler.setState(STATE_DISCONNTECTED);
					if (mContext != null) {
				
						if (mServiceAgentRemoteInterface != null) {
							try {
								MLog.d(TAG, getClass(), "finalize", " ## request destorySession");
								// The session is destroyed while still bound, before
								// unbindService.
								mServiceAgentRemoteInterface.destorySession(mContext.getPackageName());
							} catch (Exception e) {
								MLog.e(TAG, "", e);
							}
						}
						
						
						MLog.d(TAG, getClass(), "finalize", " ## request unbindService");
						try {
							mContext.unbindService(mServiceAgentConnection);
						} catch (Exception e) {
							MLog.e(TAG, "", e);
						}
						// Pending install events are cleared, so their listeners never receive a
						// result.
						mServiceAgentRemoteInterface = null;
						mInstallEventList.clear();
						mConnectionHandler.removeAll();
					}
				}
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
	}
	
	/**
	 * TAPI의 버전이 사용할 수 있는 버전이 맞는지 체크<br/>
	 * 1.2 이상
	 * 
	 * @param ctx
	 * 
	 * @return boolean true (Enable TAPI service)/ false 
	 */ 
	public boolean supportedAgentVersion(Context ctx) {
		boolean bRtn = false;
		
		String skafVersionLess = StringUtil.replaceNull(DeviceUtil.getVersionName(ctx, "com.skt.skaf.Z00000TAPI"),"0.0");

		// Per the doc above, agent versions from 1.2 up pass; anything for which checkVersion
		// returns -1 is rejected.
		bRtn = StringUtil.checkVersion(skafVersionLess, "1.2") != -1 ? true
				: false;
		return bRtn;
	}
	
	/**
	 * 해당 intent가 단말에 설치되었는지 여부 체크함.
	 * 
	 * @param context
	 * 
	 * @return boolean true (Enable TAPI service)/ false 
	 */ 	
	public boolean isIntentAvailable(Context context) {
		// Requires both a resolvable service action and a supported agent version. Any exception
		// yields false.
		boolean bRtn = false;
		
		try {
			// check intent is exist.
			if( !DeviceUtil.isIntentAvailable(context, "com.skt.tapi.sa.agent.ACTION.SERVICE") ) {
				MLog.e(TAG, getClass(), "isIntentAvailable", "Not exist");
			} else {
				if( !supportedAgentVersion(context) ) {
					MLog.e(TAG, getClass(), "isIntentAvailable", "Not supported version");
				} else {
					bRtn = true;
				}
			}			
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		
		return bRtn;
	}	
	
	/**
	 * Stub 내부 session 생성 성공 시 
	 * 
	 * @param what
	 * @param arg1 int 
	 * @param arg2 int
	 */ 	
	private void sessionCreateSuccess(int what, int arg1, int arg2) {
		try {			
			// The state is set before notifying, so code reacting to the message sees
			// STATE_CONNTECTED. arg1 and arg2 are ignored and 0 is always sent.
			mConnectionHandler.setState(what);
			mConnectionHandler.sendMessageAll(what, 0, 0, null);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
	}

	/**
	 * Stub 내부 session 생성 실패 
	 * 
	 * @param what
	 * @param arg1 int 
	 * @param arg2 int
	 */ 	
	private void sessionCreateFailed(int what, int arg1, int arg2) {
		try {				
			// arg1 carries the remote error code to every handler. The handlers are dropped and
			// the binding released, so the next initialize binds afresh instead of waiting.
			mConnectionHandler.setState(what);
			mConnectionHandler.sendMessageAll(what, arg1, arg2, null);
			mConnectionHandler.removeAll();
			mServiceAgentRemoteInterface = null;
			mContext.unbindService(mServiceAgentConnection);
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
	}
	
	/**
	 * 바인더가 연결된 상태인지 확인
	 * 
	 */ 		
	@SuppressWarnings("unused")
	private boolean isBinderAlive() {
		// False when there is no binder or when the check throws.
		boolean bRtn = false;
		try {
			if (mServiceAgentRemoteInterface != null) {
				bRtn = mServiceAgentRemoteInterface.asBinder().isBinderAlive();
			}	
		} catch (Exception e) {
		}
		return bRtn;
	}
	
	/**
	 * SA 접근 콜백 정보
	 *
	 */	
	private class AgentCallbackInfo {	
		/**
		 * These defaults hold until the setters run. msg1 and msg2 may be set to null, which is
		 * why readers wrap them in replaceNull.
		 */
		private int cmd = -1;
		private int code = -1;
		private int extra = -1;
		private String msg1 = "";
		private String msg2 = "";
		
		// getter/setter
		public int getCmd() {
			return cmd;
		}
		
		public void setCmd(int cmd) {
			this.cmd = cmd;
		}
		
		public int getCode() {
			return code;
		}
		
		public void setCode(int code) {
			this.code = code;
		}
		
		public int getExtra() {
			return extra;
		}
		
		public void setExtra(int extra) {
			this.extra = extra;
		}
		
		public String getMsg1() {
			return msg1;
		}
		
		public void setMsg1(String msg1) {
			this.msg1 = msg1;
		}
		
		public String getMsg2() {
			return msg2;
		}
		
		public void setMsg2(String msg2) {
			this.msg2 = msg2;
		}			
	}
}
