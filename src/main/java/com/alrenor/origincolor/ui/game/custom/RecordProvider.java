/*
 * Looks up the stored record for an item under the key made of the item's Uuid plus "_own". When
 * nothing is stored yet, it builds a fresh record with that key as uuid and name and the current
 * time, and logs an analytics "open" event for the picture.
 */
package com.alrenor.origincolor.ui.game.custom;

import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides own of record function.
 */
public class RecordProvider {

    /**
     * get own record
     * @return own record
     */
    public Record getOwnRecord(ItemInfo resBean){

        Record record = GreenDaoManager.getInstance().getRecord(resBean.Uuid + "_own");
        // The new record is not saved here. SvgSaveTask stores it later, and only once it holds
        // progress.
        if(record == null){
            record = new Record();
            record.setUuid(resBean.Uuid + "_own");
            record.setName(resBean.Uuid + "_own");
            record.setModifiedTime(System.currentTimeMillis());

            JSONObject object = new JSONObject();
            // If a put throws, the event is still logged, possibly with fewer keys.
            try {
                object.put("pic_uuid", resBean.Uuid);
                object.put("action", "open");
            } catch (JSONException e) {
            }
            // This runs only when no stored record was found, so it marks an item opened without
            // saved progress.
            AnalyticsHelper.logUserInfoEvent(object);
        }

        return record;
    }
}
