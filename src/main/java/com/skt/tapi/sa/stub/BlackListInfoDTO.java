/*
 * Carries one blacklist entry through a Parcel as priority, package name, app name, type and
 * version. writeToParcel and the private Parcel constructor must keep the same order (int, string,
 * string, int, int), because a Parcel is read back by position. CREATOR is what Android uses to
 * rebuild an entry.
 */
package com.skt.tapi.sa.stub;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 블랙리스트의 한 항목: 사용을 막은 응용프로그램과 그 버전
 */
public class BlackListInfoDTO implements Parcelable {
	/**
	 * An object built with the no-argument constructor keeps these defaults, so its strings are
	 * empty rather than null.
	 */
	int priority = 0;
	String packageName = "";
	String appName = "";
	int appType = 0;
	int appVersion = 0;

	public BlackListInfoDTO() {
	}

	private BlackListInfoDTO(Parcel in) {
		priority = in.readInt();
		packageName = in.readString();
		appName = in.readString();
		appType = in.readInt();
		appVersion = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(priority);
		out.writeString(packageName);
		out.writeString(appName);
		out.writeInt(appType);
		out.writeInt(appVersion);
	}

	/**
	 * createFromParcel reads the fields in the order writeToParcel wrote them, and newArray only
	 * allocates.
	 */
	public static final Parcelable.Creator<BlackListInfoDTO> CREATOR = new Parcelable.Creator<BlackListInfoDTO>() {
		@Override
		public BlackListInfoDTO createFromParcel(Parcel in) {
			return new BlackListInfoDTO(in);
		}

		@Override
		public BlackListInfoDTO[] newArray(int size) {
			return new BlackListInfoDTO[size];
		}
	};

	public int getPriority() {
		return priority;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppType() {
		return appType;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}
}
