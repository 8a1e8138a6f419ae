/*
 * Callbacks the splash presenter fires: picture data loaded first, then everything ready.
 */
package com.elvador.ui.splash;

import com.elvador.base.BaseView;

public interface SplashView extends BaseView {
    void onDataReady();

    void onPictureDataLoaded(boolean loaded);
}
