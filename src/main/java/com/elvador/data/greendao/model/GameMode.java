/*
 * String values that mark the state of a game record.
 */
package com.elvador.data.greendao.model;

public class GameMode {
    public static final String EMPTY = "empty";
    public static final String PROGRESS = "progress";
    public static final String COMPLETE = "complete";
}
