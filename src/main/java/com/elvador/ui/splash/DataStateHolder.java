/*
 * Keeps a single data-state listener for a repository; the listener interface declares no
 * callbacks, so the holder only stores it.
 */
package com.elvador.ui.splash;

public class DataStateHolder {
    private final String tag = DataStateHolder.class.getSimpleName();

    private DataStateListener listener;

    public void setOnDataStateListener(DataStateListener listener) {
        this.listener = listener;
    }

    public interface DataStateListener {

    }
}
