/*
 * Turns a key status code into a yes or no answer for subclasses, logging a reason message for
 * every refusal.
 */
package com.skt.tapi.stub;

import android.util.Log;

/**
 * T API의 기반 클래스. 보안 서비스(SA)가 알려준 키 상태 코드로 API를 사용할 수 있는지 판단한다.
 */
public class TApi {
	public static final int KEY_AVAILABLE = 0;
	public static final int KEY_NOT_EXIST = -1;
	public static final int KEY_NOT_USED = -2;
	public static final int KEY_FORMAT_FAIL = -3;
	public static final int KEY_UNKOWN_TYPE = -4;
	public static final int KEY_TERMINATE = -5;

	/**
	 * 키 코드가 0일 때만 사용할 수 있다. 그 밖의 코드는 그 사유를 로그로 남긴다.
	 */
	protected boolean isKeyAvailable(int code) {
		String reason;
		switch (code) {
		case KEY_AVAILABLE:
			return true;
		case KEY_NOT_USED:
			reason = Messages.getString(Messages.KEY_NOT_USED);
			break;
		case KEY_FORMAT_FAIL:
			reason = Messages.getString(Messages.KEY_FORMAT_FAIL);
			break;
		case KEY_UNKOWN_TYPE:
			reason = Messages.getString(Messages.KEY_UNKOWN_TYPE);
			break;
		case KEY_TERMINATE:
			reason = Messages.getString(Messages.KEY_TERMINATE);
			break;
		// Any code not listed, KEY_NOT_EXIST (-1) included, logs the not-exist message, e.g. 5 or
		// -9.
		default:
			reason = Messages.getString(Messages.KEY_NOT_EXIST);
			break;
		}
		// The raw code goes into the log, so codes that share the default message can still be
		// told apart.
		Log.e("TApi", "key " + code + ": " + reason);
		return false;
	}
}
