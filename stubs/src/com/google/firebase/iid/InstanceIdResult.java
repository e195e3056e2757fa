/*
 * Stand-in for Firebase's InstanceIdResult: the push token of this app instance.
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
