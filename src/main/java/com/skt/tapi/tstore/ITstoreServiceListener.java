/*
 * Receives request results, with one method for each kind of request. ServiceMessageHandler calls
 * them from onNetResponse, where nResultCode 0 means success. On failure it passes zero counts and
 * null arrays or objects, false for the support flags, and empty strings with version -1.
 */
package com.skt.tapi.tstore;

public interface ITstoreServiceListener {

	public void onReceiveProductList( int nResultCode,  
												int nProductCount, 
												IProduct[] aoProducts );
	
	public void onReceiveSearchResult( int nResultCode,  
												int totalPageCount, 
												int totalProductCount, 
												int currentPageNum, 
												int cuurentPageProductCount, 
												IProduct[] aoProducts );
	
	public void onReceiveProductDetails(int nResultCode, IProductInfo aoProductInfo);

	public void onReceivePreviewURLs(int nResultCode, int nImgCnt, String[] astrPreviewURLs);
	
	public void onReceiveCategoryList(int nResultCode, int nCategoryCnt, ICategory[] aoCategory);

	public void onReceiveSupportEbook(int nResultCode, boolean bSupport);	

	public void onReceiveSupportComic(int nResultCode, boolean bSupport);	

	public void onReceiveLastAppVersion(int nResultCode, String strPackName, int nVersionCode, String strVerName);	

	
}
