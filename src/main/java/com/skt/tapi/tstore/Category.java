/*
 * Holds one category's name, type and sub-category value, filled through setters and read through
 * the ICategory getters. Every field starts as an empty string and is stored exactly as given,
 * with no checks.
 */
package com.skt.tapi.tstore;

public class Category implements ICategory {

	private String m_strCategoryName = "";
	private String m_strCategoryType = "";
	private String m_strSubCategoryYN = "";
	
	public Category() {
  		m_strCategoryName = "";
  		m_strCategoryType = "";
  		m_strSubCategoryYN = "";
	}
	
	public void setCategoryName(String strCategoryName) {
		m_strCategoryName = strCategoryName;
	}
	@Override
	public String getCategoryName() {
		return m_strCategoryName;
	}
	
	public void setCategoryType( String strCategoryType ) {
		m_strCategoryType = strCategoryType;
	}
	@Override
	public String getCategoryType() {
		return m_strCategoryType;	
	}
	
	public void setSubCategory( String strYN ) {
		m_strSubCategoryYN = strYN;
	}
	@Override
	public String getSubCategory() {
		return m_strSubCategoryYN;
	}
}
