/*
 * Fetches the stored record for an item's uuid, or builds a new one named after the uuid and
 * stamped with the current time.
 */
package com.elvador.ui.game;

import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;

public class RecordProvider {

    public Record getOrCreateRecord(ItemInfo itemInfo) {
        Record record = GreenDaoManager.getInstance().getRecord(itemInfo.Uuid);
        // The new record is not stored here; SvgSaveTask stores it after a save that has progress.
        if (record == null) {
            record = new Record();
            record.setUuid(itemInfo.Uuid);
            record.setName(itemInfo.Uuid);
            record.setModifiedTime(System.currentTimeMillis());
        }
        return record;
    }
}
