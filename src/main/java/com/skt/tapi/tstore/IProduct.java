/*
 * A read-only view of one product, as delivered by the list and search callbacks.
 */
package com.skt.tapi.tstore;

public interface IProduct {
	
	public String getProductId();
	
	public String getImgURL();
		
	public String getTitle();		

	public String getDesc();		

	public int getPrice();		

	public int getRate();			

	public int getDownCount();			

	public int getGrade();			

}
