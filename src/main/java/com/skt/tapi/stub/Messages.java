/*
 * Looks up user-facing text in the resource bundle named by BUNDLE_NAME, keyed by the public
 * constants, and returns an empty string when a key has no entry. The class has only static
 * members and a private constructor, so callers use getString directly.
 */
package com.skt.tapi.stub;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	/**
	 * Each constant's string value is the lookup key that must match the bundle, and field names
	 * and values differ in places, such as KEY_UNKOWN_TYPE and SESSION_NOTSUP_UPDATE_NEEDED.
	 */
	public static final String KEY_NOT_EXIST = "keyNotExist";
	public static final String KEY_NOT_USED = "keyNotUsed";
	public static final String KEY_FORMAT_FAIL = "keyFormatFail";
	public static final String KEY_UNKOWN_TYPE = "keyUnkownType";
	public static final String KEY_TERMINATE = "keyTerminate";

	public static final String SESSION_FAIL = "sessionFail";
	public static final String SESSION_APPROVAL_FAIL = "sessionApprovalFail";
	public static final String SESSION_PID_NOTEXIST_FAIL = "sessionPidNotExistFail";
	public static final String SESSION_BLACKLIST_FAIL = "sessionBlackListFail";
	public static final String SESSION_UPDATE_FAIL = "sessionUpdateFail";
	public static final String SESSION_DUPLICATE = "sessionDuplicateFail";
	public static final String SESSION_NOTSUP_ROAMING = "sessionNotSupRoaming";
	public static final String SESSION_NOTSUP_UPDATE_NEEDED = "sessionNotSupUpdate";
	public static final String SESSION_AGENT_UPDATE_NEEDED = "sessionAgentUpdateNeeded";

	public static final String LBS_PAY = "lbsPay";

	private static String BUNDLE_NAME = "com.skt.tapi.stub.messages";

	private Messages() {
	}

	public static String getString(String key) {
		// The bundle is loaded with the default locale on every call; a missing bundle throws
		// here, before the try, instead of yielding an empty string.
		ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
		String sVal = "";
		try {
			sVal = RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
		}
		return sVal;
	}

}
