/*
 * Saves a record's coloured image and then stores the record. The caller passes the record as the
 * single execute argument. doInBackground makes sure filesDir/progress/ exists, writes the
 * activity's coloured bitmap there as a PNG named by the record uuid, and sets the record's image
 * path. onPostExecute stores the record only when it has progress. When exitAfterSave is set, the
 * task shows a loading animation first and finishes the activity at the end.
 */
package com.alrenor.origincolor.ui.game.custom;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.AppUtils;
import com.elvador.utils.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Save svg record task.
 */
public class SvgSaveTask extends AsyncTask<Record, Void, Record> {
    private WeakReference<OriginCustomSvgActivity> activityRef;
    private ArrayList<String> progressIds;
    /**
     * When true, the activity is closed after the save whether or not the store step succeeded.
     */
    private boolean exitAfterSave;

    public SvgSaveTask(final OriginCustomSvgActivity activity, final ArrayList<String> progressIds,
                       final boolean exitAfterSave) {
        activityRef = new WeakReference<>(activity);
        this.progressIds = progressIds;
        this.exitAfterSave = exitAfterSave;
    }

    @Override
    protected Record doInBackground(Record... records) {
        OriginCustomSvgActivity activity = activityRef.get();
        // Returning null makes onPostExecute skip the database write.
        if (activity == null || activity.isFinishing()) {
            DebugLog.logError("SVG 保存失败，svg activity已经销毁.");
            return null;
        }

        // Only the first argument is used, so at least one record must be passed.
        Record record = records[0];
        String folderPath = activity.getFilesDir().getAbsolutePath() + "/progress/";
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The second check catches a failed mkdirs call.
        if (!file.exists()) {
            DebugLog.logError("svg：svg 创建文件路径失败");
            return null;
        }

        // For example, uuid "abc_own" gives ".../progress/abc_own.png". A later save of the same
        // record overwrites that file.
        String filePath = folderPath + record.getUuid() + ".png";
        Bitmap colorImage = activity.getColoredBitmap();
        // With no bitmap, the record is still returned and keeps its previous image path.
        if (colorImage != null) {
            AppUtils.saveBitmap(filePath, colorImage);
            record.setImgPath(filePath);
        }

        return record;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Posting defers the animation until the current main-thread message finishes.
        if (exitAfterSave) {
            // show anim
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OriginCustomSvgActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.showLoadingAnim();
                    }
                }
            });
        }
    }

    @Override
    protected void onPostExecute(Record record) {
        super.onPostExecute(record);


        // Both a null record and an empty one are logged and left unstored.
        if (record != null && record.getProgressSize() > 0){
            GreenDaoManager.getInstance().addOrUpdateRecord(record);
        } else {
            DebugLog.logError("SVG 保存失败，记录错误.");
        }

        if (exitAfterSave){
            OriginCustomSvgActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()){
                activity.hideLoadingAnim();
                activity.finishWithResult();
            }
        }
    }
}
