/*
 * Declares the callback through which the presenter gives the screen each theme item paired with
 * its stored record.
 */
package com.elvador.ui.themecontent;

import android.util.Pair;

import com.elvador.base.BaseView;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;

import java.util.List;

interface ThemeContentView extends BaseView {
    void showItems(List<Pair<ItemInfo, Record>> items);
}
