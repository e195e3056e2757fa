/*
 * Stand-in for the KakaoLink SDK's parameter error.
 */
package com.kakao.util;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
