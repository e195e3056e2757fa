/*
 * A read-only view of one category, as passed to the category-list callback.
 */
package com.skt.tapi.tstore;

public interface ICategory {

	public String getCategoryName();
	
	public String getCategoryType();
	
	public String getSubCategory();
}
