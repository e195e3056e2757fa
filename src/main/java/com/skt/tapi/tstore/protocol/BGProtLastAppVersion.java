/*
 * Builds the getLastAppVersion request for one product and reads the newest version details from
 * its SOAP reply. Before calling makeRequestParams, callers set the product ID along with the base
 * fields MDN and device code. makeRequestParams joins these with the key number, key type, hash
 * and command into a query string and passes it to TstoreServiceImpl.getParamEncoding.
 * parseSoapObject lets the base class parse first and continues only when the result code is 0. It
 * then fills the version, package name and version code from the lastAppVersion element, and
 * changes the result code when the package name or version code came back empty.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.TstoreServiceImpl;

import org.ksoap2.serialization.SoapObject;

public class BGProtLastAppVersion extends BGProtBase
{
    //=====================================================================================
    // types for Application
    //=====================================================================================
    private String m_strVersion;            // 최신 버전정보
    private String m_strProdID;             // T store Program ID    
    private String m_strPackageName;        // 패키지 이름
    private int m_nVersionCode;             // 버전코드
    
    //=====================================================================================
    // functions for Application
    //=====================================================================================
    public BGProtLastAppVersion()
    {
        m_nDataID = 9;
        m_strCommand = "getLastAppVersion";
        m_strMethodName = "reqGetLastAppVersion";
        m_strURL = "http://apicert.tstore.co.kr:40030/cert/ReqGetLastAppVersion?wsdl";
        m_strSoapAction = "";
        
        m_strVersion = "";
        m_strProdID = "";
        m_strPackageName = "";
        // -1 means no version code has been parsed yet; it stays -1 when the reply gives anyType{}
        // for version_code.
        m_nVersionCode = -1;
    }
    
    public void setAppVersion(String strVersion)
    {
        m_strVersion = strVersion;
    }
    
    public String getAppVersion()
    {
        return m_strVersion;
    }
    
    public String getProdID()
    {
        return m_strProdID;
    }
    
    public void setProdID(String strProdID)
    {
        m_strProdID = strProdID;
    }
    
    public void setVersionCode(int nVersionCode)
    {
        m_nVersionCode = nVersionCode;
    }
    
    public int getVersionCode()
    {
        return m_nVersionCode;
    }
    
    public void setPackageName(String strPackageName)
    {
        m_strPackageName = strPackageName;
    }
    
    public String getPackageName()
    {
        return m_strPackageName;
    }
    
    @Override
    public String makeRequestParams()
    {
        // Any exception while the string is built is swallowed and an empty string is returned, so
        // callers must treat "" as a failed build.
        String strParam = "";
        try {
            TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
                
            String strValue = "";
            
            String strKeyNum = getKeyNum();
            String strHash = getHash();
            String strType = getKeyType();
            
            // Parameters are appended in a fixed order with no URL escaping, so a value holding &
            // or = would read as extra fields; the MDN is sent twice, as U_MDN and MDN, both from
            // m_strMDN.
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
            strValue += "&PRODUCT_ID=";
            strValue += getProdID();
            
            // The key number goes both inside the query string and as the second argument to
            // getParamEncoding, whose result becomes the return value.
            strParam = svTstore.getParamEncoding(strValue, strKeyNum);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            strParam = "";
        }
        return strParam;
    }
    
    @Override
    public void parseSoapObject(SoapObject obj)
    {
        // parsing data
        super.parseSoapObject(obj);
        
        // check result code
        if(getResultCode() != 0)
            return;
        
        // Any exception in this block, such as a failed cast of lastAppVersion or a lookup that
        // throws, ends in the catch below.
        try {
            // parse data
            SoapObject objLastApp = (SoapObject) obj.getProperty("lastAppVersion");
            m_strVersion = objLastApp.getProperty("version").toString();
            m_strPackageName = objLastApp.getProperty("pkg_name").toString();
            String strVerCode = objLastApp.getProperty("version_code").toString();
            
            // set data
            if(m_strPackageName != null && m_strPackageName.equals("anyType{}"))
                m_strPackageName = null;
            
            // The literal anyType{} is treated as an empty value: version_code "12" sets
            // m_nVersionCode to 12, while anyType{} leaves the earlier value (-1 after
            // construction); non-numeric text throws NumberFormatException and leads to -300.
            if(strVerCode != null && !strVerCode.equals("anyType{}"))
                m_nVersionCode = Integer.parseInt(strVerCode);
                
            // Result code -212 is set when either the package name or the version code came back
            // empty; the parsed version string is kept in that case.
            if(strVerCode == null
                || strVerCode.equals("anyType{}")
                || m_strPackageName == null
                || m_strPackageName.equals("anyType{}"))
             setResultCode(-212);
        }
        catch(Exception excProt) {
            // Only the version is reset here; a package name or version code parsed before the
            // exception keeps its value.
            excProt.printStackTrace();
            m_strVersion = "";
            setResultCode(-300);
        }
    }
}
