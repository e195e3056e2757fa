package com.skt.tapi.sa.stub.event;

import android.net.Uri;

/**
 * Pairs an install uri with the listener to notify; both stay null until set.
 */
public class InstallEvent {
	
	private Uri mUri = null;
	private IInstallEventListener mInstallEventListener = null;

    public InstallEvent() { }

    /**
     * @return the uri
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * @param uri the uri to set
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * @return the InstallEventListener
     */
    public IInstallEventListener getInstallEventListener() {
        return mInstallEventListener;
    }

    /**
     * @param installEventListener the installEventListener to set
     */
    public void setInstallEventListener(
            IInstallEventListener installEventListener) {
        mInstallEventListener = installEventListener;
    }
	
}
