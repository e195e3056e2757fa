/*
 * Sends one protocol request as a SOAP 1.1 call and reports the outcome to an INetReponseHandler.
 * reqNet takes the parameter string, namespace, method name, URL and action from the BGProtBase
 * object, posts the call, lets the same object parse the reply, and then reads its result code.
 * The handler always gets that request object back, so it can read the parsed fields from it. A
 * SocketException is reported as -301 and any other failure as -302.
 */
package com.skt.tapi.tstore.manager;

import com.skt.tapi.tstore.interfaces.INetReponseHandler;
import com.skt.tapi.tstore.protocol.BGProtBase;

import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BGNetManager 
{
	private BGProtBase m_protocol;
	private INetReponseHandler m_respHandler;
	private Object m_objParam;
	
	/**
     * 0-arg 생성자를 선언합니다.
     */
	public BGNetManager()
	{
		m_protocol = null;
		m_respHandler = null;
		m_objParam = null;
	}
	
	/**
     * 생성자를 선언합니다.
     * 
     * @param prot 요청 프로토콜 객체
     * @param respHandler 응답 핸들러 객체
     * @param bStagingServer 사용되지 않습니다.
     */
	public BGNetManager(BGProtBase prot, INetReponseHandler respHandler, boolean bStagingServer)
	{
		m_protocol = prot;
		m_respHandler = respHandler;
	}
	
	/**
     * 내부의 변수를 초기화 합니다.
     */
	public void init()
	{
		m_protocol = null;
		m_respHandler = null;
		m_objParam = null;
	}
	
	/**
     * 내부의 변수를 해재 합니다.
     */
	public void exit()
	{
		m_protocol = null;
		m_respHandler = null;
		m_objParam = null;
	}
	
	/**
     * 요청 프로토콜을 SOAP으로 전송하고 결과 코드를 응답 핸들러에 전달합니다.
     * 
     * @param protReq 요청 프로토콜 객체
     * @param respHandler 응답 핸들러 객체
     */
	public void reqNet(BGProtBase protReq, INetReponseHandler respHandler)
	{
		m_protocol = protReq;
		m_respHandler = respHandler;
		// Kept so the handler receives the request object in every outcome, including failures.
		m_objParam = protReq;
		
		try
		{
			String strParam = m_protocol.makeRequestParams();
			
			// SOAP call 생성
			SoapObject request = new SoapObject(m_protocol.getNameSpace(), m_protocol.getMethodName());
			
			// This inner object carries the encoded string as "param" and is added to the outer
			// request as "arg0"; both objects use the protocol's namespace and method name.
			SoapObject obj = new SoapObject(m_protocol.getNameSpace(), m_protocol.getMethodName());
			
			PropertyInfo pi = new PropertyInfo();
            pi.name = "param";
            obj.addProperty(pi, strParam);
            
            PropertyInfo pi1 = new PropertyInfo();
            pi1.name = "arg0";
            pi1.type = obj.getClass();  
            request.addProperty(pi1, obj);
            
            // SOAP 1.1 envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(m_protocol.getURL());

			httpTransport.call(m_protocol.getSoapAction(), envelope);
			
			SoapObject objResult = (SoapObject)envelope.getResponse();
			m_protocol.parseSoapObject(objResult);
			
			if (m_respHandler != null) 
            {
			    // Read only after parseSoapObject, which sets it; a subclass parser may turn 0
			    // into its own failure code, such as -300.
			    int nResultCode = m_protocol.getResultCode();
                m_respHandler.onNetResponse(nResultCode, m_objParam);
            }
		} 
		catch (SocketException e)
	    {
		    // Listed before the general Exception catch so that network failures keep their own
		    // code; a reply that is not a SoapObject, or an exception from the parser, gets -302
		    // instead.
		    if (m_respHandler != null) 
            {
                m_respHandler.onNetResponse(-301, m_objParam);
            }
	        e.printStackTrace();
	    } 
		catch (Exception e)
	    {
	        if (m_respHandler != null) 
            {
                m_respHandler.onNetResponse(-302, m_objParam);
            }
	        e.printStackTrace();
	    }
	}
}
