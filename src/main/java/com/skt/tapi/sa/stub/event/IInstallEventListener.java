/*
 * Callback interface that reports an install's success or its error code and message.
 */
package com.skt.tapi.sa.stub.event;

import android.net.Uri;

/**
 * 서비스 설치 이벤트 lister
 *
 */
public interface IInstallEventListener {
	
	public void installSuccess(Uri uri, String pathBase);
	public void installError(Uri uri, int errorCode, String errorMessage);
}
