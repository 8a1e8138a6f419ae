/*
 * Thin data source for the splash presenter: it forwards downloads to NetworkUtils.fetchWithEtag
 * with the caller's callback and stores a state listener in its holder.
 */
package com.elvador.ui.splash;

import com.elvador.utils.NetworkUtils;

import okhttp3.Callback;

public class SplashRepository {

    DataStateHolder holder;

    {
        // The instance initializer runs before any constructor body, so holder is set before
        // setOnDataStateListener can be called.
        holder = new DataStateHolder();
    }

    public void download(String url, Callback callback) {
        NetworkUtils.fetchWithEtag(url, callback);
    }

    public void setOnDataStateListener(DataStateHolder.DataStateListener dataStateListener) {
        holder.setOnDataStateListener(dataStateListener);
    }
}
