/*
 * Holds a success flag, a message, a timestamp, a prefix string and lists of CategoryBean,
 * ThemeBean and CollectionBean entries as a Parcelable, so the whole set can pass between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order: isSuccess,
 * ResultMessage, Timestamp, Category, PicturePrefix, Theme, Collection.
 */
package com.elvador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PictureData implements Parcelable {
    public String ResultMessage;
    public long Timestamp;
    public boolean isSuccess;
    public List<CategoryBean> Category;
    public String PicturePrefix;
    public List<ThemeBean> Theme;
    public List<CollectionBean> Collection;

    public PictureData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true; the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.ResultMessage);
        dest.writeLong(this.Timestamp);
        dest.writeTypedList(this.Category);
        dest.writeString(this.PicturePrefix);
        dest.writeTypedList(this.Theme);
        dest.writeTypedList(this.Collection);
    }

    protected PictureData(Parcel in) {
        this.isSuccess = in.readByte() != 0;
        this.ResultMessage = in.readString();
        this.Timestamp = in.readLong();
        // Each typed list is rebuilt with its element type's CREATOR, and a list written as null
        // comes back as null.
        this.Category = in.createTypedArrayList(CategoryBean.CREATOR);
        this.PicturePrefix = in.readString();
        this.Theme = in.createTypedArrayList(ThemeBean.CREATOR);
        this.Collection = in.createTypedArrayList(CollectionBean.CREATOR);
    }

    public static final Parcelable.Creator<PictureData> CREATOR = new Parcelable.Creator<PictureData>() {
        @Override
        public PictureData createFromParcel(Parcel source) {
            return new PictureData(source);
        }

        @Override
        public PictureData[] newArray(int size) {
            return new PictureData[size];
        }
    };
}
