/*
 * A read-only detail view of one product, adding size, registration fields and rating count to the
 * list fields.
 */
package com.skt.tapi.tstore;

public interface IProductInfo {
	
	public String getProductId();
	
	public String getImgURL();
		
	public String getTitle();		

	public int getPrice();		

	public int getSize();

	public int getRate();	
	
	public String getDesc();

	public String getRegDate();
	
	public String getRegister();
	
	public int getRateRegCount();
	
	public int getDownCount();	
	
	public int getGrade();			
	
}
