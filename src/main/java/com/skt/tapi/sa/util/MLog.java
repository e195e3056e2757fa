/*
 * Writes debug and error log lines that begin with the class's simple name and the method, e.g.
 * class MD5 and method encode give "MD5.encode: " and then the message.
 */
package com.skt.tapi.sa.util;

import android.util.Log;

/**
 * SA 스텁의 로그
 */
public class MLog {
	public static void d(String tag, Class<?> cls, String method, String msg) {
		Log.d(tag, cls.getSimpleName() + "." + method + ": " + msg);
	}

	public static void e(String tag, Class<?> cls, String method, String msg) {
		Log.e(tag, cls.getSimpleName() + "." + method + ": " + msg);
	}

	public static void e(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
