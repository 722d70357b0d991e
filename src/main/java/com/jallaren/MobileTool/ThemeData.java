/*
 * Carries a theme's name, package and a flag between Android components through Parcelable.
 * writeToParcel and CREATOR handle the same three strings in the same order (Name, Package,
 * mFlag), so changing the order on one side without the other swaps field values on the way back.
 */
package com.jallaren.MobileTool;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeData implements Parcelable {
	public static final String KEY = "{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}";
	public String Name = "";//主题名称
	public String Package = "";//包名
	public String mFlag = "";

	/**
	 * Zero because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeString(Package);
		dest.writeString(mFlag);
	}

	public static final Creator<ThemeData> CREATOR = new Creator<ThemeData>() {
		@Override
		public ThemeData createFromParcel(Parcel source) {
			// The fields start as "" but readString returns null if null was written, so a field
			// read back can be null.
			ThemeData data = new ThemeData();
			data.Name = source.readString();
			data.Package = source.readString();
			data.mFlag = source.readString();
			return data;
		}

		@Override
		public ThemeData[] newArray(int size) {
			return new ThemeData[size];
		}
	};
}
