/*
 * Pairs each item of a theme with the progress record stored for its Uuid through GreenDaoManager,
 * one lookup per item. The result keeps the theme's item order and size. The record half is
 * whatever the lookup returns, and the screen treats it as possibly null.
 */
package com.elvador.ui.themecontent;

import android.util.Pair;

import com.elvador.bean.ItemInfo;
import com.elvador.bean.ThemeBean;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ThemeRecordLoader {
    public List<Pair<ItemInfo, Record>> loadRecords(ThemeBean themeData) {
        DebugLog.logInfo("luckluck", "themeData size : " + themeData.getListItems().size());
        List<Pair<ItemInfo, Record>> data = new ArrayList<>();
        for (ItemInfo itemInfo : themeData.getListItems()) {
            Record record = GreenDaoManager.getInstance().getRecord(itemInfo.Uuid);
            data.add(new Pair<>(itemInfo, record));
        }
        DebugLog.logInfo("luckluck", "data size : " + data.size());
        return data;
    }
}
