/*
 * Renders the current colouring state into a PNG preview on a background thread, then saves the
 * record on the main thread. doInBackground takes the first Record passed to execute, sizes a
 * bitmap from CanvasSize, and draws the optional overlay first with the picture from
 * CanvasSize.createPicture on top. It writes the bitmap under the app's progress folder, named by
 * the record's uuid, and stores that path on the record. onPostExecute then adds or updates the
 * record through GreenDaoManager, but only when its progress size is positive. If requested, it
 * also ends the level on a still-live activity.
 */
package com.elvador.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.ui.game.SvgActivity;
import com.elvador.utils.AppUtils;
import com.elvador.utils.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 进度保存及预览图片保存
 *
 */

public class SvgSaveTask extends AsyncTask<Record, Void, Record> {
    /**
     * Held weakly so a running task does not keep a closed activity alive; both callbacks check it
     * for null or finishing.
     */
    private WeakReference<SvgActivity> activityRef;
    private ArrayList<String> savedProgress;
    private ArrayList<PathItem> pieces;
    private ArrayList<PathItem> others;
    private BitmapShader shader;
    private boolean hideOthers;
    private boolean transparent;
    private boolean notifyOnFinish;
    /**
     * May be a Picture or a Bitmap; other types and recycled bitmaps are not drawn.
     */
    private Object overlay;

    public SvgSaveTask(SvgActivity act, ArrayList<PathItem> pieces, ArrayList<PathItem> others,
                       BitmapShader shader, ArrayList<String> progress,
                       boolean hideOthers, boolean transparent, @Nullable  Object overlay, boolean needNotify) {
        this.activityRef = new WeakReference<>(act);
        this.pieces = pieces;
        this.others = others;
        this.shader = shader;
        this.savedProgress = progress;
        this.hideOthers = hideOthers;
        this.transparent = transparent;
        this.overlay = overlay;
        this.notifyOnFinish = needNotify;
    }

    @Override
    protected Record doInBackground(Record... args) {
        final SvgActivity act = this.activityRef.get();
        if (act == null || act.isFinishing()) {
            DebugLog.logError("SVG 保存失败，svg activity已经销毁.");
            return null;
        }

        Record record = args[0];
        // Half the canvas width, but at least 512. For example, a width of 800 gives 400, which is
        // raised to 512; with a height of 1200 the ratio is 1.5, so the height is 768.
        int width = CanvasSize.width/2;
        if (width < 512) {
            width = 512;
        }

        float ratio = CanvasSize.height * 1.0f / CanvasSize.width;
        int height = (int) (width * ratio);

        String progressPath = act.getFilesDir().getAbsolutePath() + "/progress/";
        File file = new File(progressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Checked again because mkdirs may fail silently; a record is returned only when the
        // folder exists.
        if (!file.exists()) {
            DebugLog.logError("svg：svg 创建文件路径失败");
            return null;
        }

        // The name comes only from the uuid, so each later save of the same record overwrites its
        // earlier preview.
        String recordImg = progressPath + record.getUuid() + ".png";

        Picture picture = CanvasSize.createPicture(pieces, others, null,  shader, savedProgress, hideOthers, transparent);
        Bitmap pic;
        try {
            pic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            // Retries at half size after an out-of-memory error, for example 512x768 becomes
            // 256x384. A second failure here is not caught.
            pic = Bitmap.createBitmap(width/2, height/2, Bitmap.Config.ARGB_8888);
        }
        Canvas picCanvas = new Canvas(pic);
        RectF dstRect = new RectF(0, 0, pic.getWidth(), pic.getHeight());
        if (overlay != null) {
            if (overlay instanceof Picture) {
                picCanvas.drawPicture((Picture) overlay, dstRect);
            }
            else if (overlay instanceof Bitmap) {
                if (!((Bitmap)overlay).isRecycled()) {
                    Rect dstBounds = new Rect((int) dstRect.left, (int) dstRect.top, (int) dstRect.right, (int) dstRect.bottom);
                    picCanvas.drawBitmap((Bitmap) overlay, null, dstBounds, null);
                }
            }
        }
        // Drawn after the overlay so the coloured shapes end up on top of it.
        picCanvas.drawPicture(picture, dstRect);
        AppUtils.writeBitmap(recordImg, pic);
        if (pic != null && !pic.isRecycled()) {
            pic.recycle();
        }
        record.setImgPath(recordImg);

        return record;
    }

    @Override
    protected void onPostExecute(Record record) {
        super.onPostExecute(record);
        // A null record, from a finished activity or a missing folder, is only logged, as is one
        // with no progress.
        if (record == null || record.getProgressSize() <= 0) {
            DebugLog.logError("SVG 保存失败，记录错误.");
        }
        else {
            GreenDaoManager.getInstance().addOrUpdateRecord(record);
        }

        // Ending the level still happens when saving failed, as long as the activity is alive.
        if (this.notifyOnFinish) {
            SvgActivity act = this.activityRef.get();
            if (act != null && !act.isFinishing()) {
                act.finishLevel();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
