/*
 * A collection of items with covers, unlock settings, a localized name and description, and an
 * item list. It is built from JSON through setters and passed between Android components as a
 * Parcelable. The name and description are L18Bean objects, so callers can show them with
 * getTranslate. A Parcel stores no field names, so writeToParcel and the protected Parcel
 * constructor must handle the same fields in the same order. CREATOR routes unparceling through
 * that constructor.
 */
package com.elvador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CollectionBean implements Parcelable {
    private String CollectionUuid;
    private String TargetUuid;
    private String UnlockType;
    /**
     * Kept as a String, unlike the int Counts, so whatever text the JSON holds is passed through
     * unparsed.
     */
    private String UnlockTimes;
    private String Cover;
    private String BigCover;
    /**
     * A boxed Long so it can be null, which is why it is parceled with writeValue and readValue
     * rather than writeLong.
     */
    private Long Timestamp;
    private L18Bean Name;
    private L18Bean Description;
    private int Counts;
    
    private List<ItemInfo> ListItems;

    public CollectionBean() {
    }


    public String getBigCover() {
        return BigCover;
    }

    public String getCollectionUuid() {
        return CollectionUuid;
    }

    public int getCounts() {
        return Counts;
    }

    public String getCover() {
        return Cover;
    }

    public L18Bean getDescription() {
        return Description;
    }

    public List<ItemInfo> getListItems() {
        return ListItems;
    }

    public L18Bean getName() {
        return Name;
    }

    public String getTargetUuid() {
        return TargetUuid;
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    public String getUnlockTimes() {
        return UnlockTimes;
    }

    public String getUnlockType() {
        return UnlockType;
    }

    public void setBigCover(String bigCover) {
        BigCover = bigCover;
    }

    public void setCollectionUuid(String collectionUuid) {
        CollectionUuid = collectionUuid;
    }

    public void setCounts(int counts) {
        Counts = counts;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public void setDescription(L18Bean description) {
        Description = description;
    }

    public void setListItems(List<ItemInfo> listItems) {
        ListItems = listItems;
    }

    public void setName(L18Bean name) {
        Name = name;
    }

    public void setTargetUuid(String targetUuid) {
        TargetUuid = targetUuid;
    }

    public void setTimestamp(Long timestamp) {
        Timestamp = timestamp;
    }

    public void setUnlockTimes(String unlockTimes) {
        UnlockTimes = unlockTimes;
    }

    public void setUnlockType(String unlockType) {
        UnlockType = unlockType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CollectionUuid);
        dest.writeString(this.TargetUuid);
        dest.writeString(this.UnlockType);
        dest.writeString(this.UnlockTimes);
        dest.writeString(this.Cover);
        dest.writeString(this.BigCover);
        // writeValue records a type tag before the value, so a null Timestamp survives the round
        // trip; readValue's result is then cast back to Long.
        dest.writeValue(this.Timestamp);
        // Each L18Bean writes its own eighteen strings. A null Name or Description is written as a
        // null marker and read back as null.
        dest.writeParcelable(this.Name, flags);
        dest.writeParcelable(this.Description, flags);
        dest.writeInt(this.Counts);
        dest.writeTypedList(this.ListItems);
    }

    protected CollectionBean(Parcel in) {
        this.CollectionUuid = in.readString();
        this.TargetUuid = in.readString();
        this.UnlockType = in.readString();
        this.UnlockTimes = in.readString();
        this.Cover = in.readString();
        this.BigCover = in.readString();
        this.Timestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.Name = in.readParcelable(L18Bean.class.getClassLoader());
        this.Description = in.readParcelable(L18Bean.class.getClassLoader());
        this.Counts = in.readInt();
        // Restores the items through ItemInfo.CREATOR. A list written as null comes back as null,
        // not as an empty list.
        this.ListItems = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    public static final Creator<CollectionBean> CREATOR = new Creator<CollectionBean>() {
        @Override
        public CollectionBean createFromParcel(Parcel source) {
            return new CollectionBean(source);
        }

        @Override
        public CollectionBean[] newArray(int size) {
            return new CollectionBean[size];
        }
    };
}
