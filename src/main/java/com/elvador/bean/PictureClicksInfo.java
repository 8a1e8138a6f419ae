/*
 * Holds a clicks response: a result message, a long timestamp, debug-server and success flags, and
 * a map of counts keyed by string.
 */
package com.elvador.bean;

import java.util.HashMap;

public class PictureClicksInfo {

    private String ResultMessage;
    private long Timestamp;
    private boolean DebugServer;
    private boolean isSuccess;
    /**
     * Gson fills this from a JSON object, turning each property name into a key and its number
     * into an Integer value. A missing object leaves the map null.
     */
    private HashMap<String,Integer> Datas;

    public HashMap<String,Integer> getDatas() {
        return Datas;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    public boolean isDebugServer() {
        return DebugServer;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setDatas(HashMap<String,Integer> Datas) {
        this.Datas = Datas;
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

    public void setTimestamp(long Timestamp) {
        this.Timestamp = Timestamp;
    }
}
