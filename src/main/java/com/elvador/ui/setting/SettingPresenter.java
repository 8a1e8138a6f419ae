/*
 * Presenter for the settings screen that only keeps its view and a new SettingModel, adding no
 * behaviour.
 */
package com.elvador.ui.setting;

import com.elvador.base.BasePresenter;

public class SettingPresenter implements BasePresenter {
    private SettingModel model;
    private SettingView view;

    public SettingPresenter(SettingView view) {
        this.view = view;
        this.model = new SettingModel();
    }
}
