/*
 * Requests the preview image URLs of one product and collects them into a string array.
 * makeRequestParams builds the common keyed query with PRODUCT_ID and encodes it through
 * TstoreServiceImpl. parseSoapObject runs the base parse and, only on result code 0, reads count
 * from previewURL and sizes the array to that count. It then copies image_url from each nested
 * SoapObject child in reply order. Any exception while doing this sets result code -300.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.TstoreServiceImpl;

import org.ksoap2.serialization.SoapObject;

public class BGProtProdPreview extends BGProtBase
{
    //=====================================================================================
    // types for Product Preview
    //=====================================================================================
    private int   m_nPreviewCount;      // 전체 미리보기 데이타 개수
    private String m_strProdID;          // 대상 뉴-핏콘 ID   
    /**
     * Null until a parse or setURLs; after a parse its length is the reply's count value, not the
     * number of entries found.
     */
    private String[] m_arrURLs;         // 미리보기 이미지 URL 목록
    
    //=====================================================================================
    // functions for Product Preview
    //=====================================================================================
    public BGProtProdPreview()
    {
        m_nDataID = 4;
        m_strCommand = "getPreviewURL";
        m_strMethodName = "reqGetPreviewURL";
        m_strURL = "http://apicert.tstore.co.kr:40030/cert/ReqGetPreviewURL?wsdl";
        m_strSoapAction = "";
        
        m_strProdID = "";
        m_arrURLs = null;
    }
    
    public void setPreviewCount(int nCount)
    {
        m_nPreviewCount = nCount;
    }
    
    public int getPreviewCount()
    {
        return m_nPreviewCount;
    }
    
    public String getProdID()
    {
        return m_strProdID;
    }
    
    public void setProdID(String strProdID)
    {
        m_strProdID = strProdID;
    }
    
    public void setURLs(String[] arrURLs)
    {
        m_arrURLs = arrURLs;
    }
    
    public String[] getURLs()
    {
        return m_arrURLs;
    }
    
    @Override
    public String makeRequestParams()
    {
        // On any exception an empty string is returned rather than a partial query.
        String strParam = "";
        try {
            TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
                
            String strValue = "";
            
            String strKeyNum = getKeyNum();
            String strHash = getHash();
            String strType = getKeyType();
            
            // Fields follow the same fixed order as the other product requests and are appended
            // unescaped.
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
                
            // getParamEncoding receives both the joined string and the key number; its result is
            // returned.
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
        // parse general data
        super.parseSoapObject(obj);
        
        // check result code
        if(getResultCode() != 0)
            return;
        
        // parse extended data
        try {
            SoapObject objPrev;
                
            objPrev = (SoapObject) obj.getProperty("previewURL");
            // parsing count
            m_nPreviewCount = Integer.parseInt(objPrev.getProperty("count").toString());
            // The array is sized from count alone: count 3 with two image entries leaves the last
            // slot null, while count 1 with two entries throws ArrayIndexOutOfBoundsException at
            // the second, and the catch sets -300.
            m_arrURLs = new String[m_nPreviewCount];
                // parsing list
            int nCurrIndex = 0;
            // Scalar children such as count fail the class check and are skipped, so only nested
            // SoapObject entries fill the array, in the order they appear.
            int nCount = objPrev.getPropertyCount();
            String strURL;
            for (int i = 0; i < nCount; i++) {
                if (objPrev.getProperty(i).getClass().equals(SoapObject.class)) {
                    strURL = ((SoapObject)objPrev.getProperty(i)).getProperty("image_url").toString();
                    m_arrURLs[nCurrIndex] = strURL;
                    nCurrIndex++;
                }
            }    
        }
        catch(Exception e) {
            // When the exception comes after the array was created, m_arrURLs and m_nPreviewCount
            // keep the partly parsed values.
            e.printStackTrace();
            setResultCode(-300);
        }
    }
}
