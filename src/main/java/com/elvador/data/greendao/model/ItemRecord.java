/*
 * Plain data holder for one catalog item: each field is public and also reachable through a
 * matching getter and setter, with no checks or conversion. Values arrive either all at once
 * through the full constructor or one by one through the no-arg constructor and the setters.
 */
package com.elvador.data.greendao.model;

public class ItemRecord {

    public String Uuid;
    public String Preview;
    public String ArtType;
    public String PlayType;
    public String Data;
    public int Unlock_times;
    public String Art_image;
    public String Complete_map;
    /**
     * Defaults to "free" only under the no-arg constructor; the full constructor replaces it with
     * whatever it is given, null included.
     */
    public String UnlockType = "free";
    /**
     * Boxed count starting at zero; the full constructor can overwrite it with null, so code that
     * unboxes it must allow for that.
     */
    public Long Clicks = 0l;
    public boolean Transparent;
    /**
     * Boxed, so it stays null until set when the no-arg constructor is used.
     */
    public Long Timestamp;
    public String CategoryUuid;
    public String CollectionUuid;
    public String ThemeUuid;
    /**
     * Starts false; the full constructor takes it as its last argument.
     */
    public boolean isDaily = false;

    /**
     * Assigns every field straight from its argument, so the field defaults above have no effect
     * on this path.
     */
    public ItemRecord(String uuid, String preview, String artType, String playType
            , String data, int unlock_times, String art_image, String complete_map
            , String unlockType, Long clicks, boolean transparent, Long timestamp
            , String categoryUuid, String collectionUuid, String themeUuid,boolean isDaily) {
        this.Uuid = uuid;
        this.Preview = preview;
        this.ArtType = artType;
        this.PlayType = playType;
        this.Data = data;
        this.Unlock_times = unlock_times;
        this.Art_image = art_image;
        this.Complete_map = complete_map;
        this.UnlockType = unlockType;
        this.Clicks = clicks;
        this.Transparent = transparent;
        this.Timestamp = timestamp;
        this.CategoryUuid = categoryUuid;
        this.CollectionUuid = collectionUuid;
        this.ThemeUuid = themeUuid;
        this.isDaily = isDaily;
    }

    /**
     * Leaves every field at its declared default: null for the strings and the timestamp, 0 for
     * the unlock count and clicks, false for the flags, "free" for the unlock type.
     */
    public ItemRecord() {
    }

    public String getArtType() {
        return this.ArtType;
    }

    public String getArt_image() {
        return this.Art_image;
    }

    public String getCategoryUuid() {
        return this.CategoryUuid;
    }

    /**
     * Returns the boxed value as stored; it is null after the full constructor or the setter
     * passes null.
     */
    public Long getClicks() {
        return this.Clicks;
    }

    public String getCollectionUuid() {
        return this.CollectionUuid;
    }

    public String getComplete_map() {
        return this.Complete_map;
    }

    public String getData() {
        return this.Data;
    }

    public boolean getIsDaily() {
        return this.isDaily;
    }

    public String getPlayType() {
        return this.PlayType;
    }

    public String getPreview() {
        return this.Preview;
    }

    public String getThemeUuid() {
        return this.ThemeUuid;
    }

    public Long getTimestamp() {
        return this.Timestamp;
    }

    public boolean getTransparent() {
        return this.Transparent;
    }

    public String getUnlockType() {
        return this.UnlockType;
    }

    public int getUnlock_times() {
        return this.Unlock_times;
    }

    public String getUuid() {
        return this.Uuid;
    }

    public void setArtType(String ArtType) {
        this.ArtType = ArtType;
    }

    public void setArt_image(String Art_image) {
        this.Art_image = Art_image;
    }

    public void setCategoryUuid(String CategoryUuid) {
        this.CategoryUuid = CategoryUuid;
    }

    public void setClicks(Long Clicks) {
        this.Clicks = Clicks;
    }

    public void setCollectionUuid(String CollectionUuid) {
        this.CollectionUuid = CollectionUuid;
    }

    public void setComplete_map(String Complete_map) {
        this.Complete_map = Complete_map;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    public void setIsDaily(boolean isDaily) {
        this.isDaily = isDaily;
    }

    public void setPlayType(String PlayType) {
        this.PlayType = PlayType;
    }

    public void setPreview(String Preview) {
        this.Preview = Preview;
    }

    public void setThemeUuid(String ThemeUuid) {
        this.ThemeUuid = ThemeUuid;
    }

    public void setTimestamp(Long Timestamp) {
        this.Timestamp = Timestamp;
    }

    public void setTransparent(boolean Transparent) {
        this.Transparent = Transparent;
    }

    public void setUnlockType(String UnlockType) {
        this.UnlockType = UnlockType;
    }

    public void setUnlock_times(int Unlock_times) {
        this.Unlock_times = Unlock_times;
    }

    public void setUuid(String Uuid) {
        this.Uuid = Uuid;
    }
}
