/*
 * Declares the callback through which BGNetManager.reqNet reports a request's result code and
 * protocol object.
 */
package com.skt.tapi.tstore.interfaces;

public interface INetReponseHandler 
{
    /**
     * 웹에서 넘어온 응답 프로토콜을 처리합니다. 주로 인터페이스 개방단체의 웹서버에서 넘어온 응답 정보을 추출/처리합니다.
     * 
     * @param nResultCode
     *            응답 결과 코드
     * @param objRespone
     *            응답 프로토콜 객체
     */
    public void onNetResponse(int nResultCode, Object objRespone);
}
