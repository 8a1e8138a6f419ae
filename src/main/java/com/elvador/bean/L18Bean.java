/*
 * Holds one piece of text in eighteen language fields, filled by Gson from keys named by language
 * code, and picks the entry for the device's current language. getTranslate asks
 * getCurrentLanguageCode for the language and country of the preferred locale, then maps the
 * language to a field. It falls back to en when that field is empty. The class is also a
 * Parcelable, written and read string by string in a fixed order, and CollectionBean parcels its
 * name and description through it.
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

public class L18Bean implements Parcelable {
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
    //印地语
    public String hi;
    //阿拉伯
    public String ar;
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

    public L18Bean() {
    }

    /**
     * Returns the language and country codes of the device locale. On API 24 and later this is the
     * first entry of the user's locale list; before that it is the single default locale. The
     * country is empty when the locale names none.
     */
    private Pair<String, String> getCurrentLanguageCode(){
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
     * Worked cases: on a device set to fr-FR, with fr holding "Bonjour", the result is "Bonjour".
     * With fr null or "" the result is en. A language with no case below, such as "tr", also gets
     * en.
     */
    public String getTranslate(){
        Pair<String, String> currentLanguageCode = getCurrentLanguageCode();
        String first = currentLanguageCode.first.toLowerCase();
        String show;
        switch (first){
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
                // Only a country code equal to CN, in any letter case, picks zhHans. zh-TW, zh-HK,
                // zh-SG and a bare zh with no country all get zhHant.
                show = "CN".equalsIgnoreCase(currentLanguageCode.second) ? zhHans : zhHant;
                break;
            case "en":
            default:
                show = en;
                break;
        }
        
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank entry falls back to
        // en. If en is also null, the result is null.
        return TextUtils.isEmpty(show)?en:show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these eighteen strings in exactly this order. Adding a
        // language means adding it at the same position in both places.
        dest.writeString(this.zhHans);
        dest.writeString(this.en);
        dest.writeString(this.zhHant);
        dest.writeString(this.ru);
        dest.writeString(this.fr);
        dest.writeString(this.es);
        dest.writeString(this.de);
        dest.writeString(this.ja);
        dest.writeString(this.ko);
        dest.writeString(this.it);
        dest.writeString(this.pt);
        dest.writeString(this.hi);
        dest.writeString(this.ar);
        dest.writeString(this.id);
        dest.writeString(this.nl);
        dest.writeString(this.pl);
        dest.writeString(this.sv);
        dest.writeString(this.uk);
    }

    protected L18Bean(Parcel in) {
        this.zhHans = in.readString();
        this.en = in.readString();
        this.zhHant = in.readString();
        this.ru = in.readString();
        this.fr = in.readString();
        this.es = in.readString();
        this.de = in.readString();
        this.ja = in.readString();
        this.ko = in.readString();
        this.it = in.readString();
        this.pt = in.readString();
        this.hi = in.readString();
        this.ar = in.readString();
        this.id = in.readString();
        this.nl = in.readString();
        this.pl = in.readString();
        this.sv = in.readString();
        this.uk = in.readString();
    }

    public static final Creator<L18Bean> CREATOR = new Creator<L18Bean>() {
        @Override
        public L18Bean createFromParcel(Parcel source) {
            return new L18Bean(source);
        }

        @Override
        public L18Bean[] newArray(int size) {
            return new L18Bean[size];
        }
    };
}
