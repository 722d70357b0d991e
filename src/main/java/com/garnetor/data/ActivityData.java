/*
 * Carries three strings and an int across Android Parcel boundaries: writeToParcel flattens the
 * fields in a fixed order and CREATOR rebuilds a fresh instance from them.
 */
package com.garnetor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityData implements Parcelable {
    public String key = "";
    public String action = "";
    public String title = "";
    public int which = 1;

    public static final Creator<ActivityData> CREATOR
            = new Creator<ActivityData>() {
        public ActivityData createFromParcel(Parcel in) {
            // Reads back in exactly the order writeToParcel wrote them (key, action, title,
            // which); reordering either side would shift every later value.
            ActivityData data = new ActivityData();
            data.key = in.readString();
            data.action = in.readString();
            data.title = in.readString();
            data.which = in.readInt();
            return data;
        }

        public ActivityData[] newArray(int size) {
            return new ActivityData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(action);
        dest.writeString(title);
        dest.writeInt(which);
    }
}
