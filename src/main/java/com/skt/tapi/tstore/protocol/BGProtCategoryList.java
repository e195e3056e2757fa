/*
 * Requests the category list and turns the reply into an array of Category objects. The
 * constructor fixes data ID 5 and the category-list command, method and endpoint. The caller sets
 * a category type, makeRequestParams turns it into a server code inside the parameter string, and
 * parseSoapObject fills the count and the array once BGNetManager has a successful reply. Callers
 * read the results through getCategoryCount and getCategoryList after the handler has been called.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.Category;
import com.skt.tapi.tstore.TstoreServiceImpl;

import org.ksoap2.serialization.SoapObject;

public class BGProtCategoryList extends BGProtBase
{
    /**
     * Number of categories the server reported; stays 0 until a successful parse.
     */
    private int m_nCategoryCount;
    private int m_nCategoryType;
    
    /**
     * Null until a successful parse; after one it has exactly m_nCategoryCount slots.
     */
    private Category[] m_ctCategoryList;
    
    public BGProtCategoryList()
    {
        m_nDataID = 5;
        m_strCommand = CMD_CATEGORY_LIST;
        m_strMethodName = MTH_CATEGORY_LIST;
        m_strURL = URL_COMMERCE_CATEGORY_LIST;
        m_strSoapAction = "";
        
        m_nCategoryType = 0;
        
        m_nCategoryCount = 0;
        m_ctCategoryList = null;
    }

    public void setCategoryCount(int nCount)
    {
        m_nCategoryCount = nCount;
    }
    
    public int getCategoryCount()
    {
        return m_nCategoryCount;
    }
    
    public void setCategoryType(int nCategoryType)
    {
        m_nCategoryType = nCategoryType;
    }
    
    public int getCategoryType()
    {
        return m_nCategoryType;
    }
    
    public void setCategoryList(Category[] ctCategoryList)
    {
        m_ctCategoryList = ctCategoryList;
    }
    
    public Category[] getCategoryList()
    {
        return m_ctCategoryList;
    }
    
    // 카테고리 타입 번호를 서버의 카테고리 코드로 변환합니다.
    private String convertTypeToString(int nCategoryType)
    {
        // Type 0 and any value outside 1 to 10 fall to this default; the codes are not in type
        // order, so type 4 gives "DP000508" and type 5 gives "DP000505".
        String strValue = "DP0005";
        switch(nCategoryType)
        {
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
        
        try
        {
            TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();

            String strValue = "";
            
            String strKeyNum = "";
            String strHash = "";
            String strType = "";
            
            strKeyNum = getKeyNum();
            strHash = getHash(); 
            strType = getKeyType();
            
            // Builds
            // KEY_NO=...&CTYPE=...&U_MDN=...&HASH=...&CMD=...&UA_CODE=...&MDN=...&CATEGORY_TYPE=...,
            // with the values appended unescaped; the caller's number appears under both U_MDN and
            // MDN.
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
            
            strValue += "&CATEGORY_TYPE=";
            strValue += convertTypeToString(m_nCategoryType);
                
            // TstoreServiceImpl.getParamEncoding encodes the whole string together with the key
            // number; on any exception the method returns an empty string, which reqNet still
            // sends as "param".
            strParam = svTstore.getParamEncoding(strValue, strKeyNum);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            strParam = "";
        }        
        return strParam;
    }
    
    @Override
    public void parseSoapObject(SoapObject obj)
    {
        super.parseSoapObject(obj);
        
        // Base parsing runs first because the list is read only when the return code has mapped to
        // 0.
        if(getResultCode() == 0)
        {
            try
            {
                SoapObject property = (SoapObject)obj.getProperty("categoryList");
                int nCount = Integer.parseInt(property.getProperty("count").toString());
                int nPropertyCount = property.getPropertyCount();
                // The count must fit within the list's properties, which include the count entry
                // itself; a reply with count 3 and three category objects has 4 properties and
                // passes.
                if(nCount < 0 || nCount > nPropertyCount)
                {
                    throw new IllegalArgumentException("categoryList count out of range: " + nCount);
                }
                m_nCategoryCount = nCount;
                
                m_ctCategoryList = new Category[m_nCategoryCount];
                
                int nProductIndex = 0;
                // Walks every property but fills slots only for SoapObject entries, skipping the
                // count value; more category objects than the count overflow the array and end in
                // -300, and fewer leave trailing null slots.
                for(int i = 0; i < nPropertyCount; i++)
                {
                    if(property.getProperty(i).getClass().equals(SoapObject.class))
                    {
                        SoapObject objData = (SoapObject)property.getProperty(i);
                        
                        String strName = objData.getProperty("category_name").toString();
                        String strType = objData.getProperty("category_type").toString();
                        String strYN = objData.getProperty("sub_cat_yn").toString();

                        m_ctCategoryList[nProductIndex] = new Category();
                        m_ctCategoryList[nProductIndex].setCategoryName(strName);
                        m_ctCategoryList[nProductIndex].setCategoryType(strType);
                        m_ctCategoryList[nProductIndex].setSubCategory(strYN);
                        
                        nProductIndex++;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Replaces the 0 that BGNetManager would otherwise pass on; the array may already
                // be partly filled at this point.
                setResultCode(-300);
            }
        }
    }
}
