/*
 * Asks the store service whether comics are supported and keeps the answer as a boolean.
 * makeRequestParams builds the common key, hash, command, device and MDN query and has the service
 * singleton encode it, returning "" on any error; parseSoapObject lets the base class read the
 * result code, then reads support_yn from the supportComic object only when that code is 0.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.TstoreServiceImpl;

import org.ksoap2.serialization.SoapObject;

public class BGProtSupportComic extends BGProtBase {

	private boolean m_bSupport = false;

	public BGProtSupportComic() {
		super();
		// Data ID 8 tags this request; the command and endpoint set here are the only ones this
		// class uses.
		m_nDataID = 8;
		
		m_strCommand = "isSupportComic";
		m_strMethodName = "reqIsSupportComic";
		m_strURL = "http://apicert.tstore.co.kr:40030/cert/ReqIsSupportComic?wsdl";
		m_strSoapAction = "";
		
		m_bSupport = false;
	}
	
	public void setSupportComic(boolean bSupport) {
		this.m_bSupport = bSupport;
	}

	public boolean isSupportComic() {
		return m_bSupport;
	}
	
	@Override
	public String makeRequestParams()
	{
		try {
			
			TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
			
			String strValue = "";
			
			String strKeyNum = getKeyNum();
			String strHash = getHash();
			String strType = getKeyType();
			
			strValue += "KEY_NO=";
			strValue += strKeyNum;
			strValue += "&CTYPE=";
			strValue += strType;
			strValue += "&U_MDN=";
			strValue += m_strMDN;
			strValue += "&HASH=";
			strValue += strHash;
			strValue += "&CMD=";
			strValue += getCommand();
			strValue += "&UA_CODE=";
			strValue += m_strDeviceCode;
			strValue += "&MDN=";
			strValue += m_strMDN;
			
			return svTstore.getParamEncoding(strValue, strKeyNum);
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			return "";
		}
	}
	
	@Override
	public void parseSoapObject(SoapObject obj) 
	{
		super.parseSoapObject(obj);
		
		if(getResultCode() == 0)
		{
			try {
			    
				// Only an exact "Y" counts as support; "y", "N" or any other text gives false, and
				// a missing object or property resets the flag to false with result code -300.
				String strSupportYn = ((SoapObject)obj.getProperty("supportComic")).getProperty("support_yn").toString();
			    
				if ( strSupportYn.equals("Y") ) { m_bSupport = true; }
				else							{ m_bSupport = false; }
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				m_bSupport = false;
				setResultCode(-300);
			}
		}
	}

}
