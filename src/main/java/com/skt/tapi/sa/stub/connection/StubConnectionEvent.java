/*
 * Pairs a Handler with an int connection state, changed only through plain getters and setters;
 * the handler starts as null and the state as 0.
 */
package com.skt.tapi.sa.stub.connection;

import android.os.Handler;

/**
 * SA 연결을 기다리는 핸들러와 그 연결 상태
 */
public class StubConnectionEvent {
	private Handler mHandler = null;
	private int mState = 0;

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
}
