/*
 * Describes a theme: an id, a localized name and description, cover and background strings, an
 * author, a count, a product id, a timestamp and a list of ItemInfo entries. getTranslateName
 * picks one language variant of an L18Bean from the device's current locale and falls back to
 * English. The class is Parcelable, and writeToParcel and the Parcel constructor share one field
 * order. A new field must go at the same position in both.
 */
package com.elvador.bean;

import android.os.Build;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Locale;

public class ThemeBean implements Parcelable {

    private List<ItemInfo> ListItems;
    public String ThemeUuid;
    public L18Bean Name;
    public String Cover;
    public String Background;
    public L18Bean Description;
    public String Author;
    public int Counts;
    public String ProductId;
    public long Timestamp;

    public ThemeBean() {
    }

    /**
     * On API 24 and later the first entry of the user's locale list is used, and earlier versions
     * use the single default locale. It returns the language and country codes, but
     * getTranslateName reads only the language.
     */
    private Pair<String, String> getCurrentLanguageCode() {
        String lang;
        String country;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        lang = locale.getLanguage();
        country = locale.getCountry();
        return new Pair<>(lang, country);
    }

    public List<ItemInfo> getListItems() {
        return ListItems;
    }

    /**
     * The language code picks a field of text: en, ru and de match directly, and zh selects zhHans
     * whatever the country. Any other language keeps the English default. If the chosen variant is
     * null or empty, English is returned, so a Russian device with an empty ru field gets text.en.
     * text must not be null.
     */
    public String getTranslateName(L18Bean text) {
        Pair<String, String> language = getCurrentLanguageCode();
        String retStr = text.en;
        switch (language.first.toLowerCase()) {
            case "en":
                retStr = text.en;
                break;
            case "ru":
                retStr = text.ru;
                break;
            case "zh":
                retStr = text.zhHans;
                break;
            case "de":
                retStr = text.de;
                break;

        }
        return TextUtils.isEmpty(retStr) ? text.en : retStr;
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
        dest.writeString(this.ThemeUuid);
        dest.writeString(this.ProductId);
        dest.writeString(this.Author);
        dest.writeString(this.Cover);
        dest.writeString(this.Background);
        dest.writeLong(this.Timestamp);
        // Name and Description are written with writeParcelable, which records their class, so the
        // constructor reads them back through L18Bean's class loader.
        dest.writeParcelable(this.Name, flags);
        dest.writeParcelable(this.Description, flags);
        dest.writeInt(this.Counts);
        // ListItems is written last and is read back last with ItemInfo.CREATOR.
        dest.writeTypedList(this.ListItems);
    }

    protected ThemeBean(Parcel in) {
        this.ThemeUuid = in.readString();
        this.ProductId = in.readString();
        this.Author = in.readString();
        this.Cover = in.readString();
        this.Background = in.readString();
        this.Timestamp = in.readLong();
        this.Name = in.readParcelable(L18Bean.class.getClassLoader());
        this.Description = in.readParcelable(L18Bean.class.getClassLoader());
        this.Counts = in.readInt();
        this.ListItems = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    public static final Parcelable.Creator<ThemeBean> CREATOR = new Parcelable.Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel source) {
            return new ThemeBean(source);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };
}
