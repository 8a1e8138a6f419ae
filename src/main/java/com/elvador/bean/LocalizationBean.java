/*
 * Same shape and lookup as L18Bean: eighteen language strings filled by Gson, a getTranslate that
 * picks the device language's entry and falls back to en, and Parcelable support. CategoryBean
 * parcels its Localization through this class. Its parcel layout starts with en and places ar
 * before hi, so it is not interchangeable with L18Bean's parcel format even though the fields
 * match.
 */
package com.elvador.bean;

import android.os.Build;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class LocalizationBean implements Parcelable {
    //中文简体
    @SerializedName("zh-Hans")
    public String zhHans;
    //英文
    public String en;
    //中文繁体
    @SerializedName("zh-Hant")
    public String zhHant;
    //俄罗斯语
    public String ru;
    //法语
    public String fr;
    //西班牙
    public String es;
    //德语
    public String de;
    //日语
    public String ja;
    //韩语
    public String ko;
    //意大利
    public String it;
    //葡萄牙
    public String pt;
    //阿拉伯
    public String ar;
    //印地语
    public String hi;
    //印度尼西亚
    public String id;
    //荷兰的
    public String nl;
    //波兰的
    public String pl;
    //瑞典语
    public String sv;
    //乌克兰的
    public String uk;

    /**
     * The public no-argument constructor lets Gson create instances before setting the fields by
     * reflection.
     */
    public LocalizationBean() {
    }

    /**
     * Reads the first preferred locale on API 24 and later, since LocaleList exists only from that
     * level, and the default locale before that. The returned pair is language first, then
     * country.
     */
    private Pair<String, String> getCurrentLanguageCode() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return new Pair<>(language, country);
    }

    /**
     * Example: for a device locale of ru-RU with ru set, that string is returned. For pt-BR with
     * pt empty, en is returned instead.
     */
    public String getTranslate() {
        Pair<String, String> currentLanguageCode = getCurrentLanguageCode();
        String first = currentLanguageCode.first.toLowerCase();
        String show;
        switch (first) {
            case "ja":
                show = ja;
                break;
            case "ko":
                show = ko;
                break;
            case "ru":
                show = ru;
                break;
            case "it":
                show = it;
                break;
            case "es":
                show = es;
                break;
            case "fr":
                show = fr;
                break;
            case "de":
                show = de;
                break;
            case "pt":
                show = pt;
                break;
            case "hi":
                show = hi;
                break;
            case "ar":
                show = ar;
                break;
            case "nl":
                show = nl;
                break;
            // Android reports Indonesian under its older code "in".
            case "in":
            case "id":
                show = id;
                break;
            case "uk":
                show = uk;
                break;
            case "pl":
                show = pl;
                break;
            case "sv":
                show = sv;
                break;
            case "zh":
                // zhHans is chosen only for country CN. Every other Chinese region, and a missing
                // country, selects zhHant.
                show = "CN".equalsIgnoreCase(currentLanguageCode.second) ? zhHans : zhHant;
                break;
            case "en":
            default:
                show = en;
                break;
        }

        // null and "" both count as empty here, so any unfilled language falls through to en,
        // which may itself be null.
        return TextUtils.isEmpty(show) ? en : show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with en first. The Parcel constructor must read the same eighteen strings in
        // this same order, or every later field shifts into the wrong language.
        dest.writeString(this.en);
        dest.writeString(this.zhHans);
        dest.writeString(this.zhHant);
        dest.writeString(this.ru);
        dest.writeString(this.fr);
        dest.writeString(this.es);
        dest.writeString(this.de);
        dest.writeString(this.ja);
        dest.writeString(this.ko);
        dest.writeString(this.it);
        dest.writeString(this.pt);
        dest.writeString(this.ar);
        dest.writeString(this.hi);
        dest.writeString(this.id);
        dest.writeString(this.nl);
        dest.writeString(this.pl);
        dest.writeString(this.sv);
        dest.writeString(this.uk);
    }

    protected LocalizationBean(Parcel in) {
        this.en = in.readString();
        this.zhHans = in.readString();
        this.zhHant = in.readString();
        this.ru = in.readString();
        this.fr = in.readString();
        this.es = in.readString();
        this.de = in.readString();
        this.ja = in.readString();
        this.ko = in.readString();
        this.it = in.readString();
        this.pt = in.readString();
        this.ar = in.readString();
        this.hi = in.readString();
        this.id = in.readString();
        this.nl = in.readString();
        this.pl = in.readString();
        this.sv = in.readString();
        this.uk = in.readString();
    }

    public static final Creator<LocalizationBean> CREATOR = new Creator<LocalizationBean>() {
        @Override
        public LocalizationBean createFromParcel(Parcel source) {
            // readParcelable in CategoryBean rebuilds this object through CREATOR, which calls the
            // protected Parcel constructor.
            return new LocalizationBean(source);
        }

        @Override
        public LocalizationBean[] newArray(int size) {
            return new LocalizationBean[size];
        }
    };
}
