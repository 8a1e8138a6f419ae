/*
 * Holds one saved game: its name, category, image path, state and config, plus the progress made
 * toward a target count. Progress lives in one of two lists, integers or strings, and both the
 * size getter and the completion check read the integer list first and fall back to the string
 * list only when it is null. Lists are stored by reference, so changes made through the getters
 * show in the record.
 */
package com.elvador.data.greendao.model;

import java.util.ArrayList;

public class Record {
    private String category;
    private String config;
    private String gameMode;//PROGRESS(进行中）,COMPLETE（完成）,EMPTY(空)
    private String imgPath;
    /**
     * Starts at zero and keeps that value unless the full constructor or the setter supplies
     * another.
     */
    private int magic = 0;
    private Long modifiedTime;
    private String name;
    private ArrayList<Integer> progress;
    private ArrayList<String> svgProgress;
    private String tag;
    private int totalCount;
    private String uuid;

    public Record(String name, String category, int totalCount, String uuid, Long modifiedTime, String imgPath,
                  String gameMode, ArrayList<Integer> progress, ArrayList<String> svgProgress, String config, String tag,int magic) {
        this.name = name;
        this.tag = tag;
        this.category = category;
        this.totalCount = totalCount;
        this.uuid = uuid;
        this.modifiedTime = modifiedTime;
        this.imgPath = imgPath;
        this.gameMode = gameMode;
        this.progress = progress;
        this.svgProgress = svgProgress;
        this.config = config;
        this.magic = magic;
    }

    public Record() {

    }

    public String getCategory() {
        return this.category;
    }

    public String getConfig() {
        return this.config;
    }

    public String getGameMode() {
        return this.gameMode;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public int getMagic() {
        return this.magic;
    }

    public Long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<Integer> getProgress() {
        return this.progress;
    }

    /**
     * Example: with an integer list of 3 and a string list of 5, this returns 3; with only the
     * string list, 5; with neither, 0.
     */
    public int getProgressSize() {
        if (progress != null) return progress.size();
        else if (svgProgress != null) return svgProgress.size();
        else return 0;
    }

    public ArrayList<String> getSvgProgress() {
        return this.svgProgress;
    }

    public String getTag() {
        return this.tag;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * True only when totalCount is positive and the chosen list's size equals it: totalCount 10
     * with 10 integer entries gives true, with 9 gives false even if the string list holds 10,
     * since a non-null integer list is always the one compared.
     */
    public boolean isCurrentComplete() {
        if (progress != null && totalCount > 0) {
            if (progress.size() == totalCount) {
                return true;
            } else {
                return false;
            }
        } else if (svgProgress != null && totalCount > 0) {
            if (svgProgress.size() == totalCount) {
                return true;
            } else {
                return false;
            }
        } else {
            // Reached when neither list is set or totalCount is zero or negative, even if the
            // integer list exists, so a record without a positive target never counts as complete.
            return false;
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(ArrayList<Integer> progress) {
        this.progress = progress;
    }

    public void setSvgProgress(ArrayList<String> svgProgress) {
        this.svgProgress = svgProgress;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
