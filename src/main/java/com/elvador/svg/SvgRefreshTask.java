package com.elvador.svg;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.text.TextPaint;

import com.elvador.ui.game.SvgActivity;
import com.elvador.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Background worker that records the colour layer and the number layer of the numbered game.
 */
public class SvgRefreshTask extends AsyncTask<Void, Void, Picture[]> {
    /**
     * Held weakly so a pending refresh does not keep a closed screen alive.
     */
    private WeakReference<SvgActivity> activityRef;
    private ArrayList<PathItem> pieces;
    private ArrayList<PathItem> others;
    private CopyOnWriteArrayList<PathItem> selectedGroup;
    private BitmapShader pattern;
    private ArrayList<String> filledIds;
    private TextPaint textPaint;
    private boolean hasBackground;
    private boolean transparent;
    private Matrix matrix;

    public SvgRefreshTask(SvgActivity activity, ArrayList<PathItem> pieces, ArrayList<PathItem> others,
                          CopyOnWriteArrayList<PathItem> selectedGroup, BitmapShader pattern,
                          ArrayList<String> filledIds, TextPaint textPaint,
                          boolean hasBackground, boolean transparent) {
        this.activityRef = new WeakReference<>(activity);
        this.pieces = pieces;
        this.others = others;
        this.selectedGroup = selectedGroup;
        this.pattern = pattern;
        this.filledIds = filledIds;
        this.textPaint = textPaint;
        this.hasBackground = hasBackground;
        this.transparent = transparent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Taken on the main thread, so the new pictures keep the zoom and pan of the moment the
        // refresh was asked for.
        SvgActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            matrix = activity.getSvgMatrix();
        }
    }

    @Override
    protected Picture[] doInBackground(Void... voids) {
        long t1 = System.currentTimeMillis();
        Picture colorLayer = CanvasSize.createPicture(pieces, others, selectedGroup, pattern, filledIds, hasBackground, transparent);
        Picture numberLayer = textPaint == null ? null : createNumberPicture();
        DebugLog.logInfo("SvgRefreshTask", "SVG refresh: " + (System.currentTimeMillis() - t1) + " ms");
        return new Picture[]{colorLayer, numberLayer};
    }

    /**
     * Numbers of the unfilled pieces at their centres. The size is 60% of the smaller side of the
     * piece, at most 128.
     */
    private Picture createNumberPicture() {
        Set<String> filled = new HashSet<>();
        Collections.addAll(filled, filledIds.toArray(new String[0]));

        // A copy, since two refreshes may run at once and each sets its own sizes.
        TextPaint textPaint = new TextPaint(this.textPaint);
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(CanvasSize.width, CanvasSize.height);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < pieces.size(); i++) {
            PathItem item = pieces.get(i);
            if (filled.contains(item.getId())) {
                continue;
            }
            float factor = Math.min(item.getWidth(), item.getHeight());
            textPaint.setTextSize(Math.min(factor * 0.6f, 128));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int baseline = (int) ((item.getCenterY() - fontMetrics.top / 2) - fontMetrics.bottom / 2);
            canvas.drawText(String.valueOf(item.getNumber()), item.getCenterX(), baseline, textPaint);
        }
        picture.endRecording();
        return picture;
    }

    @Override
    protected void onPostExecute(Picture[] result) {
        super.onPostExecute(result);
        SvgActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onSvgRendered(result, matrix);
        }
    }
}
