/*
 * Stand-in for the KakaoLink SDK. It needs the app key from the manifest's
 * com.kakao.sdk.AppKey meta-data, and sends a built message by starting the kakaolink:// intent
 * that would open KakaoTalk; with no app to take it (KakaoTalk not installed) the send fails.
 */
package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.util.KakaoParameterException;

public class KakaoLink {
    private final String mAppKey;

    private KakaoLink(String appKey) {
        mAppKey = appKey;
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        String appKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null)
                appKey = info.metaData.getString("com.kakao.sdk.AppKey");
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appKey == null || appKey.length() == 0)
            throw new KakaoParameterException("no com.kakao.sdk.AppKey meta-data");
        return new KakaoLink(appKey);
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder(mAppKey);
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.build()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty())
            throw new KakaoParameterException("KakaoTalk is not installed");
        context.startActivity(intent);
    }
}
