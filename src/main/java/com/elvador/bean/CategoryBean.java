/*
 * A category of items, filled from JSON through its public fields and passed between Android
 * components as a Parcelable. Parceling goes through writeToParcel and the Parcel constructor,
 * which CREATOR calls. Both methods delegate the nested LocalizationBean and the ItemInfo list to
 * those classes' own parcel code.
 */
package com.elvador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategoryBean implements Parcelable {
    public String Name;
    public String CategoryUuid;
    public int Counts;
    public long Timestamp;
   
    public LocalizationBean Localization;

    private List<ItemInfo> ListItems;

    public CategoryBean() {
    }

    @Override
    public boolean equals(Object obj) {
        // Two categories are equal when their CategoryUuid strings match. The argument's
        // CategoryUuid must be non-null or the call throws NullPointerException, and any other
        // type falls back to identity comparison.
        if(obj instanceof CategoryBean){
            return ((CategoryBean) obj).CategoryUuid.equals(this.CategoryUuid);
        }
        return super.equals(obj);
    }

    public List<ItemInfo> getListItems() {
        return ListItems;
    }

    public void setListItems(List<ItemInfo> listItems) {
        ListItems = listItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads: Name, CategoryUuid, Counts,
        // Timestamp, Localization, ListItems. Change both together.
        dest.writeString(this.Name);
        dest.writeString(this.CategoryUuid);
        dest.writeInt(this.Counts);
        dest.writeLong(this.Timestamp);
        dest.writeParcelable(this.Localization, flags);
        dest.writeTypedList(this.ListItems);
    }

    protected CategoryBean(Parcel in) {
        this.Name = in.readString();
        this.CategoryUuid = in.readString();
        this.Counts = in.readInt();
        this.Timestamp = in.readLong();
        this.Localization = in.readParcelable(LocalizationBean.class.getClassLoader());
        // Reads the list written by writeTypedList; a list written as null comes back as null
        // rather than empty.
        this.ListItems = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

}
