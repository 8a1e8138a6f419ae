/*
 * Runs the coloring screen for one picture. It reads an encrypted SVG, either as a single download
 * or from a zip that also holds an encrypted background image. Paths in the top-level "blocks"
 * group become fillable pieces, and paths in other groups become otherPieces. The pieces are
 * grouped by category and the groups are listed in a horizontal strip. A tap is turned into
 * view-box coordinates and checked by PointHitTask on the shared thread pool, and filled piece ids
 * build up in drawPath. SvgRefreshTask redraws the picture, SvgSaveTask stores the record, and
 * subclasses supply ad and VIP behaviour through the abstract methods.
 */
package com.elvador.ui.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import app.ads.AdCallback;
import app.ads.AdDisplay;
import app.ads.AdManager;
import app.data.DataHelper;

import com.caverock.androidsvg.SVG;
import com.elvador.base.BaseActivity;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.CanvasSize;
import com.elvador.svg.GroupAdapter;
import com.elvador.svg.PathImageView;
import com.elvador.svg.PathItem;
import com.elvador.svg.PointHitTask;
import com.elvador.svg.SvgManager;
import com.elvador.svg.SvgRefreshTask;
import com.elvador.svg.SvgSaveTask;
import com.elvador.svg.geometry.PathBuilder;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.AnalyticsUtils;
import com.elvador.utils.AppUtils;
import com.elvador.utils.CryptoUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.EditCounter;
import com.elvador.utils.FileCopier;
import com.elvador.utils.FileUtils;
import com.elvador.utils.Md5Util;
import com.elvador.utils.PrefsUtils;
import com.elvador.utils.SoundPlayer;
import com.elvador.utils.ToastUtils;
import com.elvador.view.NumberProgressBar;
import com.core.color.R;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.mivetra.LogHelper;
import com.github.mivetra.LogLevel;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public abstract class SvgActivity<T extends GamePresenter> extends BaseActivity<T> implements SvgGameView, View.OnClickListener {
    /**
     * These three constants feed the static ThreadPoolExecutor below.
     */
    private static int CORE_POOL_SIZE = 5;   //线程池中核心线程数
    private static int MAX_POOL_SIZE = 30;   //线程池中最大线程数
    private static int KEEP_ALIVE_TIME = 5;  //线程池中非核心线程空闲的存活时间

    /**
     * Static, so every instance of the screen shares one pool for hit tests, refreshes and saves.
     */
    private static Executor executor;

    static {
        // The queue is bounded at 30. With this setup the first 5 tasks start core threads, tasks
        // 6 to 35 wait in the queue, and tasks 36 to 60 start extra threads. A 61st task running
        // at the same time is rejected by the executor's default policy.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(MAX_POOL_SIZE);
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, queue);
    }

    protected PathImageView svgView;
    protected NumberProgressBar progressBar;
    private RecyclerView recyclerView;
    protected GifImageView bucketView;
    private ImageView zoomInButton;
    protected ImageView doubleHintView;
    protected FrameLayout hintLayout;
    private View backButton;
    private ImageView tipHintView;
    private TextView bucketCountText, tipCountText;
    private ImageView goVipButton;
    protected FrameLayout adContainer;
    protected TemplateView adTemplate;
    protected AdDisplay interstitialAd;
    protected AdDisplay rewardAd;
    /**
     * 当前SVG文件
     */
    private SVG svgDocument;
    /**
     * 图案层的BitMap指下面的大图
     */
    Bitmap backgroundBitmap = null;
    /**
     * Cleared when a tap starts a hit test and set again by onPointHit or onSvgRendered, so only
     * one hit test runs at a time.
     */
    private boolean canFilled = false;  //判断是否可以填充
    /**
     * Set once the 5 s wait that showAd starts has passed. onSvgRendered then closes the loading
     * layer without waiting for the ad any longer.
     */
    private boolean adWaitOver = false;

    private LinearLayout loadLayout;
    private ImageView loadingView;
    private TextView progressText;
    /**
     * Holds the last rounded percentage. updateProgressBar compares against it to notice the
     * moment progress first crosses 50.
     */
    protected int progressPercent = 0;               //当前进度百分比
    private boolean isFirst = true;
    /**
     * Stays -1 until the adapter reports a selection. refreshGroupView does nothing while it is
     * -1.
     */
    private int currentPosition = -1;                           //当前选择颜色
    /**
     * Ids of the filled pieces. initData passes this list to the presenter with the item, it is
     * written into the record on save, and its size is compared with pieces.size() to detect
     * completion.
     */
    protected ArrayList<String> drawPath = new ArrayList<>();
    /**
     * The pieces of the selected group. onGroupSelected replaces it with the list object stored in
     * the group map, so both refer to the same list.
     */
    protected CopyOnWriteArrayList<PathItem> fragmentPath = new CopyOnWriteArrayList<>();
    protected ArrayList<PathItem> pieces = new ArrayList<>();  // 版式解析
    protected ArrayList<PathItem> otherPieces = new ArrayList<>();  // 版式解析
    /**
     * Maps a category key to its pieces. Its key order is copied into groupKeyList, so the index
     * given to each piece matches the key's position in that list.
     */
    private LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> group;
    private BitmapShader patternShader; // 图案贴图材质
    private TextPaint textPaint;
    //SOUND
    private SoundPlayer soundManager;
    private boolean shockEnabled;
    protected EditCounter progressManager;
    List<Record> progressRecords;
    private Record record;
    private ItemInfo itemInfo;
    //handle svg
    private boolean hasDownload = false;
    /**
     * True when a progress record for this item already existed on entry. finishLevel then does
     * not count the picture again.
     */
    private boolean hasSaveFile = false;
    private GroupAdapter adapter;
    private boolean isEmptySvg = false;
    private String svgTempPath;
    File svgFile;

    /**
     * Makes the ad check in onResume that does not depend on a reward run only on the first
     * resume.
     */
    private boolean hasResume = false;
    private boolean hasCompleted = false;
    private long startTime = 0;

    /**
     * A completed level saves right away. Otherwise onBackPressed decides, and it saves only when
     * the loading layer is gone and the SVG has loaded.
     */
    private void exitLevel(boolean completed) {
        if (completed) {
            saveAndExit(true);
        } else {
            onBackPressed();
        }
    }

    /**
     * Static, so it is shared by every instance. When true, the bucket and hint features skip
     * their count limits.
     */
    private static boolean freeUnlocked;

    /**
     * 使用颜料桶填充当前分组
     */
    private void fillNextGroup() {
        // The checks run in this order: adapter present, no group-switch animation running, and a
        // non-empty selected group. Only then is anything consumed.
        if (adapter == null) {
            return;
        }

        if (adapter.animating) {
            return;
        }

        if (fragmentPath == null) {
            return;
        }

        if (fragmentPath.size() == 0) {
            return;
        }

        // Because of short-circuit evaluation, consumeBucket runs only when isAdsSupported is
        // false. When it reports no bucket and freeUnlocked is false, the subclass gets type 2.
        if (!AppState.getInstance().isAdsSupported() && !progressManager.consumeBucket() && !freeUnlocked) {
            onHintUnavailable(2);
            return;
        }

        // Ids already in drawPath are logged and skipped, which keeps drawPath free of duplicates.
        // For a group with ids a, b and c where b is already filled, only a and c are added.
        for (PathItem fillPath : fragmentPath) {
            String id = fillPath.getId();
            if (drawPath.contains(id)) {
                DebugLog.logError("错误警告, id存在重复：" + id);
            } else {
                drawPath.add(id);
            }
        }

        // Runs the redraw first, then the group strip, the completion check and the counters, so
        // each one sees the updated drawPath.
        refreshSvgView();
        refreshGroupView();
        onAllPiecesFilled();
        AppState.getInstance().addUnlocked(itemInfo.Uuid);
        updateBucketCount();
        updateProgressBar();
    }

    /**
     * Completion means every piece id is in drawPath, for example 40 of 40. This depends on
     * drawPath holding no duplicates. The 300 ms delay plus the 500 ms in finishWithAdDelayed puts
     * the exit about 800 ms after the last fill.
     */
    private void onAllPiecesFilled() {
        if (pieces.size() == drawPath.size()) {
            //完成全部图片时重制矩阵
            svgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svgView.centerView();
                    soundManager.playLevelSound();
                    finishWithAdDelayed();
                }
            }, 300);
        }
    }

    private void finishWithAdDelayed() {
        // Leaves through exitActivity(true), which saves the record and marks the level completed.
        svgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitActivity(true);
            }
        }, 500);
    }

    /**
     * 获取xml中Path
     */
    private PathItem toPathItem(SVG.SvgObject object) {
        // Only SVG.Path objects give an item. Anything else returns null, and collectPieces skips
        // it. A transparent fill (0) is replaced by black, and the colour is stored as the decimal
        // text of the ARGB int, so black becomes "-16777216".
        PathItem pathItem = null;
        if (object instanceof SVG.Path) {
            SVG.Path path = (SVG.Path) object;
            Path pathData = new PathBuilder(path.d).getPath();
            int color = path.getFillColor();
            String id = path.id;

            if (color == Color.TRANSPARENT) {
                color = Color.BLACK;
            }
            pathItem = new PathItem(id, pathData, path.transform);
            pathItem.setColor(String.valueOf(color));
        }
        return pathItem;
    }

    /**
     * 当前图片是否加载成功
     */
    private boolean isSvgReady() {
        // Passed to the refresh and save tasks to tell them whether the view already holds a
        // background picture.
        return svgView != null && svgView.hasBgPicture();
    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        // Example: 7 of 40 pieces gives 17.5, which rounds to 18. With no pieces the division is
        // 0/0, giving NaN, and Math.round returns 0. This also sets progressPercent, so a picture
        // reopened past half does not count as newly crossing 50.
        int totalPaths = pieces.size();
        int solidPaths = drawPath.size();
        float percent = solidPaths * 1.0F / totalPaths * 100;
        progressPercent = Math.round(percent);
        progressBar.setProgress(Math.round(percent));
    }

    /**
     * 设置颜色
     */
    private void setupGroups(ArrayList<String> groupKeyList) {
        // Before the adapter sees groupKeyList, keys whose pieces are all in drawPath are removed.
        // The same group can be checked again for each of its filled pieces, and removing a key
        // that is already gone does nothing. The group map itself keeps every key, and each piece
        // keeps the index set earlier.
        for (PathItem pathInfo : pieces) {
            String id = pathInfo.getId();
            String groupId = pathInfo.getGroupName();
            if (drawPath.contains(id)) {
                //查找完成的色块
                CopyOnWriteArrayList<PathItem> group = this.group.get(groupId);
                if (group != null) {
                    int drawnCount = 0;
                    for (int j = 0; j < group.size(); j++) {
                        PathItem path = group.get(j);
                        if (drawPath.contains(path.getId())) {
                            drawnCount++;
                        }
                    }
                    if (drawnCount == group.size()) {
                        groupKeyList.remove(pathInfo.getGroupName());
                    }
                }
            }
        }
        adapter = new GroupAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setData(groupKeyList, this.group);
        adapter.setFilled(this.drawPath);
        recyclerView.setAdapter(adapter);
        // Turning off change animations stops notifyItemChanged from cross-fading the item each
        // time a group's fill state changes.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        adapter.setPositionChangedListener(new GroupAdapter.PositionChangedListener() {
            @Override
            public void onGroupSelected(int index, String key) {
                // The index comes from the adapter and is later used by refreshGroupView for
                // scrolling and notifyItemChanged.
                currentPosition = index;
                fragmentPath = SvgActivity.this.group.get(key);  //选择颜色后对应的碎片信息
                //赋值给用户可以使用的画笔
                DebugLog.logInfo("SvgActivity", "完成一组进行高亮色");
                refreshSvgView();
            }

            @Override
            public void onGroupSwitch(final int index, final String key) {
                // Marks the adapter as animating for 500 ms. During that time fillNextGroup and
                // refreshGroupView return early, and the posted step skips the finish if the
                // activity is already closing.
                adapter.setAnimating(true);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        soundManager.playSuccessSound();
                        vibrateOnHit();
                        adapter.updateGroup(index, key);//完成后的颜色动画执行
                        adapter.setAnimating(false);
                    }
                }, 500);
            }
        });
        // Asks the adapter to select index 0 of the filtered key list.
        adapter.selectGroup(0);
    }

    /**
     * 设置photoView
     */
    private void setupPhotoView() {
        // Zoom goes from 1x to 12x, with 2x in the middle.
        svgView.setScaleLevels(1.0F, 2.0F, 12.0F);
        svgView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                SvgActivity.this.onPhotoTap(x, y);
            }
        });
        svgView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView, float x, float y) {
                // Taps outside the drawable go to the same handler as taps inside it.
                SvgActivity.this.onPhotoTap(x, y);
            }
        });
        svgView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // Zoom and drag events both re-evaluate whether the recentre button should show.
                updateZoomButton();
            }
        });
        svgView.setOnDragChangeListener(new OnViewDragListener() {
            @Override
            public void onDrag(float dx, float dy) {
                updateZoomButton();
            }
        });
    }

    private void hideLoadLayout() {
        loadLayout.setVisibility(View.GONE);
    }

    private void hideLoadLayoutIfRendered() {
        // Called 5 s after showAd. If the picture has already rendered, the loading layer closes
        // now. Otherwise adWaitOver lets onSvgRendered close it when rendering ends.
        if (canFilled) {
            loadLayout.setVisibility(View.GONE);
        }
        adWaitOver = true;
    }

    /**
     * When isAdsSupported or freeUnlocked is true, a hint is shown without spending anything.
     * Otherwise a tip is spent only if a non-empty group is selected, because of &&
     * short-circuiting. The subclass is told "type 1" only when the tip count is zero or below.
     * With a count above zero and no group selected, nothing happens.
     */
    private void onHintClicked() {
        //check subscription status
        if (AppState.getInstance().isAdsSupported() || freeUnlocked) {
            svgView.highlightFirstMissing(fragmentPath, drawPath);
            updateTipCount();
            return;
        }
        if (fragmentPath != null && fragmentPath.size() > 0
                && progressManager.consumeTip()) {
            svgView.highlightFirstMissing(fragmentPath, drawPath);
            updateTipCount();
        } else if (progressManager.getTipCount() <= 0) {
            onHintUnavailable(1);
        }
    }

    /**
     * When the selected position is off screen it is scrolled into view. For example, with items 2
     * to 6 visible, position 8 scrolls only if the adapter contains it, while position 1 always
     * scrolls. The item is then rebound.
     */
    private void refreshGroupView() {
        if (adapter.animating) {
            return;
        }
        if (adapter == null || currentPosition <= -1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (currentPosition < firstVisibleItem || (currentPosition > lastVisibleItem && adapter.containsPosition(currentPosition))) {
                recyclerView.scrollToPosition(currentPosition);
            }
        }
        adapter.notifyItemChanged(currentPosition);
    }

    /**
     * Ignored while a hit test is pending or no group is selected. Clearing canFilled here blocks
     * further taps until onPointHit sets it again.
     */
    private void onPhotoTap(float x, float y) {
        if (!canFilled || fragmentPath == null) {
            return;
        }
        canFilled = false;

        // The tap arrives as fractions of the picture. They are scaled by the view box and
        // truncated, so a 1000x800 view box with a tap at 0.25, 0.5 gives 250, 400.
        RectF bounds = svgDocument.getDocumentViewBox();
        float w = bounds.width();
        float h = bounds.height();
        int px = (int) (w * x);
        int py = (int) (h * y);
        DebugLog.logInfo("SvgActivity", "view 宽 " + svgView.getWidth() + " 高度 " + svgView.getHeight());
        DebugLog.logInfo("SvgActivity", "点击的位置：横坐标 " + px + " 纵坐标 " + py);
        // The hit test runs on the shared pool with the selected group, drawPath and the current
        // zoom scale.
        new PointHitTask(this, fragmentPath, drawPath, svgView.getScale(), px, py)
                .executeOnExecutor(executor);
    }

    /**
     * 填色过程震动
     */
    private void vibrateOnHit() {
        // Vibration happens only when the "shock_switch" preference, read in initData, was on.
        if (shockEnabled) {
            FileUtils.vibrate(this, 30, 1);
        }
    }

    /**
     * 退出当前页面
     */
    private void exitActivity(boolean completed) {
        // When both isAdsSupported and isAdsRemovable are false, this sets the global reward flag
        // in AppState. onResume reads that flag and clears it before showing an interstitial.
        hasCompleted = completed;
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            AppState.getInstance().setRewardGranted(true);
        }
        exitLevel(completed);
    }

    /**
     * 收集色块
     */
    private void collectPieces(ArrayList<PathItem> pieces, SVG.Group layer) {
        // Only direct children of the layer are read. A nested group gives null from toPathItem
        // and is skipped.
        for (SVG.SvgObject object : layer.getChildren()) {
            PathItem pathItem = toPathItem(object);
            if (pathItem != null) {
                pieces.add(pathItem);
            }
        }
    }

    /**
     * 保存和退出
     */
    private void saveAndExit(boolean completed) {
        hasCompleted = completed;
        // Detaching the listener stops further adapter selection and switch events from reaching
        // this activity while it saves and leaves.
        adapter.setPositionChangedListener(null);

        saveRecord(true);
    }

    /**
     * Example with 40 pieces: a record already marked "complete" stays complete. Otherwise 0
     * filled gives "empty", 40 gives "complete" and logs a complete event, and anything between
     * gives "progress". The saved transparency is false when nothing is filled or the art type is
     * "twin", and otherwise follows the item. showAd is true on exit and false from onPause.
     */
    private void saveRecord(boolean showAd) {
        record.setSvgProgress(drawPath);
        record.setModifiedTime(System.currentTimeMillis());
        int totalPiece = pieces.size();
        int drawPathSize = drawPath.size();
        record.setTotalCount(totalPiece);
        if ("complete".equalsIgnoreCase(record.getGameMode())) {
            DebugLog.logInfo("SvgActivity", "Game complete");
        } else if (drawPathSize == 0) {
            record.setGameMode("empty");
        } else if (drawPathSize == totalPiece) {
            record.setGameMode("complete");
            if (itemInfo != null) {
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("pic_uuid", itemInfo.Uuid);
                    jsonData.put("action", "complete");
                } catch (JSONException e) {
                }
                AnalyticsHelper.logUserInfoEvent(jsonData);
            }
        } else {
            record.setGameMode("progress");
        }
        boolean exitTransparent = (drawPath.size() == 0 || "twin".equalsIgnoreCase(itemInfo.Art_type)) ? false : itemInfo.Transparent;
        new SvgSaveTask(this, pieces, otherPieces, patternShader, drawPath, isSvgReady(), exitTransparent, svgView.getBgPicture(), showAd).executeOnExecutor(executor, record);
    }

    /**
     * Set only once pieces were found and the group strip was built. Back, pause and resume use it
     * to decide whether there is anything to save or redraw.
     */
    private boolean svgLoaded = false;

    private void loadSvgFile(File svgFile) {
        decryptAndRender(svgFile, null);
    }

    /**
     * 解密并渲染
     */
    private void decryptAndRender(File svgFile, Object bitmap) {
        // An empty decryption result is handled once by deleting the file, listening for download
        // events and starting a new download. On a second empty result the screen closes with a
        // toast. isFirst is shared with the download listener, so there is at most one retry
        // across both paths.
        String result = null;
        try {
            byte[] data = AppUtils.readBytes(svgFile);
            result = CryptoUtils.decryptBytesToString(data);
            DebugLog.logInfo("SvgActivity", "decryptFroSvgBin--result" + result);
            if (TextUtils.isEmpty(result)) {
                if (isFirst) {
                    svgFile.delete();
                    showImageMode();
                    isFirst = false;
                    //只允许下载1次
                    SvgManager.getInstance().startDownload(itemInfo);
                } else {
                    finish();
                    ToastUtils.showAppToast("unknown_error", Toast.LENGTH_SHORT);
                }
                return;
            }

            // A pattern bitmap from the raw resources, tiled in both directions, is passed to the
            // refresh and save tasks.
            patternShader = new BitmapShader(BitmapFactory.decodeResource(this.getResources(), R.raw.pattern10), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textPaint = new TextPaint();
            svgDocument = SVG.getFromString(result);
            // The view-box size is truncated to ints and written to static CanvasSize fields, so
            // every load overwrites them for the whole process.
            CanvasSize.width = (int) svgDocument.getDocumentViewBox().width();
            CanvasSize.height = (int) svgDocument.getDocumentViewBox().height();
            List<SVG.SvgObject> children = svgDocument.getRootElement().getChildren();
            if (children != null && children.size() > 0) {
                parseSvgNodes(children);
                // 碎片路径
                if (pieces != null && pieces.size() > 0) {
                    Log.d("SvgActivity", "SVG blocks: " + pieces.size() + "  others: " + otherPieces.size());
                    // Groups are built only when the "blocks" layer produced pieces. Otherwise the
                    // screen stays on the loading layer and svgLoaded stays false.
                    this.group = progressManager.groupByCategory(pieces);
                    final Set<String> groupKeys = this.group.keySet();
                    final ArrayList<String> groupKeyList = new ArrayList<>(groupKeys);
                    // Each piece gets the position of its key in groupKeyList. This happens before
                    // setupGroups filters out finished keys.
                    for (int i = 0; i < groupKeyList.size(); i++) {
                        List<PathItem> group = SvgActivity.this.group.get(groupKeyList.get(i));
                        if (group != null) {
                            for (PathItem pathInfo : group) {
                                pathInfo.setGroupIndex(i);
                            }
                        }
                    }
                    // draw slide bar
                    setupGroups(groupKeyList);
                    svgView.setVisibility(View.VISIBLE);
                    // The background is set only when one was given. Plain "svg" items and "twin"
                    // items with magic 0 render without one.
                    if (bitmap != null) {
                        svgView.setBgBitmap(bitmap);
                    }
                    svgLoaded = true;
                } else {
                    Log.e("SvgActivity", "SVG path list is empty");
                }
            }

        } catch (Exception e) {
            // Any failure while parsing or building closes the screen and logs an error event with
            // the file's md5 and size.
            DebugLog.logInfo("luck", " e.msg : " + e.getMessage());
            finish();
            ToastUtils.showAppToast("unknown_error", Toast.LENGTH_SHORT);
            // 记录事件
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("uuid", itemInfo.Uuid);
                jsonData.put("md5", Md5Util.md5File(svgFile));
                jsonData.put("size", AppUtils.getFileSize(svgFile));
                jsonData.put("class", "SvgActivity");
                jsonData.put("msg", e.getMessage());
            } catch (JSONException ex) {
            }
            AnalyticsHelper.logEventTo(LogLevel.ERROR, "dec_svg_failed", jsonData);
        }
    }


    /**
     * 显示广告
     */
    private void showAd() {
        // The native ad template is shown only when AppState holds a native ad, and then the
        // subclass refreshes its ads.
        if (!AppState.getInstance().isCanShowAd()) {
            return;
        }

        if (AppState.getInstance().getNativeAd() != null) {
            adTemplate.setVisibility(View.VISIBLE);
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                    .withMainBackgroundColor(new ColorDrawable(Color.WHITE))
                    .build();
            adTemplate.setStyles(styles);
            adTemplate.setNativeAd(AppState.getInstance().getNativeAd());
        } else {
            adTemplate.setVisibility(View.GONE);
        }
        refreshAds();

        // While loading is still visible, the close is scheduled for 5 s later.
        if (loadLayout.getVisibility() == View.VISIBLE) {
            // Gives the loading layer at most 5 s after the ad is set up. See
            // hideLoadLayoutIfRendered for the other half of this handshake.
            loadLayout.postDelayed(() -> hideLoadLayoutIfRendered(), 5000);
        }
    }

    /**
     * Parse the children of svg
     */
    private void parseSvgNodes(@NonNull List<SVG.SvgObject> children) {
        // Only top-level groups are read. The group with id "blocks", compared without case, fills
        // pieces, and every other group fills otherPieces. Top-level elements that are not groups
        // are ignored.
        for (SVG.SvgObject object : children) {
            if (object instanceof SVG.Group) {
                SVG.Group layer = (SVG.Group) object;
                String id = layer.id;
                if (id.equalsIgnoreCase("blocks")) {
                    collectPieces(pieces, layer);
                } else {
                    collectPieces(otherPieces, layer);
                }
            }
        }
    }

    /**
     * 更新progress bar
     */
    private void updateProgressBar() {

        // Example: moving from 48% to 52% calls showHalfwayAd once, when isAdsSupported is false.
        // Storing 52 afterwards keeps later fills from triggering it again.
        int totalPiece = pieces.size();
        int drawPathSize = drawPath.size();

        progressBar.setProgress(Math.round((drawPathSize * 1.0f / totalPiece) * 100));
        int percent = Math.round((drawPathSize * 1.0f / totalPiece) * 100);

        boolean reached50 = (percent >= 50) && (progressPercent < 50);
        if (reached50) {
            if (!AppState.getInstance().isAdsSupported()) {
                showHalfwayAd();
            }
        }
        progressPercent = percent;
    }

    /**
     * The button shows when the zoom is above 1.5x or the pan is more than 150 px on either axis.
     * Scale 1.2 with a translation of (-200, 0) shows it.
     */
    private void updateZoomButton() {
        float scale = svgView.getScale();

        PointF point = svgView.getTranslate();
        float transX = Math.abs(point.x);
        float transY = Math.abs(point.y);
        if (scale > 1.5f || transX > 150 || transY > 150) {
            zoomInButton.setVisibility(View.VISIBLE);
        } else {
            zoomInButton.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新view
     */
    private void refreshSvgView() {
        Log.d("SvgActivity", "SVG View 刷新");
        // Uses the same transparency rule as saveRecord. The redraw itself runs on the shared
        // pool.
        boolean transparent = (drawPath.size() == 0 || "twin".equalsIgnoreCase(itemInfo.Art_type)) ? false : itemInfo.Transparent;
        new SvgRefreshTask(this, pieces, otherPieces, fragmentPath, patternShader, drawPath, textPaint, isSvgReady(), transparent)
                .executeOnExecutor(executor);
    }


    /**
     * Returns a fresh Matrix filled from the attacher's supplementary matrix, or null before
     * svgView exists.
     */
    public Matrix getSvgMatrix() {
        if (svgView != null) {
            Matrix matrix = new Matrix();
            svgView.getAttacher().getSuppMatrix(matrix);
            return matrix;
        } else {
            return null;
        }
    }


    /**
     * 显示svg模式
     */
    @Override
    public void showSvgMode() {

        // The listener is removed first so one download finishing cannot load the item twice. The
        // direct "svg" type reads the downloaded file. Every other type is unzipped into the
        // texture directory, unless the item is already ready, and then reads its bin file and
        // encrypted background from there.
        SvgManager.getInstance().removeDownloadListener(downloadListener);
        if ("svg".equals(itemInfo.Art_type)) {
            // Loading is posted to the UI thread because onFinished calls this method directly on
            // whichever thread delivers that callback. The unzip and background decoding above run
            // on that calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File svgFile = SvgManager.getDownloadFile(itemInfo.Uuid);
                    loadSvgFile(svgFile);
                    hasDownload = true;
                }
            });
        } else {

            DebugLog.logDebug("handleDownloadFile");

            File path = FileUtils.getTextureDir(this);
            if (!FileUtils.isItemReady(itemInfo)) {
                File zip = SvgManager.getDownloadFile(itemInfo.Uuid);
                try {
                    List<File> files = FileCopier.unzip(zip, path);
                    if (files != null && files.size() > 0) {
                        for (File file : files) {
                            DebugLog.logDebug("File List: " + file.getAbsolutePath());
                        }
                    } else {
                        DebugLog.logDebug("File List is empty");
                    }

                } catch (IOException e) {

                    // 记录事件
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("uuid", itemInfo.Uuid);
                        jsonData.put("md5", Md5Util.md5File(zip));
                        jsonData.put("size", AppUtils.getFileSize(zip));
                        jsonData.put("class", "SvgActivity");
                        jsonData.put("msg", e.getMessage());
                    } catch (JSONException ex) {
                    }
                    AnalyticsHelper.logEventTo(LogLevel.ERROR, "unzip_failed", jsonData);

                    finish();
                }
            }

            String name = itemInfo.Uuid;
            String dir = path.getAbsolutePath();
            svgFile = FileUtils.getBinFile(dir, name);
            File bgpFile = FileUtils.getBgpFile(dir, name);
            try {
                byte[] data = AppUtils.readBytes(bgpFile);
                data = CryptoUtils.decryptBytes(data);
                backgroundBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                // 记录事件
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("uuid", itemInfo.Uuid);
                    jsonData.put("md5", Md5Util.md5File(bgpFile));
                    jsonData.put("size", AppUtils.getFileSize(bgpFile));
                    jsonData.put("class", "SvgActivity");
                    jsonData.put("msg", e.getMessage());
                } catch (JSONException ex) {
                }
                AnalyticsHelper.logEventTo(LogLevel.ERROR, "dec_image_failed", jsonData);
            } catch (OutOfMemoryError e) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                // 记录事件
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("uuid", itemInfo.Uuid);
                    jsonData.put("class", "SvgActivity");
                } catch (JSONException ex) {
                }
                AnalyticsHelper.logEventTo(LogLevel.ERROR, "dec_image_oom", jsonData);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A "twin" item whose record has magic 0 is drawn without the background
                    // bitmap.
                    if ("twin".equalsIgnoreCase(itemInfo.Art_type) && record.getMagic() == 0) {
                        decryptAndRender(svgFile, null);
                    } else {
                        decryptAndRender(svgFile, backgroundBitmap);
                    }
                    hasDownload = true;
                }
            });
        }
        // LogEvent
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("pic_uuid", itemInfo.Uuid);
            jsonData.put("action", "open");
        } catch (JSONException e) {
        }
        AnalyticsHelper.logUserInfoEvent(jsonData);
    }


    @Override
    public void showImageMode() {
        // Only registers for download events. The callers start the download themselves.
        SvgManager.getInstance().addDownloadListener(downloadListener);
    }

    private SvgManager.DownloadListener downloadListener = new SvgManager.DownloadListener() {
        @Override
        public void onProgress(String uuid, int progress) {
            // Events for other items are ignored, and the progress text is updated on the UI
            // thread.
            if (uuid.equals(itemInfo.Uuid)) {
                SvgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText("Loading...(" + progress + "%)");
                    }
                });
            }
        }

        @Override
        public void onFinished(String uuid, String path) {
            // Any finish event whose uuid is empty or differs from this item is handled as a
            // failure. The first time it registers again and restarts the download, and after that
            // it shows the network toast and closes. A matching uuid goes on to showSvgMode.
            if (TextUtils.isEmpty(uuid) || !uuid.equals(itemInfo.Uuid)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFirst) {
                            SvgManager.getInstance().removeDownloadListener(downloadListener);
                            showImageMode();
                            isFirst = false;
                            SvgManager.getInstance().startDownload(itemInfo);
                        } else {
                            ToastUtils.showAppToast(getString(R.string.NetworkErrorToast), Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                });
            } else {
                showSvgMode();
            }
        }
    };

    /**
     * When isAdsSupported is true, the bucket shows as full with no count. Otherwise it shows the
     * count, or "AD" with an empty bucket when the count is zero or below.
     */
    protected void updateBucketCount() {
        if (AppState.getInstance().isAdsSupported()) {
            bucketView.setImageResource(R.drawable.bucket_fill);
            bucketCountText.setVisibility(View.GONE);
        } else {
            int count = progressManager.getBucketCount();
            String countText = count > 0 ? String.valueOf(count) : "AD";
            if (count > 0) {
                bucketView.setImageResource(R.drawable.bucket_fill);
            } else {
                bucketView.setImageResource(R.drawable.bucket_empty);
            }
            bucketCountText.setText(countText);
        }

    }

    public void onPointHit(boolean shouldFinish) {
        Log.d("luckylucky", "onPointHitted : " + shouldFinish);
        // shouldFinish runs the same refresh, completion and progress steps as a bucket fill.
        // canFilled is turned back on in every case so the next tap is accepted.
        if (shouldFinish) {
            refreshGroupView();
            refreshSvgView();
            onAllPiecesFilled();
            updateProgressBar();
            AppState.getInstance().addUnlocked(itemInfo.Uuid);
        }
        canFilled = true;
    }

    protected void updateTipCount() {
        // Same rule as the bucket: the count shows only when isAdsSupported is false, and zero or
        // below shows "AD".
        if (AppState.getInstance().isAdsSupported()) {
            tipCountText.setVisibility(View.GONE);
        } else {
            tipCountText.setVisibility(View.VISIBLE);
            int count = progressManager.getTipCount();
            if (count > 0) {
                tipHintView.setImageResource(R.drawable.bg_tip);
                tipCountText.setText(String.valueOf(count));
            } else {
                tipHintView.setImageResource(R.drawable.bg_tip);
                tipCountText.setText("AD");
            }
        }
    }

    protected void updateVipButton() {
        goVipButton.setVisibility(AppState.getInstance().isAdsSupported() ? View.GONE : View.VISIBLE);
    }

    public abstract void onLevelFinished(ItemInfo item);

    public abstract void onVipClick();

    public abstract void refreshAds();

    public abstract void showHalfwayAd();

    /**
     * Type 1 comes from the hint button and type 2 from the bucket.
     */
    public abstract void onHintUnavailable(int type);

    @Override
    public int getLayoutId() {
        return R.layout.svg_layout;
    }

    public void onSvgRendered(Picture[] pics, Matrix matrix) {
        // pics[0] becomes the base drawable and a non-null pics[1] becomes the number layer.
        // Setting the display matrix afterwards keeps the zoom and pan from before the redraw.
        svgView.setImageDrawable(new PictureDrawable(pics[0]));
        if (pics[1] != null) {
            svgView.setTextPicture(pics[1]);// 填色数字图层
        }
        svgView.getAttacher().setDisplayMatrix(matrix);
        canFilled = true; //可以填色

        // Sets the bar and the progressPercent baseline without the halfway check that
        // updateProgressBar does.
        updateProgress();

        // 加载层仍显示时按条件延迟关闭
        if (loadLayout.getVisibility() == View.VISIBLE) {
            // The loading layer closes after 1 s only when no ad should be waiting, or when the 5
            // s timeout from showAd has already passed (adWaitOver).
            if (AppState.getInstance().isAdsSupported() || AppState.getInstance().isAdsRemovable() || adWaitOver
                    || !AppState.getInstance().isCanShowAd()) {
                loadLayout.postDelayed(() -> hideLoadLayout(), 1000);
            }
        }
    }

    @Override
    public void initData() {
        AppUtils.loadImage(this, "file:///android_asset/webp/load.webp", loadingView);
        //设置控制
        progressManager = new EditCounter(this);
        // The first-time flag is turned off in preferences so this runs only on the first visit to
        // the screen.
        if (AppState.getInstance().isEditFirstTime()) {//表示已经进入编辑页面
            AppState.getInstance().setPicLoaded(true);
            PrefsUtils.putPref(this, "edit_first_time", Boolean.FALSE);
        }
        // The vibration and sound switches both default to on when never set.
        shockEnabled = (Boolean) PrefsUtils.getPref(this, "shock_switch", Boolean.TRUE);
        //初始化声音
        soundManager = new SoundPlayer(this);
        boolean musicPlay = (Boolean) PrefsUtils.getPref(this, "music_switch", Boolean.TRUE);
        soundManager.setSoundEnabled(musicPlay);

        Bundle args = getIntent().getBundleExtra("args");
        itemInfo = args.getParcelable("itemInfo");

        // Without an item nothing else is set up, and the screen closes.
        if (itemInfo == null) {
            finish();
            return;
        }
        //检查是否已记录过
        progressRecords = DataHelper.getGreenDaoManager().getAllProgressRecord();
        if (progressRecords != null) {
            for (Record record : progressRecords) {
                // Uuids are compared without case. A match means this picture was saved before.
                if (itemInfo.Uuid.equalsIgnoreCase(record.getUuid())) {
                    hasSaveFile = true;
                    break;
                }
            }
        }
        // drawPath is handed to the presenter with the item before any SVG is parsed, and the
        // record it returns is the one saveRecord later updates.
        record = presenter.loadSvgProgress(itemInfo, drawPath);
        startTime = System.currentTimeMillis();
        // Kept so onDestroy can delete this file when the download never finished.
        svgTempPath = presenter.getSvgFilePath(itemInfo);

        LogHelper.init(this);
    }

    public void loadInterstitialAd(String requestAdType) {
        // Stored for onResume, which shows it only if it reports ready.
        interstitialAd = AdManager.getInstance().getInterstitial(this, requestAdType);
    }

    @Override
    public void initView() {
        svgView = findViewById(R.id.logo);
        recyclerView = findViewById(R.id.recycleView);
        bucketView = findViewById(R.id.iv_bucket);
        zoomInButton = findViewById(R.id.zoom_in);
        doubleHintView = findViewById(R.id.double_hint);
        hintLayout = findViewById(R.id.fl_hint);
        backButton = findViewById(R.id.back);
        tipHintView = findViewById(R.id.tip_hint);
        bucketCountText = findViewById(R.id.tv_bucket);
        tipCountText = findViewById(R.id.tv_tip);
        goVipButton = findViewById(R.id.go_vip);
        bucketView.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tipHintView.setOnClickListener(this);
        goVipButton.setOnClickListener(this);

        loadLayout = findViewById(R.id.load_layout);
        loadingView = findViewById(R.id.loading);
        progressText = findViewById(R.id.tvProgress);
        adContainer = findViewById(R.id.ad_container);
        adTemplate = findViewById(R.id.ads_template);

        progressBar = findViewById(R.id.number_progress);
        // setupPhotoView runs last because it needs svgView, which is found above.
        progressBar.setEnabled(false);
        setupPhotoView();
    }

    public void loadRewardAd(String requestAdType) {
        rewardAd = AdManager.getInstance().getRewarded(this, requestAdType);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the loading layer is showing. After that, a loaded picture is
        // saved before leaving, and otherwise the default back runs.
        if (loadLayout.getVisibility() == View.GONE) {
            if (svgLoaded) {
                saveAndExit(false);
            } else {
                super.onBackPressed();
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the views wired up in initView.
        if (v == zoomInButton) {
            svgView.centerView();
            updateZoomButton();
        } else if (v == bucketView) {
            fillNextGroup();
        } else if (v == backButton) {
            exitActivity(false);
        } else if (v == tipHintView) {
            onHintClicked();
        } else if (v == goVipButton) {
            onVipClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundManager != null) {
            soundManager.release();
        }
        // If the file was never handed to the renderer, the pending download is cancelled, the
        // listener is removed and the temporary SVG file is deleted.
        if (!hasDownload) {
            if (itemInfo != null) {
                SvgManager.getInstance().cancelDownload(itemInfo.Uuid);

            }
            SvgManager.getInstance().removeDownloadListener(downloadListener);
            if (!TextUtils.isEmpty(svgTempPath)) {
                File svg = new File(svgTempPath);
                if (svg.exists()) {
                    svg.delete();
                }
            }
        }

        if (svgDocument != null) {
            svgDocument = null;
        }
        // Recycling releases the background's pixel memory now, and the field is cleared so
        // nothing uses the recycled bitmap.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Set by finishLevel so the onPause that follows finish() does not save the record again.
     */
    private boolean isFinished = false;

    @Override
    protected void onPause() {
        if (soundManager != null) {
            soundManager.stopMusic();
        }
        //退出的时候保存当前记录
        if (svgLoaded && !isFinished) {
            saveRecord(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (soundManager != null) {
            soundManager.playMusic();
        }
        // Redraws after a return so the picture matches drawPath.
        if (svgLoaded) {
            refreshSvgView();
        }

        updateBucketCount();
        updateTipCount();
        updateVipButton();


        // A pending reward flag is cleared first. A ready interstitial is then shown unless
        // AppState says to skip it, and closing or failing both lead to showAd, so the native ad
        // still appears.
        if (AppState.getInstance().isRewardGranted()) {
            AppState.getInstance().setRewardGranted(false);
            if (interstitialAd != null && interstitialAd.isReady() && !AppState.getInstance().shouldSkipShow()) {
                interstitialAd.show(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        showAd();
                    }

                    @Override
                    public void onAdFailed() {
                        showAd();
                    }
                });
            } else {
                showAd();
            }

        } else if (!AppState.getInstance().isAdsSupported()
                && !AppState.getInstance().isAdsRemovable()
                && !hasResume) {
            showAd();
        }

        hasResume = true;
    }

    public void finishLevel() {
        // hasCompleted is true only when leaving through completion.
        if (hasCompleted) {
            // Color progress goes up only for pictures that had no record on entry. The
            // achievement is tracked once, when progress equals 100, it was not already flagged,
            // and at least 100 records existed when initData ran.
            boolean levelCompleted = (Boolean) PrefsUtils.getPref(this, "LEVEL_COMPLETED", Boolean.FALSE);
            if (!hasSaveFile) {
                AppState.getInstance().incrementColorProgress();
            }
            int recordCount = progressRecords != null ? progressRecords.size() : 0;
            if (AppState.getInstance().getColorProgress() == 100 && !levelCompleted && recordCount >= 100) {
                PrefsUtils.putPref(this, "LEVEL_COMPLETED", Boolean.TRUE);
                AnalyticsUtils.trackLevelComplete();
            }
            onLevelFinished(itemInfo);
            isFinished = true;
            finish();
        } else {
            // A screen left before completion returns RESULT_OK without calling onLevelFinished.
            setResult(RESULT_OK);
            isFinished = true;
            finish();
        }
    }
}
