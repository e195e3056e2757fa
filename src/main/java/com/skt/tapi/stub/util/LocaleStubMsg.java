/*
 * Holds dialog texts in Korean or English, chosen from the device locale. The constructor stores
 * the context and calls updateLocale, which sets messageLanguage and then calls prepareMsg to fill
 * the text fields. setMessageLanguage overrides that choice and refills them. The getters only
 * read the prepared fields, so after a locale change updateLocale must run again before new text
 * appears.
 */
package com.skt.tapi.stub.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleStubMsg {
	public Context context;

	public static final int KOREAN = 0;

	public static final int US = 1;

	/**
	 * Static, so all instances share one title; each constructor call writes the same value again.
	 */
	private static String TITLE;
	
	/* dynamic message start */
	private String tStoreUtility;
	private String serviceAgent;
	private String agentDownMsg;
	private String close;
	private String keyUnkownType;
	private String keyTerminate;
	private String keyNotExist;
	private String keyNotUsed;
	private String keyFormatFail;

	private int messageLanguage;
	/* dynamic message end */

	public LocaleStubMsg(Context aContext) {
		context = aContext;
		TITLE = "T Store Agent";
		updateLocale();
	}

	private void prepareMsg() {
		// Any value other than KOREAN selects the English texts, including an unknown value passed
		// to setMessageLanguage.
		if (messageLanguage == KOREAN) {
			tStoreUtility = "T Store를 실행하여 T Store Agent를 설치 또는 업데이트를 하시기 바랍니다";
			serviceAgent = "T Store Agent를 설치 하시기 바랍니다";
			agentDownMsg = "T Store Agent를 브라우저를 통하여 다운받으시겠습니까?";
			close = "닫기";

		} else {
			tStoreUtility = "Install or update T Store Utility.";
			serviceAgent = "Install ServiceAgent.";
			agentDownMsg = "Would you download T Store Agent?";
			close = "CLOSE";
		}
	}

	public void updateLocale() {
		String aLang = context.getResources().getConfiguration().locale
				.getDisplayLanguage();
		// Both sides are language names rendered in the default locale, so any Korean device
		// locale matches whatever its country.
		if (aLang.equals(Locale.KOREA.getDisplayLanguage())) {
			messageLanguage = KOREAN;
		} else {
			messageLanguage = US;
		}
		prepareMsg();
	}

	/* get function */
	public int getMessageLanguage() {
		return messageLanguage;
	}

	/* set function */
	public void setMessageLanguage(int aMessageLanguage) {
		messageLanguage = aMessageLanguage;
		prepareMsg();
	}

	/* dynamic message start */
	public String getDlgTitle() { return TITLE; }
	//에뮬레이터 고려 
	public String getDlgTstoreAgentMsg() {
		// Model names that contain sdk get the install text; every other model gets the
		// install-or-update text.
		if( Build.MODEL.indexOf("sdk") < 0 ) {
			return tStoreUtility; 
		}
		else {
			return serviceAgent;
		}
		
	}
	public String getAgentDownMsg() { return agentDownMsg; }
	public String getCloseBtn() { return close; }

}
