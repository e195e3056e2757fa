/*
 * Holds a product's detail record. It inherits the list fields from Product and adds size,
 * registration date, registrant and rating count for IProductInfo. Its download count lives in a
 * separate field here, because setDownCount and getDownCount are overridden. Both calls therefore
 * go to m_nDownCount in this class.
 */
package com.skt.tapi.tstore;

public class ProductInfo extends Product implements IProductInfo {


	private int m_nSize = 0;
	private String m_strRegDate = "";
	private String m_strRegister = "";	
	private int m_nRateRegCount = 0;
	private int m_nDownCount = 0;

	public ProductInfo() {
		// super() first resets the inherited fields to empty strings and zeros.
		super();
  		m_nSize = 0;
  		m_strRegDate = "";
  		m_strRegister = "";
  		m_nRateRegCount = 0;
  		m_nDownCount = 0;
	}
	
	public void setSize(int nSize) {
		m_nSize = nSize;
	}
	@Override
	public int getSize() {
		return m_nSize;
	}
	
	public void setRegDate( String strRegDate) {
		m_strRegDate =  strRegDate;
	}
	@Override
	public String getRegDate() {
		return m_strRegDate;	
	}
	
	public void setRegister( String strRegister ) {
		m_strRegister = strRegister;
	}
	@Override
	public String getRegister() {
		return m_strRegister;	
	}
	
	public void setRateRegCount( int nRateRegCount ) {
		m_nRateRegCount = nRateRegCount;
	}
	@Override
	public int getRateRegCount() {
		return m_nRateRegCount;	
	}	
	
	@Override
	public void setDownCount( int nDownCount ) {
		m_nDownCount = nDownCount;
	}
	@Override
	public int getDownCount() {
		return m_nDownCount;	
	}	
}
