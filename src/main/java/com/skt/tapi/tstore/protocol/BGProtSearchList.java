/*
 * Builds and parses one product search exchange with the store's SOAP service. Callers fill the
 * request fields through the setters, then makeRequestParams joins them into a query string that
 * the service singleton encodes; m_nDataID decides whether the by-name or by-seller endpoint is
 * named. When the reply arrives, parseSoapObject lets the base class read the result code first
 * and, only when it is 0, fills the paging counters and the Product array that the getters return.
 * Any parsing failure turns the result code into -300.
 */
package com.skt.tapi.tstore.protocol;

import com.skt.tapi.tstore.Product;
import com.skt.tapi.tstore.TstoreServiceImpl;

import java.net.URLEncoder;

import org.ksoap2.serialization.SoapObject;

public class BGProtSearchList extends BGProtBase{

	/**
	 * Request inputs; left at these defaults, a search asks for category code DP0005, display
	 * count 0, page 0, an empty keyword and order D.
	 */
	private int m_nCategoryType = 0;
	private int m_nDisplayCount = 0;
	private int m_nReqPageNum = 0;
	private int m_nOrderType = 0;
	private String m_strKeyword = "";
	private String m_strChannelId = "";
	
	/**
	 * Response values, written by parseSoapObject only after a zero result code; a parse that
	 * fails partway keeps whatever was already assigned.
	 */
	private int m_nTotalCount = 0;
	private int m_nTotalPageCount = 0;
	private int m_nCurrentPageNum = 0;
	private int m_nProductCount = 0;
	private Product[] m_pdProductList = null;

	public BGProtSearchList() {
		super();
		// Data ID 1 selects the by-name search in makeRequestParams, matching the command, method
		// and URL set just below.
		m_nDataID = 1;
		
		m_strCommand = "getSearchProductByName";
		m_strMethodName = "reqGetSearchProductByName";
		m_strURL = "http://apicert.tstore.co.kr:40030/cert/ReqGetSearchProductByName?wsdl";
		m_strSoapAction = "";
		
		m_pdProductList = null;
	}
	
	public void setDisplayCount(int nDisplayCount) 
	{
		m_nDisplayCount = nDisplayCount;
	}
	
	public int getDisplayCount() 
	{
		return m_nDisplayCount;
	}
	
	public void setCategoryType(int nCategoryType)
	{
		m_nCategoryType = nCategoryType;
	}
	
	public int getCategoryType()
	{
		return m_nCategoryType;
	}
	
	public void setReqPageNum(int nReqPageNum) 
	{
		m_nReqPageNum = nReqPageNum;
	}
	
	public int getReqPageNum() 
	{
		return m_nReqPageNum;
	}
	
	public void setOrderType(int nOrderType) 
	{
		m_nOrderType = nOrderType;
	}
	
	public int getOrderType() 
	{
		return m_nOrderType;
	}
	
	public void setKeyword(String strKeyword) 
	{
		m_strKeyword = strKeyword;
	}
	
	public String getKeyword() 
	{
		return m_strKeyword;
	}
	
	/**
	 * A null or empty id leaves CHANNEL_ID out of the request entirely.
	 */
	public void setChanelId(String strChanelId) 
	{
		m_strChannelId = strChanelId;
	}
	
	public String getChanelId() 
	{
		return m_strChannelId;
	}
	
	public void setProductList(Product[] pdProductList) {
		this.m_pdProductList = pdProductList;
	}

	public Product[] getProductList() {
		return m_pdProductList;
	}
	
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
	
