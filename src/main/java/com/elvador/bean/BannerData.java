/*
 * Holds a banner-list response as Gson deserializes it. The top level carries a result message, an
 * int timestamp, a success flag and a list of BannerBean entries. Each BannerBean names an image,
 * a type and a uuid, and points to a Target that holds the link, picture, category and theme
 * identifiers for that banner. Each BannerBean also holds a nested LocalizationBean of
 * per-language image uuids. Every class here is plain getters and setters with no checks, so a key
 * absent from the JSON leaves its field null, false or zero.
 */
package com.elvador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerData {

    private String ResultMessage;
    /**
     * Held as an int, so it only fits values up to Integer.MAX_VALUE, unlike the long timestamps
     * in other beans here.
     */
    private int Timestamp;
    private boolean isSuccess;
    private List<BannerBean> Banner;

    public List<BannerBean> getBanner() {
        return Banner;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public int getTimestamp() {
        return Timestamp;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setBanner(List<BannerBean> Banner) {
        this.Banner = Banner;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setResultMessage(String ResultMessage) {
        this.ResultMessage = ResultMessage;
    }

    public void setTimestamp(int Timestamp) {
        this.Timestamp = Timestamp;
    }

    /**
     * Static, so it can be constructed without an enclosing BannerData instance.
     */
    public static class Target {

        private String Reference_link;
        private String Picture_uuid;
        private String CategoryUuid;
        private String Theme_uuid;
        private String Name;

        public String getReference_link() {
            return Reference_link;
        }

        public String getPicture_uuid() {
            return Picture_uuid;
        }

        public String getCategoryUuid() {
            return CategoryUuid;
        }

        public String getTheme_uuid() {
            return Theme_uuid;
        }

        public String getName() {
            return Name;
        }

        public void setReference_link(String Reference_link) {
            this.Reference_link = Reference_link;
        }

        public void setPicture_uuid(String Picture_uuid) {
            this.Picture_uuid = Picture_uuid;
        }

        public void setCategoryUuid(String CategoryUuid) {
            this.CategoryUuid = CategoryUuid;
        }

        public void setTheme_uuid(String Theme_uuid) {
            this.Theme_uuid = Theme_uuid;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }

    /**
     * One banner entry. Its Target field shares its type's simple name, which Java allows because
     * types and fields live in separate namespaces.
     */
    public static class BannerBean {

        private String Image;
        private String Name;
        /**
         * Inside BannerBean the simple name LocalizationBean resolves to the nested class below,
         * not the top-level com.elvador.bean.LocalizationBean. This field therefore expects
         * ImageUuid_ keys rather than plain language codes.
         */
        private LocalizationBean Localization;
        private Target Target;
        private String Type;
        private String Uuid;

        public String getImage() {
            return Image;
        }

        public String getName() {
            return Name;
        }

        public LocalizationBean getLocalization() {
            return Localization;
        }

        public Target getTarget() {
            return Target;
        }

        public String getType() {
            return Type;
        }

        public String getUuid() {
            return Uuid;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setLocalization(LocalizationBean Localization) {
            this.Localization = Localization;
        }

        public void setTarget(Target Target) {
            this.Target = Target;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public void setUuid(String Uuid) {
            this.Uuid = Uuid;
        }

        /**
         * Per-language image uuids, one field per locale, with no lookup logic of its own, so
         * callers pick the getter.
         */
        public static class LocalizationBean {
            private String ImageUuid_ru;
            @SerializedName("ImageUuid_zh-Hant")
            private String ImageUuid_zhHant;
            @SerializedName("ImageUuid_zh-Hans")
            private String ImageUuid_zhHans;
            private String ImageUuid_es;
            private String ImageUuid_fr;
            private String ImageUuid_en;
            private String ImageUuid_de;

            public String getImageUuid_ru() {
                return ImageUuid_ru;
            }

            public String getImageUuid_zhHant() {
                return ImageUuid_zhHant;
            }

            public String getImageUuid_zhHans() {
                return ImageUuid_zhHans;
            }

            public String getImageUuid_es() {
                return ImageUuid_es;
            }

            public String getImageUuid_fr() {
                return ImageUuid_fr;
            }

            public String getImageUuid_en() {
                return ImageUuid_en;
            }

            public String getImageUuid_de() {
                return ImageUuid_de;
            }

            public void setImageUuid_ru(String ImageUuid_ru) {
                this.ImageUuid_ru = ImageUuid_ru;
            }

            public void setImageUuid_zhHant(String ImageUuid_zhHant) {
                this.ImageUuid_zhHant = ImageUuid_zhHant;
            }

            public void setImageUuid_zhHans(String ImageUuid_zhHans) {
                this.ImageUuid_zhHans = ImageUuid_zhHans;
            }

            public void setImageUuid_es(String ImageUuid_es) {
                this.ImageUuid_es = ImageUuid_es;
            }

            public void setImageUuid_fr(String ImageUuid_fr) {
                this.ImageUuid_fr = ImageUuid_fr;
            }

            public void setImageUuid_en(String ImageUuid_en) {
                this.ImageUuid_en = ImageUuid_en;
            }

            public void setImageUuid_de(String ImageUuid_de) {
                this.ImageUuid_de = ImageUuid_de;
            }
        }
    }
}
