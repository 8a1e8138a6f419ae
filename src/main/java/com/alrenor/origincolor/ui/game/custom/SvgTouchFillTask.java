/*
 * Finds the path under a touch point and marks it in the shared progressIds list, off the main
 * thread. doInBackground first tries exact hit tests with paths reordered by centre distance, then
 * falls back to tolerance-radius hit tests. On a hit, a new id is appended, or an existing one is
 * moved to the end, and the path's index is reported to the activity. onPostExecute passes whether
 * anything was hit to onPointHit.
 */
package com.alrenor.origincolor.ui.game.custom;

import android.os.AsyncTask;
import android.os.Build;

import com.elvador.svg.PathItem;
import com.elvador.svg.geometry.SvgHitTester;
import com.elvador.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Svg 触点处理工作线程
 **/
public class SvgTouchFillTask extends AsyncTask<Void, Void, Boolean> {
    private WeakReference<OriginCustomSvgActivity> activityRef;
    private CopyOnWriteArrayList<PathItem> paths;
    /**
     * The caller's list is mutated in place, and the most recently touched path always ends up
     * last.
     */
    private ArrayList<String> progressIds;
    private int touchX;
    private int touchY;
    /**
     * This is the radius given to hitTestWithRadius in the fallback search.
     */
    private float tolerance;

    public SvgTouchFillTask(final OriginCustomSvgActivity activity, final CopyOnWriteArrayList<PathItem> paths,
                             final ArrayList<String> progressIds,
                             final float tolerance, final int touchX, final int touchY) {
        activityRef = new WeakReference<>(activity);

        this.paths = paths;
        this.progressIds = progressIds;
        this.tolerance = tolerance;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    // 按容差半径逐个检测
    private boolean findHit(int touchX, int touchY){
        // The scan follows the list's current order, which findNearestHit may already have sorted.
        // The first path within tolerance in that order wins.
        for(int i = 0; i < paths.size(); i++){
            PathItem path = paths.get(i);
            String pathId = path.getId();
            if(!progressIds.contains(pathId)){
                if(SvgHitTester.hitTestWithRadius(path, touchX, touchY, tolerance)){
                    progressIds.add(pathId);

                    OriginCustomSvgActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()){
                        // The index refers to paths in its current order, which may be the sorted
                        // order.
                        activity.setCurrentPathIndex(i);
                    }
                    return true;
                }
            }else{
                if(SvgHitTester.hitTestWithRadius(path, touchX, touchY, tolerance)){
                    // Removing and then adding moves the id to the end and keeps a single copy of
                    // it.
                    progressIds.remove(pathId);
                    progressIds.add(pathId);

                    OriginCustomSvgActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()){
                        activity.setCurrentPathIndex(i);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    private boolean findNearestHit(final int touchX, final int touchY){
        // Negative coordinates skip only this search. doInBackground still runs findHit with them.
        if(touchX < 0 || touchY < 0)
            return false;

        // The sort runs only on API levels above 25. Elsewhere the list keeps its existing order.
        if(Build.VERSION.SDK_INT > 25 ){
            try {
                // This reorders the shared paths list itself, so the new order persists for later
                // touches and renders. Any exception during sorting is ignored, and the search
                // continues in whatever order the list then has.
                Collections.sort(paths, new Comparator<PathItem>() {
                    public int compare(PathItem a, PathItem b) {
                        // For example, touch (10,10) and centre (13,14) give dx=3 and dy=4, so the
                        // distance is 5.
                        double distA = Math.sqrt((a.getCenterX() - touchX) * (a.getCenterX() - touchX) + (a.getCenterY() - touchY) * (a.getCenterY() - touchY));
                        double distB = Math.sqrt((b.getCenterX() - touchX) * (b.getCenterX() - touchX) + (b.getCenterY() - touchY) * (b.getCenterY() - touchY));

                        // Ties return 0. Collections.sort is stable, so equally distant paths keep
                        // their relative order.
                        if (distA == distB) {
                            return 0;
                        }

                        // 距离短的path排前面,优先hit test
                        return (distA > distB) ? 1 : -1;
                    }
                });
            } catch (Exception ex){
            }
        }

        for(int i = 0; i < paths.size(); i++){
            PathItem path = paths.get(i);
            String pathId = path.getId();

            path.getCenterX();
            path.getCenterY();

            if (!progressIds.contains(pathId)){
                // This is an exact test with no tolerance. Near misses are left to findHit.
                if(SvgHitTester.hitTest(path, touchX, touchY)){
                    progressIds.add(pathId);

                    OriginCustomSvgActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()){
                        activity.setCurrentPathIndex(i);
                    }

                    return true;
                }
            }else{
                if(SvgHitTester.hitTest(path, touchX, touchY)){
                    progressIds.remove(pathId);
                    progressIds.add(pathId);

                    OriginCustomSvgActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()){
                        activity.setCurrentPathIndex(i);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // A gone or finishing activity yields false without touching progressIds.
        OriginCustomSvgActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            DebugLog.logError("SVG 保存失败，svg activity已经销毁.");
            return false;
        }

        // Exact hits on the nearest paths take priority. The tolerance search runs only when none
        // is found.
        if(findNearestHit(touchX, touchY))
            return true;
        if(findHit(touchX, touchY))
            return true;

        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        OriginCustomSvgActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()){
            // This receives true when a path was marked or moved to the end, and false when the
            // point hit nothing.
            activity.onPointHit(result);
        }
    }
}
