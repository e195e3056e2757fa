/*
 * Requests the details of one product by ID and turns the productDetail reply into a ProductInfo
 * that getProdInfo returns. makeRequestParams builds the same keyed query as the other protocol
 * classes, adds PRODUCT_ID from setProdID, and encodes it through TstoreServiceImpl.
 * parseSoapObject runs the base parse first and goes on only when the result code is 0. It reads
 * each field of the nested product element, converts the numbers and the age-grade text, and
 * publishes the result only after every field has converted. A parse failure sets result code -300
 * and leaves the previously published product untouched.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.IProductInfo;
import com.skt.tapi.tstore.ProductInfo;
import com.skt.tapi.tstore.TstoreServiceImpl;

import org.ksoap2.serialization.SoapObject;

public class BGProtProdDetail extends BGProtBase
{
    //=====================================================================================
    // types for Product Detail
    //=====================================================================================
    private String        m_strProdID;
    /**
     * Stays null until a parse succeeds or setProdInfo is called; this is the value getProdInfo
     * hands out.
     */
    private IProductInfo  m_infoProduct;
    /**
     * Working object filled during a parse; it reaches m_infoProduct only at the end of the try
     * block, so a half-filled object is never published.
     */
    private ProductInfo   m_info;
    
    //=====================================================================================
    // functions for Product Detail
    //=====================================================================================
    public BGProtProdDetail()
    {
        m_nDataID = 3;
        m_strCommand = "getProductDetail";
        m_strMethodName = "reqGetProductDetail";
        m_strURL = "http://apicert.tstore.co.kr:40030/cert/ReqGetProductDetail?wsdl";
        m_strSoapAction = "";
        
        m_strProdID = "";
        m_infoProduct = null;
        // Every parse fills a new m_info, so a ProductInfo returned earlier from getProdInfo
        // keeps its fields when this object parses again.
        m_info = new ProductInfo();
    }
    
    public String getProdID()
    {
        return m_strProdID;
    }
    
    public void setProdID(String strProdID)
    {
        m_strProdID = strProdID;
    }
    
    public IProductInfo getProdInfo()
    {
        return m_infoProduct;
    }
    
    public void setProdInfo(ProductInfo strProdInfo)
    {
        m_infoProduct = strProdInfo;
    }
    
    @Override
    public String makeRequestParams()
    {
        // Any exception during the build is swallowed and "" is returned instead.
        String strParam = "";
        try {
            TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
                
            String strValue = "";
            
            String strKeyNum = getKeyNum();
            String strHash = getHash();
            String strType = getKeyType();
            
            // Same field order as the other protocol requests, with PRODUCT_ID last; values are
            // appended unescaped.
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
            
            // The key number is also passed separately to getParamEncoding.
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
            SoapObject objProdInfo;
            SoapObject objProduct;
                
            objProdInfo = (SoapObject) obj.getProperty("productDetail");
            String strTemp = objProdInfo.getProperty("current_page").toString();
            
            // The product element sits inside productDetail; a missing element or a non-SoapObject
            // value throws here and the catch sets -300.
            objProduct = (SoapObject) objProdInfo.getProperty("product");
                
            int nCount = objProduct.getPropertyCount();
            String strProductId = objProduct.getProperty("product_id").toString();    // 뉴-핏콘 상품 id
            String strImageURL = objProduct.getProperty("image_url").toString();     // 뉴-핏콘 상품 아이콘 이미지
            String strTitle = objProduct.getProperty("title").toString();            // 상품명
            String strDescription = objProduct.getProperty("description").toString(); // 상품설명
            String strPrice = objProduct.getProperty("price").toString();            // 판매가 정보
            String strRate = objProduct.getProperty("rate").toString();              // 상품 평가정보
            String strDownCount = objProduct.getProperty("down_count").toString();   // 다운로드 정보
            String strGrade = objProduct.getProperty("grade").toString();            // 사용등급
            String strSize = objProduct.getProperty("size").toString();              // 상품 용량
            String strRegDate = objProduct.getProperty("reg_date").toString();       // 상품 등록일시
            String strRegId = objProduct.getProperty("reg_id").toString();           // 등록자명
            String strRateCount = objProduct.getProperty("rate_count").toString();   // 평가자수
                
            // 실제 상품 데이터 저장 
            m_info = new ProductInfo();
            m_info.setProductId(strProductId);    
            m_info.setImgURL(strImageURL);     
            m_info.setTitle(strTitle);            
            m_info.setDesc(strDescription); 
            // Price, down count, size and rate count must be plain integer text: "1000" gives
            // 1000, while "1000.5" or an empty anyType{} throws NumberFormatException and the
            // catch sets -300.
            m_info.setPrice(Integer.parseInt(strPrice));            
            // Rate is parsed as a float and truncated toward zero, so "3.7" becomes 3 and "4"
            // stays 4.
            m_info.setRate((int)Float.parseFloat(strRate));              
            m_info.setDownCount(Integer.parseInt(strDownCount));        
            m_info.setSize(Integer.parseInt(strSize));      
            m_info.setRegDate(strRegDate);         
            m_info.setRegister(strRegId);     
            // The grade mapping that follows turns 12세이용가 into 1 and 15세이용가 into 2; 청소년이용불가 and
            // any other text both give 0.
            m_info.setRateRegCount(Integer.parseInt(strRateCount));
                
            // 사용등급 데이터 변환
            if(strGrade.equals("청소년이용불가"))
                m_info.setGrade(0);
            else if(strGrade.equals("12세이용가"))
                m_info.setGrade(1);
            else if(strGrade.equals("15세이용가"))
                m_info.setGrade(2);
            else
                m_info.setGrade(0);
            
            // 상품 데이터 저장
            m_infoProduct = m_info;
        }
        catch(Exception e){
            // m_infoProduct is not reassigned on this path, so getProdInfo still returns whatever
            // it held before this parse.
            e.printStackTrace();
            setResultCode(-300);
        }
    }
}
