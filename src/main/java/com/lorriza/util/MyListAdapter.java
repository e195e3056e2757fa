/*
 * Shows each MyItem as a row with its name and phone number, inflating the given layout only when
 * no recycled row is passed in. getItem yields the phone number, and getItemId is the position.
 */
package com.lorriza.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.QuaveTor.R;

class MyListAdapter extends BaseAdapter {
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<MyItem> arSrc;
	int layout;
	
	public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc) {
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
	/**
	 * Overwrites both text views on every call, so a recycled row never shows the previous entry's
	 * name or number.
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = Inflater.inflate(layout, parent, false);
		String Name = arSrc.get(pos).Name;
		TextView textName = (TextView)convertView.findViewById(R.id.smstextname);
		textName.setText(Name);
		
		String PhoneNumber = arSrc.get(pos).phoneNumber;
		TextView textPhoneNumber = (TextView)convertView.findViewById(R.id.smstextphonenumber);
		textPhoneNumber.setText(PhoneNumber);
		
	    return convertView;
	}
}
