/*
 * Stand-in for Play services' advertising id: one id for this device, made on the first call.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static String sId;

    /**
     * Works on any thread and never throws, unlike Play services, which refuses the main thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (sId == null)
            sId = UUID.randomUUID().toString();
        return new Info(sId);
    }

    public static class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
