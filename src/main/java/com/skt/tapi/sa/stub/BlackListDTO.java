package com.skt.tapi.sa.stub;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 블랙리스트 정보를 포함는 리스트 데이터<br>
 * 검증 하는 방법은 두가지<br>
 * 1. SA에 Binding 하는 시점에(binder create) 검증 하는 경우<br>
 * (ServiceAgentStub#verifyBlackList 메소드 호출)<br>
 * 
 * 
 * <BR/>
 * <B>Sample code</B> <BR/>
 * <pre>블랙리스트 요청 <code><blockquote style="font-size: small; font-family: a고딕, 신명조, 굴림"><br/>
 * public class TestService extends Service{<br/>
 * <span style="white-space:pre;"> 	</span>stub = ServiceAgentStub.getInstance();<br/>
 * <span style="white-space:pre;"> 	</span>stub.initialize(this, mConnectHandler);<br/>
 * <span style="white-space:pre;"> 	</span>private Handler mConnectHandler = new Handler() {<br/>
 * <span style="white-space:pre;"> 	</span>public void handleMessage(android.os.Message msg) {<br/>
 * <span style="white-space:pre;"> 	</span>switch (msg.arg1) {// 0 성공, 3 기타 오류<br/>
 * <span style="white-space:pre;"> 	</span>case ServiceAgentStub.STATE_CONNTECTED:<br/>
 * <span style="white-space:pre;"> 	</span>break;<br/>
 * <span style="white-space:pre;"> 	</span>case ServiceAgentStub.STATE_DISCONNTECTED:  // OS에서 강제됨<br/>
 * <span style="white-space:pre;"> 	</span>break;<br/>
 * <span style="white-space:pre;"> 	</span>case ServiceAgentStub.STATE_CONNTECT_FAILED:<br/>
 * <span style="white-space:pre;"> 	</span>String msg1 = msg.obj != null ? (String)msg.obj : "";<br/>
 * <span style="white-space:pre;"> 	</span>break;<br/>
 * <span style="white-space:pre;"> 	</span>}<br/>
 * <span style="white-space:pre;"> 	</span>}<br/>
 * <span style="white-space:pre;"> 	</span>};<br/>
 * <span style="white-space:pre;"> 	</span>public IBinder onBind(Intent intent) {<br/>
 * <span style="white-space:pre;"> 	</span>int errcode;<br/>
 * <span style="white-space:pre;"> 	</span>BlackListDTO blackList = ServiceAgentStub.getInstance().getBlackList();<br/>
 * <span style="white-space:pre;"> 	</span>if (blackList != null) {<br/>
 * <span style="white-space:pre;"> 	</span>errcode = ServiceAgentStub.getInstance().verifyBlackList(blackList, "com.skt.skaf.TestService");<br/>
 * <span style="white-space:pre;"> 	</span>} else {<br/>
 * <span style="white-space:pre;"> 	</span>errcode = ServiceAgentStub.getInstance().verifyBlackList("com.skt.skaf.TestService");<br/>
 * <span style="white-space:pre;"> 	</span>}<br/>
 * <br/>
 * <span style="white-space:pre;"> 	</span>if (errcode != 0) {<br/>
 * <span style="white-space:pre;"> 	</span>ServiceAgentStub.getInstance().finalize(mConnectHandler);<br/>
 * <span style="white-space:pre;"> 	</span>onDestroy();<br/>
 * <span style="white-space:pre;"> 	</span>}<br/>
 * <br/>
 * <span style="white-space:pre;"> 	</span>return mBinder;<br/>
 * <span style="white-space:pre;"> 	</span>}<br/>
 * }<br/>
 * </blockquote></code></pre>
 * 
 * 화이트 리스트 요청(응용프로그램의 리스트와 수신받은 블랙리스트를 비교하여 화이트 리스트를 만들때) <BR/>
 * <pre><code><blockquote style="font-size: small; font-family: a고딕, 신명조, 굴림"><br/>
 * String[] blackList = {"com.skt.skaf.TestService"};<br/>
 * List<PackageInfo> appList = getInstalledApps();  //설치된 응용프로그램 전체 리스트<br/>
 * List<PackageInfo> whiteList = DeviceUtil.getWhiteList(blackList, appList, PackageManager.GET_ACTIVITIES|  PackageManager.GET_META_DATA);  //화이트리스트<br/>
 * </blockquote></code></pre>
 * 
 *
 */
public class BlackListDTO implements Parcelable {
		
	
	/** Code */
	int code = 99;
	
	/** Version */
	int version = 0;
	
	/** BlackList info list */
	List<BlackListInfoDTO> blackListInfoArray = null;
	
	
	/** Constructor */
	public BlackListDTO() {
		// Starts as an empty list, so only setBlackListInfoDTO can make it null.
		blackListInfoArray = new ArrayList<BlackListInfoDTO>();
	}	
	
	
	
	/**
	 * readTypedList fills an existing list, so the list has to be created before readFromParcel
	 * runs.
	 */
	private BlackListDTO(Parcel in) {
		blackListInfoArray = new ArrayList<BlackListInfoDTO>();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	
	/**
	 * Parcelable 데이터로 변환한다.<br>
	 * 
	 *
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// Write order is code, version, then list. It must match readFromParcel exactly, or the
		// fields are misread on the other side.
		out.writeInt(code);
		out.writeInt(version);
		
		out.writeTypedList(blackListInfoArray);
	}
	
    /**
     * create<br>
     * 별도로 정의할 수 있으며 생성하기 위한 인터페이스<br> 
     * 
     */	
	public static final Parcelable.Creator<BlackListDTO> CREATOR = new Parcelable.Creator<BlackListDTO>() {

		@Override
		public BlackListDTO createFromParcel(Parcel in) {
			return new BlackListDTO(in);
		}

		@Override
		public BlackListDTO[] newArray(int size) {
			return new BlackListDTO[size];
		}
	};
	
	/**
     * Parcel 데이터를 읽어온다.<br>
     * 
     */	
    public void readFromParcel(Parcel in) { 
        // Read order mirrors writeToParcel: code, version, list.
        this.code = in.readInt();
        this.version = in.readInt();
        // Fills the list created in the constructor; elements are built through
        // BlackListInfoDTO.CREATOR.
        in.readTypedList(this.blackListInfoArray, BlackListInfoDTO.CREATOR);
       
    }
    
	
	
    /**
     * Code를 반환 한다. 
     * 
     */      
	public int getCode() {
		// 99 until set or read from a parcel. ServiceAgentStub.getBlackList discards any object
		// whose code is not 0.
		return code;
	}

	/**
	 * Code를 설정 한다. 
	 * 
	 */		
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Version을 반환 한다. 
	 * 
	 */	
	public int getVersion() {
		// 0 by default. verifyBlackList(BlackListDTO, String) skips every check unless this is
		// above 0.
		return version;
	}

	/**
	 * Version을 설정 한다. 
	 * 
	 */		
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 블랙리스트 정보 리스트를 반환 한다. 
	 * 
	 */		
	public List<BlackListInfoDTO> getBlackListInfoDTO() {
		// Returns the held list itself, so changes made by the caller affect this object and what
		// it later writes to a parcel.
		return blackListInfoArray;
	}
	
	

	/**
	 * 블랙리스트 정보 리스트를 설정 한다. 
	 * 
	 */	
	public void setBlackListInfoDTO(List<BlackListInfoDTO> blackListInfoArray) {
		// Stores the reference as given, null included; debugPrint copes with a null list.
		this.blackListInfoArray = blackListInfoArray;
	}



	/**
	 * debugprint 출력한다.<br>
	 * 
	 */		
	public void debugPrint() {
		
		Log.d(getClass().getName(), "<Debug Print Start>-------------------");
		Log.d(getClass().getName(), "code:"+code);
		Log.d(getClass().getName(), "version:"+version);
		

		// The list may be null after setBlackListInfoDTO, and single entries may be null; both are
		// skipped.
		if (blackListInfoArray != null) {
			int cnt = blackListInfoArray.size();
			for (int i = 0; i < cnt; i++) {
				BlackListInfoDTO blackListInfo = blackListInfoArray.get(i);
				if (blackListInfo != null) {
					Log.d(getClass().getName(), "("+i+")-------------------");
					Log.d(getClass().getName(), "priority:"+blackListInfo.getPriority());
					Log.d(getClass().getName(), "packageName:"+blackListInfo.getPackageName());
					Log.d(getClass().getName(), "appName:"+blackListInfo.getAppName());
					Log.d(getClass().getName(), "appType:"+blackListInfo.getAppType());
					Log.d(getClass().getName(), "appVersion:"+blackListInfo.getAppVersion());
				}
			}
		}
		Log.d(getClass().getName(), "<Debug Print End>-------------------");
	}
	
}
