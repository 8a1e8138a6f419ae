/*
 * Runs the tap hit test off the main thread and applies the result on it. doInBackground picks a
 * piece id from the selected group. onPostExecute records it in the shared filled list and tells
 * the activity whether anything was filled.
 */
package com.elvador.svg;

import android.os.AsyncTask;

import com.elvador.svg.geometry.SvgHitTester;
import com.elvador.ui.game.SvgActivity;
import com.elvador.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fills the piece of the selected colour group under a tap. Only a piece that is not filled yet
 * counts; a tap on a filled one changes nothing.
 */
public class PointHitTask extends AsyncTask<Void, Void, String> {
    /**
     * Held weakly so a pending hit test does not keep a closed screen alive.
     */
    private WeakReference<SvgActivity> activityRef;
    private CopyOnWriteArrayList<PathItem> group;
    private ArrayList<String> filledIds;
    private float scale;
    private int touchX;
    private int touchY;

    public PointHitTask(SvgActivity activity, CopyOnWriteArrayList<PathItem> group, ArrayList<String> filledIds,
                        float scale, int touchX, int touchY) {
        this.activityRef = new WeakReference<>(activity);
        this.group = group;
        this.filledIds = filledIds;
        this.scale = scale;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    /**
     * Returns the id of the piece to fill, or null for none.
     */
    @Override
    protected String doInBackground(Void... voids) {
        SvgActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || group == null) {
            return null;
        }

        // Nearest centre first, on a copy so the group keeps its order.
        List<PathItem> candidates = new ArrayList<>(group);
        // distance is recomputed on each comparison. Both passes use this order, so the nearest
        // piece wins where shapes or radii overlap.
        Collections.sort(candidates, new Comparator<PathItem>() {
            @Override
            public int compare(PathItem a, PathItem b) {
                return Double.compare(distance(a), distance(b));
            }
        });

        // Exact hit: the piece that contains the point decides, even when it is already filled.
        if (touchX >= 0 && touchY >= 0) {
            for (PathItem item : candidates) {
                if (SvgHitTester.hitTest(item, touchX, touchY)) {
                    // Returning null for a filled piece ends the search, so a tap inside a filled
                    // piece never fills a neighbour through the radius pass.
                    return filledIds.contains(item.getId()) ? null : item.getId();
                }
            }
        }

        // No piece of the group contains the point: an unfilled one within the tolerance radius.
        for (PathItem item : candidates) {
            // Example: two unfilled pieces in range with centres 5 and 12 units away; the one at 5
            // is returned, since it comes first in the sorted list.
            if (!filledIds.contains(item.getId()) && SvgHitTester.hitTestWithRadius(item, touchX, touchY, scale)) {
                return item.getId();
            }
        }
        return null;
    }

    private double distance(PathItem item) {
        double dx = item.getCenterX() - touchX;
        double dy = item.getCenterY() - touchY;
        // Euclidean distance from the touch point to the bounding-box centre, in the same units as
        // touchX and touchY.
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onPostExecute(String id) {
        super.onPostExecute(id);
        SvgActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The id is added on the main thread, like the bucket fill, which may have added it in
        // the meantime.
        boolean hit = false;
        // An id that is already present counts as no hit, so onPointHit(false) follows a tap whose
        // piece was filled in the meantime.
        if (id != null && !filledIds.contains(id)) {
            filledIds.add(id);
            hit = true;
        }
        DebugLog.logInfo("PointHitTask", "hit: " + id);
        activity.onPointHit(hit);
    }
}
