/*
 * Stand-in for the KakaoLink SDK's message builder: text, image and app link become the query
 * of a kakaolink://send URI.
 */
package com.kakao.kakaolink;

import android.net.Uri;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {
    private final Uri.Builder mUri;
    private boolean mHasContent = false;

    KakaoTalkLinkMessageBuilder(String appKey) {
        mUri = new Uri.Builder().scheme("kakaolink").authority("send").appendQueryParameter("appkey", appKey);
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        if (text == null || text.length() == 0)
            throw new KakaoParameterException("empty text");
        mUri.appendQueryParameter("text", text);
        mHasContent = true;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        if (src == null || src.length() == 0 || width <= 0 || height <= 0)
            throw new KakaoParameterException("bad image");
        mUri.appendQueryParameter("image", src).appendQueryParameter("width", String.valueOf(width)).appendQueryParameter("height", String.valueOf(height));
        mHasContent = true;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppLink(String text) throws KakaoParameterException {
        if (text == null || text.length() == 0)
            throw new KakaoParameterException("empty app link");
        mUri.appendQueryParameter("applink", text);
        return this;
    }

    public String build() throws KakaoParameterException {
        if (!mHasContent)
            throw new KakaoParameterException("empty message");
        return mUri.build().toString();
    }
}
