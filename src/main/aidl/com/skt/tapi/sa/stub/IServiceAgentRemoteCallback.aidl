package com.skt.tapi.sa.stub;

import android.net.Uri;

// The Service Agent's answers to a session: session results and install results.
interface IServiceAgentRemoteCallback {
    void onSessionCallback(int cmd, int code, int extra, String msg1, String msg2);
    void installSuccess(int callbackId, in Uri uri, String packageName);
    void installError(int callbackId, in Uri uri, int code, String msg);
}
