/*
 * Base request object that subclasses fill in with their own command, method, URL and parameters,
 * and that BGNetManager drives. Its fields hold what the transport needs, along with the caller's
 * number and the device code, which are read from BGUtility when the object is built, and the
 * result code that parsing sets. Key number, hash and key type are read fresh from the
 * TstoreServiceImpl singleton on every call, so a request uses whatever key is current at that
 * moment. parseSoapObject turns the response's return code into a negative integer through
 * convertErrorCode, with 0 meaning success.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.sa.stub.KeyInfoDTO;
import com.skt.tapi.tstore.TstoreServiceImpl;
import com.skt.tapi.tstore.tools.BGUtility;

import org.ksoap2.serialization.SoapObject;

public class BGProtBase extends BGProt
{
    /**
     * Set by each subclass's constructor to tell request types apart; -1 means no subclass has
     * assigned one.
     */
    protected int m_nDataID; 
    
    /**
     * 0 after a successful parse, otherwise a negative code from convertErrorCode or from a
     * subclass parser; it keeps its previous value when parsing throws before setResultCode.
     */
    protected int m_nResultCode;
    
    protected String m_strResCommand;
    protected String m_strMDN;
    protected String m_strDeviceCode;
    
    protected String m_strNameSpace;
    protected String m_strMethodName;
    protected String m_strURL;
    protected String m_strSoapAction;
    
    /**
     * Sent as the CMD value of the request string, but parseSoapObject overwrites it with the
     * server's return message, so after a response getCommand returns that message.
     */
    protected String m_strCommand;
    
    
    public BGProtBase()
    {
        m_nDataID = -1;
        m_nResultCode = 0;
        m_strResCommand = "";
        m_strMDN = "";
        m_strDeviceCode = "";
        // Default namespace used for both SOAP objects; subclasses keep it unless they call
        // setNameSpace.
        m_strNameSpace = "http://tstore.cert.ws.openapi.skt.com";
        m_strMethodName = "";
        m_strURL = "";
        m_strSoapAction = "";
        
        m_strCommand = "";
       
        // Read once here, so a number or device that changes after construction is not picked up
        // by this object.
        m_strMDN = BGUtility.getMDN();
        m_strDeviceCode = BGUtility.getModelCode();
    }
    
    public int getDataID()
    {
        return m_nDataID;
    }
    
    public void setDataID(int strDataID)
    {
        m_nDataID = strDataID;
    }
    
    public int getResultCode()
    {
        return m_nResultCode;
    }
    
    public void setResultCode(int nResultCode)
    {
        m_nResultCode = nResultCode;
    }
    
    public String getResCommand()
    {
        return m_strResCommand;
    }
    
    public void setResCommand(String strResCommand)
    {
        m_strResCommand = strResCommand;
    }
    
    public String getNameSpace()
    {
        return m_strNameSpace;
    }
    
    public void setNameSpace(String strNameSpace)
    {
        m_strNameSpace = strNameSpace;
    }
    
    public String getMethodName()
    {
        return m_strMethodName;
    }
    
    public void setMethodName(String strMethodName)
    {
        m_strMethodName = strMethodName;
    }
    
    public String getURL()
    {
        return m_strURL;
    }
    
    public void setURL(String strURL)
    {
        m_strURL = strURL;
    }
    
    public String getSoapAction()
    {
        return m_strSoapAction;
    }
    
    public void setSoapAction(String strSoapAction)
    {
        m_strSoapAction = strSoapAction;
    }
    
    public String getCommand()
    {
        return m_strCommand;
    }
    
    public void setCommand(String strCommand)
    {
        m_strCommand = strCommand;
    }
    
    public String getKeyNum()
    {
        // Only the read from keyInfo is guarded, so a null keyInfo gives an empty string, while a
        // failure inside getInstance or getKeyInfo reaches the caller.
        TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
        KeyInfoDTO keyInfo = svTstore.getKeyInfo();
        
        String strKeyNum = "";
        try
        {
            strKeyNum = keyInfo.getKeyNo();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return strKeyNum;
    }
    
    public String getHash()
    {
        TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
        KeyInfoDTO keyInfo = svTstore.getKeyInfo();
        
        String strHash = "";
        try 
        {
            strHash = keyInfo.getHash();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return strHash;
    }

    public String getKeyType() {
        TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
        KeyInfoDTO keyInfo = svTstore.getKeyInfo();
        
        String strType = "";
        try 
        {
            strType = keyInfo.getType();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return strType;
    }
    
    /**
     * Returns an empty parameter string; subclasses override it to build their own encoded
     * parameters.
     */
    public String makeRequestParams()
    {
        return "";
    }
    
    public void parseSoapObject(SoapObject obj)
    {
        // Any exception thrown while reading these two fields propagates to BGNetManager.reqNet,
        // which reports -302.
        String strResultCode = obj.getProperty(KEY_RETURN_CODE).toString();
        String strCommand = obj.getProperty(KEY_RETURN_MSG).toString();
        
        int nResultCode = 0;
        
        // 리턴 코드에 따라 에러 코드 처리
        nResultCode = convertErrorCode(strResultCode);
        
        setResultCode(nResultCode);
        setCommand(strCommand);
    }
    
    private int convertErrorCode(String strCode)
    {
        // A code that is not listed below is a failure too.
        int nRetVal = -213;
        
        // Because the start value is -213, an unlisted code and RESULT_UNKOWN_EXCEPTION give the
        // same result; a match on "00100002", for instance, yields -201.
        if(strCode.equals(RESULT_SUCCESS) == true)
        {
            nRetVal = 0;
        }
        else if (strCode.equals(RESULT_FAIL_DECORDING) == true)
        {
            nRetVal = -200;
        }
        else if(strCode.equals(RESULT_INVALID_PARAM) == true)
        {
            nRetVal = -201;
        }
        else if(strCode.equals(RESULT_SESSION_TIMEOUT) == true)
        {
            nRetVal = -202;
        }
        else if(strCode.equals(RESULT_INVALID_API_CD) == true)
        {
            nRetVal = -203;
        }
        else if(strCode.equals(RESULT_NON_EXISTENT_KEY_NUM) == true)
        {
            nRetVal = -204;
        }
        else if(strCode.equals(RESULT_NOT_SETTLED_APP) == true)
        {
            nRetVal = -205;
        }
        else if(strCode.equals(RESULT_NOT_REGIST_MDN) == true)
        {
            nRetVal = -206;
        }
        else if(strCode.equals(RESULT_EXPIRED_TEST_KEY) == true)
        {
            nRetVal = -207;
        }
        else if(strCode.equals(RESULT_USE_OVERTIME_TEST_KEY) == true)
        {
            nRetVal = -208;
        }
        else if(strCode.equals(RESULT_NOT_RECOGNITION_API) == true)
        {
            nRetVal = -209;
        }
        else if(strCode.equals(RESULT_NOT_ISSUED_KEY_NUM) == true)
        {
            nRetVal = -210;
        }
        else if(strCode.equals(RESULT_NOT_EQUAL_KEY_NUM) == true)
        {
            nRetVal = -211;
        }
        else if(strCode.equals(RESULT_NOT_FOUND_DATA) == true)
        {
            nRetVal = -212;            
        }
        else if(strCode.equals(RESULT_UNKOWN_EXCEPTION) == true)
        {
            nRetVal = -213;
        }
        else if(strCode.equals(RESULT_SYSTEM_CONNECT_ERROR) == true)
        {
            nRetVal = -214;
        }
        else if(strCode.equals(RESULT_SYSTEM_ERROR) == true)
        {
            nRetVal = -215;
        }
        else if(strCode.equals(RESULT_API_CENTER_ERROR) == true)
        {
            nRetVal = -216;
        }
        
        return nRetVal;
    }
}
