/*
 * One artwork entry, filled by Gson through its public fields and carried between components as a
 * Parcelable. CategoryBean, CollectionBean and DailyDataBean all hold lists of it. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.elvador.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemInfo implements Parcelable {
    public String Uuid;
    public String Art_data;
    public long Timestamp;
    public String Art_complete_preview_l;
    public String Art_cover_preview_l;
    public String Unlock_type_android;
    public String Art_type;
    public int Clicks;
    public int Unlock_times;
    public boolean Transparent;
    public boolean isOwnMode;

    public ItemInfo() {
    }

    /**
     * Returns true when either preview path ends with ".gif"; the check is case-sensitive, so
     * "a.GIF" gives false. Art_cover_preview_l must be non-null. Art_complete_preview_l must also
     * be non-null unless the cover already ends with ".gif", which short-circuits the second
     * check.
     */
    public boolean isGif() {
        return Art_cover_preview_l.endsWith(".gif") || Art_complete_preview_l.endsWith(".gif");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Uuid);
        dest.writeString(this.Art_data);
        dest.writeLong(this.Timestamp);
        dest.writeString(this.Art_complete_preview_l);
        dest.writeString(this.Art_cover_preview_l);
        dest.writeString(this.Unlock_type_android);
        dest.writeString(this.Art_type);
        dest.writeInt(this.Clicks);
        dest.writeInt(this.Unlock_times);
        // Each flag is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.Transparent ? (byte) 1 : (byte) 0);
        dest.writeByte(isOwnMode ? (byte) 1 : (byte) 0);
    }

    protected ItemInfo(Parcel in) {
        this.Uuid = in.readString();
        this.Art_data = in.readString();
        this.Timestamp = in.readLong();
        this.Art_complete_preview_l = in.readString();
        this.Art_cover_preview_l = in.readString();
        this.Unlock_type_android = in.readString();
        this.Art_type = in.readString();
        this.Clicks = in.readInt();
        this.Unlock_times = in.readInt();
        this.Transparent = in.readByte() != 0;
        isOwnMode = in.readByte() != 0;
    }

    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel source) {
            return new ItemInfo(source);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
}
