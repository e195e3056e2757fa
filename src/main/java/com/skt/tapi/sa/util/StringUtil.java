/*
 * Null-aware string helpers and a numeric comparison of dotted version strings.
 */
package com.skt.tapi.sa.util;

/**
 * 문자열 도구
 */
public class StringUtil {
	public static String replaceNull(String str) {
		return replaceNull(str, "");
	}

	public static String replaceNull(String str, String def) {
		// An empty string counts as missing, so replaceNull("", def) returns def.
		return (str == null || str.length() == 0) ? def : str;
	}

	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 점으로 나뉜 버전을 숫자 단위로 비교한다: ver가 작으면 -1, 같으면 0, 크면 1.
	 */
	public static int checkVersion(String ver, String base) {
		String[] a = ver.split("\\.");
		String[] b = base.split("\\.");
		// A missing part counts as 0 and a non-numeric part parses as 0, so 1.2 against 1.2.0
		// gives 0, and 1.10 against 1.9 gives 1 because parts compare as numbers, not as text.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static byte[] toByte(String str) {
		// Uses the platform default charset; null gives an empty array.
		return str == null ? new byte[0] : str.getBytes();
	}
}
