/*
 * Binds each PresenteeItem to a row with its name, phone number and a gift button whose click is
 * chosen by curState. State 1 passes the entry to GivePresent.SetPresent, state 2 shows a notice
 * that includes AppInfo.VERSION_INFO, and any other state has no action. The button's left margin
 * is 65% of the screen width taken from GivePresent.mPresenteeManager.metrics, or of 600 when that
 * is not available.
 */
package com.lorriza.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.QuaveTor.R;

class PresenteeListAdapter extends BaseAdapter {
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<PresenteeItem> arSrc;
	int layout;
	
	public PresenteeListAdapter(Context context, int alayout, ArrayList<PresenteeItem> aarSrc) {
		maincon = context;
		Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}
	public int getCount() {
		return arSrc.size();
	}
	public String getItem(int position) {
		return arSrc.get(position).phoneNumber;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = Inflater.inflate(layout, parent, false);
		String Name = arSrc.get(pos).Name;
		TextView textName = (TextView)convertView.findViewById(R.id.gifttextname);
		textName.setText(Name);
		
		String PhoneNumber = arSrc.get(pos).phoneNumber;
		TextView textPhoneNumber = (TextView)convertView.findViewById(R.id.gifttextphonenumber);
		textPhoneNumber.setText(PhoneNumber);
		
		ImageButton runBtn = (ImageButton)convertView.findViewById(R.id.giftbtngift);

		int curState = arSrc.get(pos).curState;
		// State 1 can receive a gift. State 2 cannot yet, and its dialog names the version the
		// friend must install.
		if (curState == 1) {
			runBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// Reads the entry at click time, so the gift goes to whichever entry is at
					// this position when the button is pressed.
					GivePresent.SetPresent(arSrc.get(pos).phoneNumber, arSrc.get(pos).Name);
				}
			});
		} else if (curState == 2) {
			runBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String phoneNumber = arSrc.get(pos).phoneNumber;
					String name = arSrc.get(pos).Name;
					
					AndromedaUtil.openNotifyDialogHTML(GivePresent.mPresenteeManager.mContext, "선물 알림", "<html><body>" + name + "(" + phoneNumber + ")님에게 선물을 할 수 없습니다.<br><br>선물을 하시려면 "+name+"(" + phoneNumber + ")님이 한판 맞고 버전" + AppInfo.VERSION_INFO + " 이상을 설치하도록 해 주세요.</body></html>", "확인", new AndromedaUtil.DialogCallback() {
						public void onClickOK() {
						}
					});
				}
			});
		} else {
			// Any other state has no action, so a recycled row drops its last row's.
			runBtn.setOnClickListener(null);
		}

		// Used when the manager or its metrics are null, so the row can still be laid out before
		// they exist.
		int parentWidth = 600;
		if (GivePresent.mPresenteeManager != null && GivePresent.mPresenteeManager.metrics != null) {
			parentWidth = GivePresent.mPresenteeManager.metrics.widthPixels;
		}

		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(runBtn.getLayoutParams());
		// The width is multiplied by 13 before dividing by 20, so integer division loses less. For
		// example, 1080 gives 702, and the 600 default gives 390.
		lpButton.setMargins(parentWidth * 13 / 20, 2, 1, 2);
		runBtn.setLayoutParams(lpButton);

		return convertView;
	}
}
