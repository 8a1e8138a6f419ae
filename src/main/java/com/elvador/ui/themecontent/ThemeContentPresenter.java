/*
 * Connects the theme screen to stored progress: loadData reads each item's Record through
 * ThemeRecordLoader on the calling thread and passes the list straight to the view's showItems.
 */
package com.elvador.ui.themecontent;

import com.elvador.base.BasePresenter;
import com.elvador.bean.ThemeBean;

public class ThemeContentPresenter implements BasePresenter {
    private ThemeContentView view;
    private ThemeRecordLoader loader;

    public ThemeContentPresenter(ThemeContentView view) {
        this.view = view;
        loader = new ThemeRecordLoader();
    }

    public void loadData(ThemeBean themeData) {
        view.showItems(loader.loadRecords(themeData));
    }
}
