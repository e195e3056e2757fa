/*
 * Stand-in for Firebase's instance id service. The push service is not reached: the token is
 * one made for this app instance, kept until the instance ends. While the service is
 * unreachable (reachable is false, set only by a test), the fetch fails.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    public static boolean reachable = true;
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (!reachable)
            return new Task<InstanceIdResult>(null, new IOException("SERVICE_NOT_AVAILABLE"));
        if (mToken == null)
            mToken = UUID.randomUUID().toString().replace("-", "") + ":APA91b";
        // The task is already finished, unlike Firebase, whose task completes after a server round
        // trip.
        return new Task<InstanceIdResult>(new InstanceIdResult(mToken), null);
    }
}
