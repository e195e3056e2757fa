/*
 * Helpers for building protocol messages: an empty-string test, and device values that are never
 * null.
 */
package com.skt.tapi.tstore.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.skt.tapi.tstore.TstoreServiceImpl;

/**
 * 프로토콜이 쓰는 문자열과 단말 정보 도구
 */
public class BGUtility {
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 서비스 Context의 단말 전화번호. 알 수 없으면 빈 문자열.
	 */
	public static String getMDN() {
		String mdn = null;
		try {
			Context context = TstoreServiceImpl.getInstance().getContext();
			// Any failure here, such as a missing service context or a refused phone permission,
			// falls through to the empty string.
			mdn = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (Exception e) {
		}
		return mdn == null ? "" : mdn;
	}

	/**
	 * 단말 모델 코드(UA 코드)
	 */
	public static String getModelCode() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}
}
