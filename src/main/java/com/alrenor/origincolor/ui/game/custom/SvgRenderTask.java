/*
 * Builds the colouring picture off the main thread. onPreExecute captures the activity's current
 * matrix on the main thread, and doInBackground records the paths through
 * SvgRenderer.renderToPicture. onPostExecute then hands the picture and that matrix to
 * onSvgPictureReady. The activity is held weakly, so the main-thread steps do nothing once it is
 * gone or finishing.
 */
package com.alrenor.origincolor.ui.game.custom;

import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.text.TextPaint;

import com.elvador.svg.PathItem;
import com.elvador.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Background worker for svg render.
 */
public class SvgRenderTask extends AsyncTask<Void, Void, Picture[]> {
    /**
     * A pending task does not keep the activity alive. Every use re-reads get() and checks
     * isFinishing.
     */
    private WeakReference<OriginCustomSvgActivity> activityRef;
    private CopyOnWriteArrayList<PathItem> paths;
    private ArrayList<PathItem> otherPaths;
    private CopyOnWriteArrayList<PathItem> progressPaths;
    private ArrayList<String> progressIds;
    private TextPaint textPaint;
    private boolean filled;
    private boolean transparent;
    /**
     * Captured before rendering starts, so the finished picture pairs with the view transform in
     * effect when the render was requested. It stays null if the activity was already gone.
     */
    private Matrix matrix;

    public SvgRenderTask(final OriginCustomSvgActivity activity,
                         final CopyOnWriteArrayList<PathItem> paths, final ArrayList<PathItem> otherPaths,
                         final CopyOnWriteArrayList<PathItem> progressPaths,
                         final ArrayList<String> progressIds,
                         TextPaint textPaint,
                         final boolean filled, final boolean transparent) {
        activityRef = new WeakReference<>(activity);

        this.paths = paths;
        this.otherPaths = otherPaths;
        this.progressPaths = progressPaths;
        this.progressIds = progressIds;
        this.textPaint = textPaint;
        this.filled = filled;
        // Forwarded as the renderer's line flag: when true, the other paths are drawn transparent.
        this.transparent = transparent;
    }

    @Override
    protected Picture[] doInBackground(Void... voids) {

        long startTime = System.currentTimeMillis();
        // The lists are the caller's own and are not copied. paths and progressPaths are
        // copy-on-write, while otherPaths and progressIds are plain ArrayLists read here during
        // the render.
        Picture picture = SvgRenderer.renderToPicture(paths, otherPaths, progressPaths, progressIds, filled, transparent);
        DebugLog.logError("SVG renderToPicture: "+ (System.currentTimeMillis() - startTime) + " ms");
        DebugLog.logError("SVG Total time: "+ (System.currentTimeMillis() - startTime) + " ms");

        // A single picture is wrapped in a one-element array to match the task's result type.
        return new Picture[]{picture};
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        DebugLog.logError("onPreExecute");

        OriginCustomSvgActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            matrix = activity.getCurrentMatrix();
        }
    }

    @Override
    protected void onPostExecute(Picture[] result) {
        super.onPostExecute(result);

        OriginCustomSvgActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onSvgPictureReady(result, matrix);
        }
    }
}
