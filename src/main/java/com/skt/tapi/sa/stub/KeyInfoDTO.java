/*
 * Moves one key record (code, key number, hash, type) through a Parcel, writing and reading an int
 * followed by three strings in the same order.
 */
package com.skt.tapi.sa.stub;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SA가 응용프로그램에 발급한 키 정보. code 0만 사용할 수 있는 키이다.
 */
public class KeyInfoDTO implements Parcelable {
	/**
	 * Starts at 99 rather than 0, so a record never filled from a Parcel or by setCode is not a
	 * usable key.
	 */
	int code = 99;
	String keyNo = "";
	String hash = "";
	String type = "";

	public KeyInfoDTO() {
	}

	private KeyInfoDTO(Parcel in) {
		code = in.readInt();
		keyNo = in.readString();
		hash = in.readString();
		type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(code);
		out.writeString(keyNo);
		out.writeString(hash);
		out.writeString(type);
	}

	/**
	 * Rebuilds records for Android's Parcel handling, using the private reading constructor.
	 */
	public static final Parcelable.Creator<KeyInfoDTO> CREATOR = new Parcelable.Creator<KeyInfoDTO>() {
		@Override
		public KeyInfoDTO createFromParcel(Parcel in) {
			return new KeyInfoDTO(in);
		}

		@Override
		public KeyInfoDTO[] newArray(int size) {
			return new KeyInfoDTO[size];
		}
	};

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getKeyNo() {
		return keyNo;
	}

	public String getHash() {
		return hash;
	}

	public String getType() {
		return type;
	}
}
