/*
 * Requests one page of products for a category and turns the productList reply into an array of
 * Product objects. Callers set the category type, display count, order type and an optional
 * channel ID. makeRequestParams maps the category number to a category code, adds the channel only
 * when it is non-empty, always asks for page 1, and encodes the query through TstoreServiceImpl.
 * parseSoapObject runs the base parse and, on result code 0, reads the total, page and item
 * counts, then builds one Product per nested SoapObject child. Any failure while parsing sets
 * result code -300.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.Product;
import com.skt.tapi.tstore.TstoreServiceImpl;

import org.ksoap2.serialization.SoapObject;

public class BGProtProductList extends BGProtBase
{
    //=====================================================================================
    // types for Product List
    //=====================================================================================
    // Request Data
    private int m_nCategoryType;    // 카테고리 분류값
    /**
     * Sent as CHANNEL_ID only when it is neither null nor empty; the default "" leaves it out of
     * the request.
     */
    private String m_strChannelId;   // 광고채널 ID (필수값이 아님)
    /**
     * Appended as a decimal number; if never set, DISPLAY_COUNT=0 is sent.
     */
    private int m_nDisplayCount;    // 요청한 카테고리에 노출할 상품수
    private int m_nOrderType;       // 정렬 방식 (1: "R", 그 외: "D")
    
    // Response Data
    private int m_nTotalCount;      // 해당 카테고리의 전체 상품수
    /**
     * The response fields below are overwritten by each successful parse; their setters do not
     * affect what makeRequestParams sends.
     */
    private int m_nTotalPageCount;  // 페이지수
    private int m_nCurrentPageNum;  // 페이지 번호
    /**
     * Taken from the reply's count element and used as the length of m_pdProductList.
     */
    private int m_nProductCount;
    /**
     * Null until a parse reaches array creation or setProductList is called; slots the parse does
     * not reach stay null.
     */
    private Product[] m_pdProductList;
    
    //=====================================================================================
    // functions for Product List
    //=====================================================================================
    /** 생성자 */
    public BGProtProductList()
    {
        m_nDataID = 0;
        m_strCommand = "getProductList";
        m_strMethodName = "reqGetProductList";
        m_strURL = "http://apicert.tstore.co.kr:40030/cert/ReqGetProductList?wsdl";
        m_strSoapAction = "";
        
        // Category 0 maps to DP0005, the same code the category conversion uses for unknown
        // values.
        m_nCategoryType = 0;
        m_nDisplayCount = 0;
        m_nTotalCount = 0;
        m_nTotalPageCount = 0;
        m_nCurrentPageNum = 0;
        m_nProductCount = 0;
        m_nOrderType = 0;
        
        m_strChannelId = "";
        
        m_pdProductList = null;
    }
    
    /** Display counts request */
    public void setDisplayCount(int nDisplayCount)
    {
        m_nDisplayCount = nDisplayCount;
    }
    
    /** Display counts receive */
    public int getDisplayCount()
    {
        return m_nDisplayCount;
    }
    
    /** Total counts received */
    public void setTotalCount(int nTotalCount)
    {
        m_nTotalCount = nTotalCount;
    }
    
    public int getTotalCount()
    {
        return m_nTotalCount;
    }
    
    public void setTotalPageCount(int nTotalPageCount)
    {
        m_nTotalPageCount = nTotalPageCount;
    }
    
    public int getTotalPageCount()
    {
        return m_nTotalPageCount;
    }
    
    public void setOrderType(int nOrderType)
    {
        m_nOrderType = nOrderType;
    }
    
    public int getOrderType()
    {
        return m_nOrderType;
    }
    
    public void setCurrentPageNum(int nCurrentPageNum)
    {
        m_nCurrentPageNum = nCurrentPageNum;
    }
    
    public int getCurrentPageNum()
    {
        return m_nCurrentPageNum;
    }
    
    public void setProductCount(int nProductCount)
    {
        m_nProductCount = nProductCount;
    }
    
    public int getProductCount()
    {
        return m_nProductCount;
    }
    
    public void setCategoryType(int nCategoryType)
    {
        m_nCategoryType = nCategoryType;
    }
    
    public int getCategoryType()
    {
        return m_nCategoryType;
    }
    
    /**
     * Passing null or "" here drops CHANNEL_ID from the next request.
     */
    public void setChanelId(String strChanelId)
    {
        m_strChannelId = strChanelId;
    }
    
    public String getChanelId()
    {
        return m_strChannelId;
    }
    
    public void setProductList(Product[] pdProductList)
    {
        m_pdProductList = pdProductList;
    }
    
    public Product[] getProductList()
    {
        return m_pdProductList;
    }
    
    /**
     * Maps category numbers 0 through 10 to fixed codes, and the suffixes do not follow the
     * numbers in order: 4 gives DP000508 and 5 gives DP000505. A negative number or one above 10
     * hits the default branch and returns the same code as 0.
     */
    private String convertTypeToString(int nCategoryType)
    {
        // This initial value is what the default branch returns, since the default case leaves it
        // unchanged.
        String strValue = "DP0005";
        
        switch(nCategoryType)
        {
        case 0:
            strValue = "DP0005";
            break;
        case 1:
            strValue = "DP000501";
            break;
        case 2:
            strValue = "DP000503";
            break;
        case 3:
            strValue = "DP000504";
            break;
        case 4:
            strValue = "DP000508";
            break;
        case 5:
            strValue = "DP000505";
            break;
        case 6:
            strValue = "DP000506";
            break;
        case 7:
            strValue = "DP000507";
            break;
        case 8:
            strValue = "DP000509";
            break;
        case 9:
            strValue = "DP000513";
            break;
        case 10:
            strValue = "DP000514";
            break;
        default:
            break;
        }
        return strValue;
    }
    
    @Override
    public String makeRequestParams()
    {
        String strParam = "";
        try {
            TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
                
            String strValue = "";
            String strOrder;
            
            String strKeyNum = getKeyNum();
            String strHash = getHash();
            String strType = getKeyType();
            
            // Only 1 selects R; 0, negative numbers and anything else send D.
            if(m_nOrderType == 1)
                strOrder = "R";
            else
                strOrder = "D";
            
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
            // The category is sent as its converted code, never as the raw number.
            strValue += "&CATEGORY_TYPE=";
            strValue += convertTypeToString(m_nCategoryType);
            if(m_strChannelId != null && !m_strChannelId.equals("")) {
                strValue += "&CHANNEL_ID=";
                strValue += m_strChannelId;
            }
            strValue += "&DISPLAY_COUNT=";
            strValue += m_nDisplayCount;
            // Page 1 is always requested; m_nCurrentPageNum is filled only from the reply and is
            // never sent.
            strValue += "&CURRENT_PAGE=";
            strValue += 1;
            strValue += "&ORDER=";
            strValue += strOrder;
                
            // The key number is passed both in the string and as the second argument to
            // getParamEncoding.
            strParam = svTstore.getParamEncoding(strValue, strKeyNum);
        }
        catch(Exception e) {
            // The exception is swallowed and "" is returned to signal a failed build.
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
           
            objProdInfo = (SoapObject) obj.getProperty("productList");
            
            // parsing counts
            m_nTotalCount = Integer.parseInt(objProdInfo.getProperty("total_count").toString());
            // These four counts must be integer text; if any one fails to parse, the catch sets
            // -300 before the array is created, so m_pdProductList keeps its earlier value.
            m_nTotalPageCount = Integer.parseInt(objProdInfo.getProperty("total_page").toString());
            m_nCurrentPageNum = Integer.parseInt(objProdInfo.getProperty("current_page").toString());
            // Count sizes the array: count 2 with three product children throws at the third and
            // leaves the list partly filled; count 3 with two children leaves the last slot null.
            m_nProductCount = Integer.parseInt(objProdInfo.getProperty("count").toString());
                // Product Array create
            m_pdProductList = new Product[m_nProductCount];
            
            // parsing each products
            int nCurrIndex = 0;
            // Every child is visited in reply order, but only SoapObject children count as
            // products; scalars such as total_count fail the class check and are skipped.
            int nCount = objProdInfo.getPropertyCount();
            for (int i = 0; i < nCount; i++) {
                if (objProdInfo.getProperty(i).getClass().equals(SoapObject.class)) {
                        objProduct =  (SoapObject) objProdInfo.getProperty(i);
                        String strProductId = objProduct.getProperty("product_id").toString();     // 뉴-핏콘 상품 id
                        String strImageUrl = objProduct.getProperty("image_url").toString();       // 뉴-핏콘 상품 아이콘 이미지
                        String strTitle = objProduct.getProperty("title").toString();              // 상품명
                        String strDescription = objProduct.getProperty("description").toString();  // 상품설명
                        String strPrice = objProduct.getProperty("price").toString();              // 판매가 정보
                        // setRate receives the rate_count element parsed as an integer; the rate
                        // element itself is not read here.
                        String strRate = objProduct.getProperty("rate_count").toString();          // 평가자수
                        String strDownCount = objProduct.getProperty("down_count").toString();    // 다운로드 정보
                        String strGrade = objProduct.getProperty("grade").toString();              // 사용등급
                            
                        // Each product gets a fresh object at the next free index, so nCurrIndex
                        // always equals the number of products stored so far.
                        m_pdProductList[nCurrIndex] = new Product();   // new create
                        
                        // 실제 상품 데이터 저장
                        m_pdProductList[nCurrIndex].setProductId(strProductId);    
                        m_pdProductList[nCurrIndex].setImgURL(strImageUrl);     
                        m_pdProductList[nCurrIndex].setTitle(strTitle);            
                        m_pdProductList[nCurrIndex].setDesc(strDescription); 
                        // Price, rate count and down count must be integer text; "12.5" or
                        // anyType{} throws and ends the loop through the catch.
                        m_pdProductList[nCurrIndex].setPrice(Integer.parseInt(strPrice));            
                        m_pdProductList[nCurrIndex].setRate(Integer.parseInt(strRate));              
                        m_pdProductList[nCurrIndex].setDownCount(Integer.parseInt(strDownCount)); 
                        
                        // The grade text maps 12세이용가 to 1 and 15세이용가 to 2; 청소년사용불가 and any
                        // unmatched text both give 0.
                        if(strGrade.equals("청소년사용불가")) 
                            m_pdProductList[nCurrIndex].setGrade(0);
                        else if(strGrade.equals("12세이용가"))
                            m_pdProductList[nCurrIndex].setGrade(1);
                        else if(strGrade.equals("15세이용가"))
                            m_pdProductList[nCurrIndex].setGrade(2);
                        else
                            m_pdProductList[nCurrIndex].setGrade(0);
                            
                        // index increase
                        nCurrIndex++;
                }
           }
        }
        catch(Exception e) {
            // Products built before the failure stay in m_pdProductList, and the counts parsed
            // earlier remain set.
            e.printStackTrace();
            setResultCode(-300);
        }
    }
}
