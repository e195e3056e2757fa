/*
 * Holds one product and implements IProduct. Each setter stores its value unchanged and the
 * matching getter returns it. Strings default to empty and numbers to 0.
 */
package com.skt.tapi.tstore;

public class Product implements IProduct {

	private String m_strProductId = "";
	private String m_strImgURL = "";
	private String m_strTitle = "";
	private String m_strDesc = "";
	private int m_nPrice = 0;
	private int m_nRate = 0;
	private int m_nDownCount = 0;
	private int m_nGrade = 0;
	
	public Product() {
  		m_strProductId = "";
  		m_strImgURL = "";
  		m_strTitle = "";
  		m_strDesc = "";
  		m_nPrice = 0;
  		m_nRate = 0;
  		m_nDownCount = 0;
  		m_nGrade = 0;
	}
	
	public void setProductId(String strProductId) {
		m_strProductId = strProductId;
	}
	@Override
	public String getProductId() {
		return m_strProductId;
	}
	
	public void setImgURL( String strImgURL ) {
		m_strImgURL = strImgURL;
	}
	@Override
	public String getImgURL() {
		return m_strImgURL;	
	}
	
	public void setTitle( String strTitle ) {
		m_strTitle = strTitle;
	}
	@Override
	public String getTitle() {
		return m_strTitle;	
	}
	
	public void setDesc( String strDesc ) {
		m_strDesc = strDesc;
	}
	@Override
	public String getDesc() {
		return m_strDesc;	
	}
	
	/**
	 * There are no range checks, so a negative or any other int is stored and returned as given.
	 */
	public void setPrice( int nPrice ) {
		m_nPrice = nPrice;
	}
	@Override
	public int getPrice() {
		return m_nPrice;	
	}
	
	public void setRate( int nRate ) {
		m_nRate = nRate;
	}
	@Override
	public int getRate() {
		return m_nRate;	
	}
	
	/**
	 * ProductInfo overrides this setter and getDownCount with its own field, so on a ProductInfo
	 * this m_nDownCount stays 0.
	 */
	public void setDownCount( int nDownCount ) {
		m_nDownCount = nDownCount;
	}
	@Override
	public int getDownCount() {
		return m_nDownCount;	
	}
	
	public void setGrade( int nGrade ) {
		m_nGrade = nGrade;
	}
	@Override	
	public int getGrade() {
		return m_nGrade;	
	}
}
