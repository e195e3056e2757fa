/*
 * Returns the MD5 digest of the bytes as 32 lowercase hex characters, or null if the digest cannot
 * be made.
 */
package com.skt.tapi.sa.util;

import java.security.MessageDigest;

/**
 * MD5 해시의 16진 문자열
 */
public class MD5 {
	public static String encode(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			// Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff.
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
