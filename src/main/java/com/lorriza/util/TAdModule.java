/*
 * Finds the ad view in the activity's layout and toggles its visibility. It remembers the last
 * state so that repeated calls with the same value are skipped.
 */
package com.lorriza.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sktelecom.tad.AdView;

import org.QuaveTor.R;

public class TAdModule {

	private AdView adView = null;
	private boolean mbVisible;
	
    public static void LOGD(String msg) {
    	Log.d("AdManager", msg);
    }
    
    public void init(Activity activity) {
    	adView = (AdView)activity.findViewById(R.id.tadview);
		// Starts false so that the setAdVisible(true) call below passes the change check and shows
		// the ad.
		mbVisible = false;
		setAdVisible(true);
		LOGD("Tad initialized");
    }
    
	public void setAdVisible(boolean isVisible) {
		if(adView != null && mbVisible != isVisible){
			LOGD("(Tad)setAdVisible: "+isVisible);
			adView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE) ;
			mbVisible = isVisible;
		}
	}
}