	// Maps the category type to the store's display category code
	private String convertTypeToString(int nCategoryType)
	{
		// The default equals case 0, so any value outside 0 to 10, such as 11 or -1, searches the
		// same category as 0; for example 4 yields "DP000508".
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
		try {
			
			// Command, method name and URL are set again on every call so they follow m_nDataID
			// even if it changed after construction; 1 gives the by-name search, any other value
			// the by-seller search.
			if(m_nDataID == 1)
			{
				setCommand("getSearchProductByName");
				setMethodName("reqGetSearchProductByName");
				setURL("http://apicert.tstore.co.kr:40030/cert/ReqGetSearchProductByName?wsdl");
			}
			else
			{
				setCommand("getSearchProductBySeller");
				setMethodName("reqGetSearchProductBySeller");
				setURL("http://apicert.tstore.co.kr:40030/cert/ReqGetSearchProductBySeller?wsdl");
			}
			
			TstoreServiceImpl svTstore = TstoreServiceImpl.getInstance();
			
			String strValue = "";
			
			String strKeyNum = getKeyNum();
			String strHash = getHash();
			String strType = getKeyType();
			
			// Only m_nOrderType 1 sends ORDER=R; every other value, including the default 0, sends
			// D.
			String strOrder = "D";
			
			if (m_nOrderType == 1)
			{
				strOrder = "R";
			}
			else
			{
				strOrder = "D";
			}
			
			// With defaults and the by-name command the string ends
			// "&CMD=getSearchProductByName&...&CATEGORY_TYPE=DP0005&DISPLAY_COUNT=0&CURRENT_PAGE=0&KEYWORD=&ORDER=D";
			// the MDN goes out twice, as U_MDN and as MDN.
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
			
			if (m_strChannelId != null && !m_strChannelId.equals(""))
			{
				strValue += "&CHANNEL_ID=";
				strValue += m_strChannelId;
			}
				
			strValue += "&DISPLAY_COUNT=";
			strValue += m_nDisplayCount;
			strValue += "&CURRENT_PAGE=";
			strValue += m_nReqPageNum;
			strValue += "&KEYWORD=";
			// Only the keyword is URL-encoded as UTF-8, so a space or '&' in it cannot split the
			// query; the other values go in as they are, and a null keyword throws into the catch.
			strValue += URLEncoder.encode(m_strKeyword, "UTF-8");
			strValue += "&ORDER=";
			strValue += strOrder;
			
			// The plain query and the key number go to the service singleton's getParamEncoding,
			// whose result is what gets sent.
			String strParam = svTstore.getParamEncoding(strValue, strKeyNum);
		
			return strParam;
			
		} catch (Exception e) 
		{
			// Any failure while building yields an empty string instead of an exception.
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
				
				SoapObject so = (SoapObject) obj.getProperty("searchProduct");
				
				// Each counter is parsed from text, so a missing property or non-numeric value
				// jumps to the catch.
				m_nTotalCount = Integer.parseInt(so.getProperty("total_count").toString());
				m_nTotalPageCount = Integer.parseInt(so.getProperty("total_page").toString());
				m_nCurrentPageNum = Integer.parseInt(so.getProperty("current_page").toString());
				m_nProductCount = Integer.parseInt(so.getProperty("count").toString());
				
				// Sized from the reply's own count, not from how many product objects follow: with
				// fewer objects the trailing slots stay null, with more the extra write throws and
				// ends in -300.
				m_pdProductList = new Product[m_nProductCount];
				
				int nProductIndex = 0;
				
				int nPropertyCount = so.getPropertyCount();
				
				for(int i=0; i<nPropertyCount; i++)
				{
					// Only nested SoapObject properties are products; the scalar counters beside
					// them are skipped, and nProductIndex advances only on products.
					if(so.getProperty(i).getClass().equals(SoapObject.class))
					{
						SoapObject objData = (SoapObject) so.getProperty(i);
						
						String strProductId = objData.getProperty("product_id").toString();
						String strImageUrl = objData.getProperty("image_url").toString();
						String strTitle = objData.getProperty("title").toString();
						String strDescription = objData.getProperty("description").toString();
						String strPrice = objData.getProperty("price").toString();
						String strRate = objData.getProperty("rate_count").toString();
						String strDownCount = objData.getProperty("down_count").toString();
						String strGrade = objData.getProperty("grade").toString();
						
						m_pdProductList[nProductIndex] = new Product();
						m_pdProductList[nProductIndex].setProductId(strProductId);
						m_pdProductList[nProductIndex].setImgURL(strImageUrl);
						m_pdProductList[nProductIndex].setTitle(strTitle);
						m_pdProductList[nProductIndex].setDesc(strDescription);
						// A non-numeric price, rate_count or down_count aborts the whole parse,
						// leaving the array partly filled.
						m_pdProductList[nProductIndex].setPrice(Integer.parseInt(strPrice));
						m_pdProductList[nProductIndex].setRate(Integer.parseInt(strRate));
						m_pdProductList[nProductIndex].setDownCount(Integer.parseInt(strDownCount));
						
						// The second and third labels map to 1 and 2; the first label and any
						// unrecognised label both map to 0.
						if(strGrade.equals("청소년사용불가"))
							m_pdProductList[nProductIndex].setGrade(0);
						else if(strGrade.equals("12세이용가"))
							m_pdProductList[nProductIndex].setGrade(1);
						else if(strGrade.equals("15세이용가"))
							m_pdProductList[nProductIndex].setGrade(2);
						else
							m_pdProductList[nProductIndex].setGrade(0);
						
						nProductIndex++;
					}
				}
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				// -300 replaces the 0 just read, so callers see a failed reply even though values
				// parsed before the error remain set.
				setResultCode(-300);
			}
			
		}
	}
}
