/*
 * Generic holder for an outcome: a success flag, a payload of type T, an int timestamp, a message
 * and a date string, each with a plain getter and setter. Nothing is checked, so unset fields stay
 * false, null or zero.
 */
package com.elvador.bean;

public class Result<T> {
    private boolean isSuccess;
    private T result;
    /**
     * This timestamp is an int, while PictureData and ThemeBean keep theirs as long.
     */
    private int Timestamp;
    private String ResultMessage;
    private String Date;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(int timestamp) {
        Timestamp = timestamp;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
