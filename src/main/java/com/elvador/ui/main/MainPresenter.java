/*
 * Presenter for the home screen; it keeps its view and an empty MainModel and adds no behaviour.
 */
package com.elvador.ui.main;

import com.elvador.base.BasePresenter;

public class MainPresenter implements BasePresenter {
    private MainView view;
    private MainModel model;

    public MainPresenter(MainView view) {
        this.view = view;
        this.model = new MainModel();

    }
}
