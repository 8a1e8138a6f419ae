/*
 * Holds a daily-art response: a date string, a result message, a debug-server flag, a success flag
 * and the day's artworks. The nested DailyArtsBean describes one artwork with name, type, play
 * type, art and texture strings, an int timestamp and a transparency flag. The DailyArts list,
 * however, is typed as ItemInfo, so Gson fills ItemInfo objects for its elements. Every class here
 * is getters and setters only, and keys absent from a response leave fields null, false or zero.
 */
package com.elvador.bean;

import java.util.List;

public class DailyDataBean {

    private String Date;
    private String ResultMessage;
    private boolean DebugServer;
    private boolean isSuccess;
    /**
     * Gson uses this declared element type, so each JSON entry is read into ItemInfo's public
     * fields by matching names such as Uuid, Art_data and Timestamp.
     */
    private List<ItemInfo> DailyArts;

    public List<ItemInfo> getDailyArts() {
        return DailyArts;
    }

    public String getDate() {
        return Date;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public boolean isDebugServer() {
        return DebugServer;
    }

    /**
     * Named isIsSuccess because the boolean field itself is called isSuccess.
     */
    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setDailyArts(List<ItemInfo> DailyArts) {
        this.DailyArts = DailyArts;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public void setDebugServer(boolean DebugServer) {
        this.DebugServer = DebugServer;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setResultMessage(String ResultMessage) {
        this.ResultMessage = ResultMessage;
    }

    public static class DailyArtsBean {

        private String Play_type;
        private String Art;
        /**
         * An int here, while ItemInfo stores its Timestamp as a long.
         */
        private int Timestamp;
        private String Uuid;
        private String Art_data;
        private String Art_preview;
        private String Name;
        private String Texture;
        private String Type;
        private boolean Transparent;

        public String getArt() {
            return Art;
        }

        public String getArt_data() {
            return Art_data;
        }

        public String getArt_preview() {
            return Art_preview;
        }

        public String getName() {
            return Name;
        }

        public String getPlay_type() {
            return Play_type;
        }

        public String getTexture() {
            return Texture;
        }

        public int getTimestamp() {
            return Timestamp;
        }

        public String getType() {
            return Type;
        }

        public String getUuid() {
            return Uuid;
        }

        public boolean isTransparent() {
            return Transparent;
        }

        public void setArt(String Art) {
            this.Art = Art;
        }

        public void setArt_data(String Art_data) {
            this.Art_data = Art_data;
        }

        public void setArt_preview(String Art_preview) {
            this.Art_preview = Art_preview;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setPlay_type(String Play_type) {
            this.Play_type = Play_type;
        }

        public void setTexture(String Texture) {
            this.Texture = Texture;
        }

        public void setTimestamp(int Timestamp) {
            this.Timestamp = Timestamp;
        }

        /**
         * The parameter differs from the field only in letter case, so the assignment needs no
         * this. prefix.
         */
        public void setTransparent(boolean transparent) {
            Transparent = transparent;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public void setUuid(String Uuid) {
            this.Uuid = Uuid;
        }
    }
}
