/*
 * Runs a free-colouring screen for one downloaded picture. It waits for the encrypted file through
 * the SvgManager listener, decrypts and parses it with AndroidSVG, and splits the top-level groups
 * into colourable blocks and decoration. It then shows either a saved image or a fresh render as a
 * mutable bitmap. Taps are scaled into viewBox coordinates and handed to a fill task, and
 * onPointHit paints the hit block on the shared canvas with the picked colour, the block's own
 * colour or a tiled pattern. Back and share both go through saveGameProgress, and finishWithResult
 * then either returns RESULT_OK or opens sharing. A chain of guide overlays runs while the custom
 * guide flag is on, and banner, native, interstitial and rewarded ads follow AppState's ad flags.
 */
package com.alrenor.origincolor.ui.game.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.AppState;
import app.ads.AdCallback;
import app.ads.AdDisplay;
import app.ads.AdManager;
import app.ads.admob.BannerHelper;
import app.ads.admob.NativeAdLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.caverock.androidsvg.SVG;
import com.color.by.number.art.R;
import com.elvador.base.BaseActivity;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.PathImageView;
import com.elvador.svg.PathItem;
import com.elvador.svg.SvgManager;
import com.elvador.svg.geometry.PathBuilder;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.AppUtils;
import com.elvador.utils.CryptoUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.EditCounter;
import com.elvador.utils.FileCopier;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.elvador.utils.PrefsUtils;
import com.elvador.utils.SoundPlayer;
import com.elvador.utils.ToastUtils;
import com.elvador.view.NoScrollViewPager;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ScrollHelper;
import com.alrenor.origincolor.dialog.RewardEditDialog;
import com.alrenor.origincolor.ui.game.custom.adapter.ColorPagerAdapter;
import com.alrenor.origincolor.ui.game.custom.adapter.ColorPanelAdapter;
import com.alrenor.origincolor.ui.game.custom.adapter.ImagePaletteAdapter;
import com.alrenor.origincolor.ui.game.custom.adapter.PaletteTabAdapter;
import com.alrenor.origincolor.ui.game.custom.bean.ColorPaletteBean;
import com.alrenor.origincolor.ui.game.custom.bean.CustomSvgBean;
import com.alrenor.origincolor.ui.game.custom.bean.ImgPaletteBean;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.alrenor.origincolor.ui.sub.OriginSubActivity;
import com.alrenor.origincolor.unlock.ToastHelper;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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

public class OriginCustomSvgActivity extends BaseActivity<CustomSvgLoader> implements SvgStateListener, View.OnClickListener {
    /**
     * Encrypted source for the non-"svg" art types, resolved in onComplete from the texture
     * directory and read by loadSvgWithBackground on the UI thread.
     */
    File svgFile;
    /**
     * Both ad fields may stay null because initData assigns them only under AppState's ad flags;
     * each use checks for null and readiness first.
     */
    protected AdDisplay interstitialAd;
    protected AdDisplay rewardAd;
    private static int corePoolSize = 5;
    private static int maxPoolSize = 30;
    private static int keepAliveSeconds = 5;
    /**
     * The pool is shared by render, fill and save tasks. Beyond five running tasks, new work waits
     * in the 30-slot queue, and extra threads up to 30 start only when that queue is full. With 30
     * threads busy and 30 tasks queued, the default policy rejects further submissions.
     */
    private static Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(maxPoolSize));
    /**
     * Kept so onDestroy can cancel a running render or save when the screen goes away.
     */
    SvgRenderTask renderTask;
    SvgSaveTask saveTask;
    private String pendingAction;      // "ad", "unlocked", "iap" 或 null

    private int paletteIndex;         // 记录点击的 row

    /**
     * Column of the image palette entry picked last. Together with paletteIndex it locates the
     * entry that a rewarded ad marks "unlocked".
     */
    private int colorIndex;
    PaletteTabAdapter colorAdapter;
    ColorPanelAdapter imageAdapter;
    ImagePaletteAdapter imagePaletteAdapter;
    ImageView panSelectButton;
    LinearLayout colorPanLayout;
    LinearLayout imagePanLayout;
    NoScrollViewPager colorPager;
    RecyclerView colorList;
    ViewPager2 imagePager;
    RecyclerView imageList;
    ScaleLayoutManager colorLayoutManager;
    ScaleLayoutManager imageLayoutManager;
    private LottieAnimationView ribbonAnimation;
    private SVG svgDocument;
    private TextView guideText;
    private ImageView guideImage;
    private ImageView guideHandImage;
    private ImageView guideSparkleImage;
    private FrameLayout maskLayer1;
    private FrameLayout maskLayer2;
    private FrameLayout maskLayer3;
    private FrameLayout maskLayer4;
    private FrameLayout maskLayer5;
    /**
     * Saved image decoded by loadUserImage. The canvas draws on a mutable copy, and this original
     * is kept only so onDestroy can recycle it.
     */
    Bitmap sourceBitmap = null;
    /**
     * Set by showImageGuide. The next successful fill in onPointHit clears it and ends the whole
     * guide through hideGuides.
     */
    private boolean imageGuidePending = false;
    /**
     * True once a bitmap is on screen and no fill is running. onPhotoTap ignores taps while it is
     * false, and dismissLoadLayoutIfLoaded hides the loading layer only when it is true.
     */
    private boolean bitmapLoaded = false;
    protected PathImageView svgView;
    private ImageView zoomInButton;
    private FrameLayout saveLayout;
    private View backButton;
    private ImageView shareButton;
    private LinearLayout loadLayout;
    private ImageView loadingImage;
    private TextView progressText;
    private ImageView loadingSpinner;
    /**
     * Record from the presenter. Its image path decides between loadUserImage and a fresh render,
     * and saveGameProgress writes progress, counts and mode back into it.
     */
    private Record progressRecord;
    private ItemInfo itemInfo;
    /**
     * Lets the native ad on the banner-conditions path appear only on the first onResume.
     */
    private boolean firstResumeDone = false;
    /**
     * Set once the native ad has stayed up for 5 seconds. After that, a ready picture hides the
     * loading layer after 1 second instead of waiting.
     */
    private boolean hintDismissed = false;
    private boolean shockEnabled;
    private SoundPlayer soundManager;
    private String tempFilePath;
    /**
     * Marks that a file reached the loader. While it is false, onDestroy cancels the download,
     * drops the listener and deletes the temporary file.
     */
    private boolean svgLoaded = false;
    private int lastSelected = -1;
    /**
     * Progress entries shared with the render, fill and save tasks. Its size is the filled count
     * compared with blockPaths in saveGameProgress, and any entry makes the share button visible.
     */
    protected ArrayList<String> progressList = new ArrayList<>();
    /**
     * Passed to SvgRenderTask together with the block and decoration lists; this class adds
     * nothing to it.
     */
    protected CopyOnWriteArrayList<PathItem> allPaths = new CopyOnWriteArrayList<>();
    /**
     * Colourable paths from the "blocks" group, in document order. Its size is the total used for
     * completion, and currentPathIndex indexes into it.
     */
    protected CopyOnWriteArrayList<PathItem> blockPaths = new CopyOnWriteArrayList<>();
    /**
     * Decoration paths from every other top-level group. The render task draws them, but they are
     * not passed to the fill task.
     */
    protected ArrayList<PathItem> otherPaths = new ArrayList<>();
    protected List<CustomSvgBean> customSvgList = new ArrayList<>();
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True while the solid colour panel is showing. togglePanel flips it, and onPointHit uses it
     * to choose between colour and pattern filling.
     */
    protected boolean colorMode = true;
    int lastColorPosition = 0;
    int lastImagePosition = 0;
    /**
     * Solid colour for the next fill in colour mode; each pick on the colour pager replaces it.
     */
    int selectedColor = 0xFF9229A7;
    /**
     * Alpha 0 white, 0x00FFFFFF. When the picked colour equals it, a fill restores the block's
     * original colour. It is also the colour the toast shows when no pattern is chosen.
     */
    int transparentColor = Color.argb(0, 255, 255, 255);
    /**
     * Set once block paths exist. onBackPressed saves progress only when it is true and otherwise
     * performs a plain back.
     */
    private boolean loadFinished = false;
    private boolean finishedWithResult = false;
    protected FrameLayout adContainer;
    protected TemplateView adTemplate;
    /**
     * Set by showColorGuide. The next successful fill clears it and starts the ribbon step of the
     * guide.
     */
    private boolean guideAnimPending = false;
    /**
     * patternBitmap is the current pattern for image-mode fills and is null when none is chosen.
     * coloredBitmap is the mutable bitmap that the canvas paints on and svgView displays.
     */
    private Bitmap patternBitmap, coloredBitmap;
    private BitmapShader patternShader;
    /**
     * Block paths grouped by category. Each group's position in key order becomes the groupIndex
     * of its paths.
     */
    private LinkedHashMap<String, CopyOnWriteArrayList<PathItem>> groupedPaths;
    protected EditCounter editCounter;
    /**
     * Allows one re-download. The first failed finish or empty decryption clears it and retries;
     * the next one ends the screen.
     */
    private boolean retryPending = true;
    /**
     * Set by the share button so that finishWithResult opens sharing instead of returning
     * RESULT_OK.
     */
    private boolean shareRequested;
    private TextPaint textPaint;
    private long loadStartTime = 0;
    /**
     * Draws onto coloredBitmap and is created by onSvgPictureReady or loadUserImage. onPointHit
     * paints nothing while it is null.
     */
    private Canvas canvas;
    ColorPaletteBean colorPalette = null;
    ImgPaletteBean imagePalette = null;
    private SvgManager.DownloadListener downloadListener = new SvgManager.DownloadListener() {
        @Override
        public void onProgress(String itemUuid, int progress) {
            if (itemUuid.equals(itemInfo.Uuid)) {
                OriginCustomSvgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String progressInfo = "Loading...(" + progress + "%)";
                        progressText.setText(progressInfo);
                    }
                });
            }
        }

        @Override
        public void onFinished(String itemUuid, String filePath) {
            // An empty or foreign uuid counts as a failed download.
            if (!TextUtils.isEmpty(itemUuid) && itemUuid.equals(itemInfo.Uuid)) {
                onComplete();
            } else {
                OriginCustomSvgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is removed and then added back through onIncomplete before
                        // the new download, so it keeps receiving events. A second failure shows a
                        // network toast and closes the screen.
                        if (retryPending) {
                            SvgManager.getInstance().removeListener(downloadListener);
                            onIncomplete();
                            retryPending = false;
                            SvgManager.getInstance().startDownload(itemInfo);
                        } else {
                            ToastUtils.showAppToast(OriginCustomSvgActivity.this.getString(R.string.NetworkErrorToast), Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                });
            }
        }
    };
    private Path currentPath;

    /**
     * 加载SVG文件（无背景）
     */
    private void loadSvg(File svgFile) {
        loadSvgWithBackground(svgFile, null);
    }

    @Override
    public void initPresenter() {
        presenter = new CustomSvgLoader(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.custom_svg_layout;
    }

    @Override
    public void onComplete() {
        // Removing the listener first stops further progress and finish callbacks for this screen.
        SvgManager.getInstance().removeListener(downloadListener);
        String artType = itemInfo.Art_type;
        // Plain "svg" items load straight from the downloaded file. Other types are copied into
        // the texture directory and read from their bin file. Both loads are posted to the UI
        // thread because they touch views.
        if ("svg".equals(artType)) {
            OriginCustomSvgActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File svgFile = SvgManager.getDownloadedFile(itemInfo.Uuid);
                    loadSvg(svgFile);
                    svgLoaded = true;
                }
            });
        } else {
            // The copy runs on the calling thread, and only when the item is not ready yet. A
            // failed copy is only logged, and loading still goes on with whatever bin file exists.
            File filesDir = FileUtils.getTextureDir(this);
            if (!FileUtils.isItemReady(itemInfo)) {
                File downloadedFile = SvgManager.getDownloadedFile(itemInfo.Uuid);
                try {
                    List<File> fileList = FileCopier.copyFiles(downloadedFile, filesDir);
                    if (fileList != null && fileList.size() > 0) {
                        for (File file : fileList) {
                            DebugLog.logDebug("File List: " + file.getAbsolutePath());
                        }
                    } else {
                        DebugLog.logDebug("File List is empty");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String uuid = itemInfo.Uuid;
            String rootPath = filesDir.getAbsolutePath();
            svgFile = FileUtils.getBinFile(rootPath, uuid);
            FileUtils.getBgpFile(rootPath, uuid);
            OriginCustomSvgActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadSvgWithBackground(svgFile, null);
                    svgLoaded = true;
                }
            });
        }


        // Logs an open event keyed by the uuid plus "custom". A JSON error is ignored, and the
        // event is still sent, possibly with fewer fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pic_uuid", itemInfo.Uuid + "custom");
            jsonObject.put("action", "open");
        } catch (JSONException e) {

        }
        AnalyticsHelper.logUserInfoEvent(jsonObject);


    }

    @Override
    public void onIncomplete() {
        // Registers the listener so that a later finish or retry for this item reaches this
        // screen.
        SvgManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void initData() {
        AppUtils.loadAnimatedImage(this, "file:///android_asset/webp/load.webp", loadingImage);
        editCounter = new EditCounter(this);
        // On the first edit, the pic-loaded flag is set and the first-time preference is turned
        // off.
        if (AppState.getInstance().isEditFirstTime()) {
            AppState.getInstance().setPicLoaded(true);
            PrefsUtils.putPref(this, "edit_first_time", false);
        }
        // The vibration and music preferences both default to on when unset.
        shockEnabled = (boolean) PrefsUtils.getPref(this, "shock_switch", true);
        soundManager = new SoundPlayer(this);
        boolean musicEnabled = (boolean) PrefsUtils.getPref(this, "music_switch", true);
        soundManager.setSoundEnabled(musicEnabled);
        // launch wraps the ItemInfo in a bundle under "args". A missing item closes the screen
        // before anything else is set up.
        Bundle args = getIntent().getBundleExtra("args");
        itemInfo = args.getParcelable("itemInfo");
        if (itemInfo == null) {
            finish();
            return;
        }
        // Loading the record fills progressList before any render, so the render and the share
        // button see saved progress.
        progressRecord = presenter.loadProgress(itemInfo, progressList);
        loadStartTime = System.currentTimeMillis();
        tempFilePath = presenter.resolveSvgFile(itemInfo);
        // With neither isAdsSupported nor isAdsRemovable, a banner is shown. Without
        // isAdsSupported, a rewarded ad is prepared, plus an interstitial unless ads are
        // removable.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            //初始化Banner
            BannerHelper.showAdaptiveBanner(this, adContainer, getString(R.string.banner_unit_high));
        }
        if (!AppState.getInstance().isAdsSupported()) {
            //初始化有奖激励
            loadRewardAd(getString(R.string.max_reward_unit));
            if (!AppState.getInstance().isAdsRemovable()) {
                //初始化插屏广告
                loadInterstitialAd(getString(R.string.max_interstitial_unit));

            }
        }
    }

    @Override
    public void initViews() {
        // Order matters here. svgView must be found before setupPhotoListeners, and the pan views
        // before initPalettes fills them. findGuideViews comes last because its start guide
        // disables panSelectButton.
        svgView = findViewById(R.id.logo);
        zoomInButton = findViewById(R.id.zoom_in);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        zoomInButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        loadLayout = findViewById(R.id.load_layout);
        loadingImage = findViewById(R.id.loading);
        progressText = findViewById(R.id.tvProgress);
        loadingSpinner = findViewById(R.id.progressBar);
        saveLayout = findViewById(R.id.save_layout);
        adContainer = findViewById(R.id.ad_container);
        adTemplate = findViewById(R.id.ads_template);
        setupPhotoListeners();
        findPanViews();
        initPalettes();
        findGuideViews();
    }

    /**
     * 加载SVG文件（支持背景图叠加）
     *
     * @param svgFile    矢量文件
     * @param background 背景图，可为null
     */
    private void loadSvgWithBackground(File svgFile, Object background) {
        try {
            String svgData = CryptoUtils.decryptBytesToString(AppUtils.readBytes(svgFile));
            DebugLog.logInfo("OriginCustomSvgActivity", "decryptFroSvgBin--result" + svgData);

            // An empty decryption result is treated as a damaged file.
            if (!TextUtils.isEmpty(svgData)) {
                // The pattern shader and the text paint are built on each load; the text paint is
                // later handed to the render task.
                Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.raw.pattern10);
                patternShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                textPaint = new TextPaint();
                svgDocument = SVG.getFromString(svgData);
                // The renderer's canvas size is the viewBox truncated to whole units; for example,
                // 800.6 by 600.2 gives 800 by 600.
                SvgRenderer.canvasWidth = (int) svgDocument.getDocumentViewBox().width();
                SvgRenderer.canvasHeight = (int) svgDocument.getDocumentViewBox().height();

                List<SVG.SvgObject> svgElements = svgDocument.getRootElement().getChildren();

                if (svgElements != null && svgElements.size() > 0) {
                    collectPaths(svgElements);
                    if (blockPaths != null && blockPaths.size() > 0) {
                        Log.d("OriginCustomSvgActivity", "SVG blocks: " + blockPaths.size() + "  others: " + otherPaths.size());

                        // Groups are numbered in key order. For example, with keys "sky" then
                        // "tree", paths in "sky" get groupIndex 0 and paths in "tree" get 1. A
                        // null group is skipped.
                        groupedPaths = editCounter.groupByCategoryConcurrent(blockPaths);
                        Set<String> categories = groupedPaths.keySet();
                        ArrayList<String> list = new ArrayList<>(categories);
                        for (int groupIndex = 0; groupIndex < list.size(); groupIndex++) {
                            List<PathItem> paths = groupedPaths.get(list.get(groupIndex));
                            if (paths != null) {
                                for (PathItem item : paths) {
                                    item.setGroupIndex(groupIndex);
                                }
                            }
                        }
                        // svgView becomes visible and gets its background only after the block
                        // paths are ready.
                        svgView.setVisibility(View.VISIBLE);

                        // 添加背景图（如果有）
                        svgView.setBgBitmap(background);

                        loadFinished = true;


                        // 判断是否需要绘制用户图片
                        DebugLog.logInfo("luck", "Thread.currentThread().getName()) : " + Thread.currentThread().getName());
                        if (loadFinished) {
                            // A saved image from an earlier session takes precedence: it is shown
                            // as is, and the fresh render is skipped unless that image cannot be
                            // read.
                            if (progressRecord != null && !TextUtils.isEmpty(progressRecord.getImgPath())) {
                                loadUserImage();
                                return;
                            }
                            refreshSvgView();
                        }
                    } else {
                        Log.e("OriginCustomSvgActivity", "SVG path list is empty");
                    }
                }
            } else {
                // The bad file is deleted and downloaded again once. A second empty result closes
                // the screen with an error toast.
                if (retryPending) {
                    svgFile.delete();
                    onIncomplete();
                    retryPending = false;
                    SvgManager.getInstance().startDownload(itemInfo);
                } else {
                    finish();
                    ToastUtils.showAppToast("unknown_error", Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // Any read or parse error closes the screen with the same error toast.
            DebugLog.logTagged("luck", " e.msg : " + e.getMessage());
            finish();
            ToastUtils.showAppToast("unknown_error", Toast.LENGTH_SHORT);
        }
    }

    private void showNativeAd() {
        // When ads may not be shown, nothing happens, not even the delayed loading-layer check.
        if (!AppState.getInstance().isCanShowAd()) {
            return;
        }
        // A cached native ad is shown on a white template, and without one the template is hidden.
        // Either way, the next native ad is requested.
        if (AppState.getInstance().getNativeAd() != null) {
            adTemplate.setVisibility(View.VISIBLE);
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
            adTemplate.setStyles(styles);
            adTemplate.setNativeAd(AppState.getInstance().getNativeAd());
        } else {
            adTemplate.setVisibility(View.GONE);
        }
        loadNativeAd();

        // While still loading, a 5 second timer calls dismissLoadLayoutIfLoaded. That call hides
        // the layer if the bitmap is ready, or else marks the hint dismissed so a later picture
        // hides it.
        if (loadLayout.getVisibility() == View.VISIBLE) {
            loadLayout.postDelayed(() -> dismissLoadLayoutIfLoaded(), 5000);
        }

    }

    /**
     * Only top-level SVG.Group elements are read. Those whose id equals "blocks", ignoring case, become
     * the colourable blocks; every other one becomes decoration. Other top-level elements are
     * skipped, and only direct SVG.Path children turn into paths.
     */
    private void collectPaths(@NonNull List<SVG.SvgObject> svgElements) {
        for (SVG.SvgObject element : svgElements) {
            if (element instanceof SVG.Group) {
                SVG.Group group = (SVG.Group) element;
                if (group.id.equalsIgnoreCase("blocks")) {
                    collectBlockPaths(blockPaths, group);
                } else {
                    collectOtherPaths(otherPaths, group);
                }
            }
        }
    }

    /**
     * First step of the guide: panel switching is disabled and masks 1, 4 and 5 cover the screen.
     * A palette's onGuideDismissed then moves on to showColorGuide or showImageGuide.
     */
    private void showStartGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            panSelectButton.setEnabled(false);
            maskLayer1.setVisibility(View.VISIBLE);
            maskLayer4.setVisibility(View.VISIBLE);
            maskLayer5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the drawing area. guideAnimPending makes the next fill start the ribbon step.
     */
    private void showColorGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            guideAnimPending = true;
            maskLayer1.setVisibility(View.GONE);
            maskLayer2.setVisibility(View.VISIBLE);
            maskLayer3.setVisibility(View.VISIBLE);
            guideText.setText(R.string.color_the_blank);
            guideImage.setVisibility(View.VISIBLE);
            guideImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_animation));
        }
    }

    /**
     * All five masks cover the screen while the ribbon plays at 0.8 speed, and its end moves on to
     * showSlideGuide.
     */
    private void showRibbonGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            maskLayer1.setVisibility(View.VISIBLE);
            maskLayer2.setVisibility(View.VISIBLE);
            maskLayer3.setVisibility(View.VISIBLE);
            maskLayer4.setVisibility(View.VISIBLE);
            maskLayer5.setVisibility(View.VISIBLE);
            Log.d("lucky", "startGuideAnim2 ivGuide.setVisibility(View.GONE)");
            guideImage.clearAnimation();
            guideImage.setVisibility(View.GONE);
            guideText.setText(R.string.well_done);
            ribbonAnimation.setVisibility(View.VISIBLE);
            ribbonAnimation.setAnimation(R.raw.ribbon);
            ribbonAnimation.setSpeed(0.8f);
            ribbonAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ribbonAnimation.setVisibility(View.GONE);
                    showSlideGuide();
                }
            });
            ribbonAnimation.playAnimation();
        }
    }

    /**
     * Shows the swipe hint and listens to the colour list; scrollGuideListener calls
     * hideSlideGuide once a scroll comes to rest.
     */
    private void showSlideGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            guideText.setText(R.string.slide_select_more_color);
            maskLayer1.setVisibility(View.VISIBLE);
            maskLayer2.setVisibility(View.VISIBLE);
            maskLayer3.setVisibility(View.GONE);
            maskLayer4.setVisibility(View.GONE);
            maskLayer5.setVisibility(View.VISIBLE);
            guideHandImage.setVisibility(View.VISIBLE);
            guideHandImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_animation));
            colorList.addOnScrollListener(scrollGuideListener);
        }
    }

    /**
     * Removes the scroll listener so this step runs once. It re-enables the pagers and the panel
     * button and points at the mode switch. The first togglePanel afterwards opens
     * showSparkleGuide.
     */
    private void hideSlideGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            colorList.removeOnScrollListener(scrollGuideListener);
            guideText.setText(R.string.switch_color_mode);
            maskLayer1.setVisibility(View.VISIBLE);
            maskLayer2.setVisibility(View.VISIBLE);
            maskLayer3.setVisibility(View.GONE);
            maskLayer4.setVisibility(View.VISIBLE);
            maskLayer5.setVisibility(View.VISIBLE);
            colorPager.setClickable(true);
            colorPager.setFocusable(true);
            imagePager.setClickable(true);
            imagePager.setFocusable(true);
            guideHandImage.clearAnimation();
            guideHandImage.setVisibility(View.GONE);
            guideSparkleImage.setVisibility(View.VISIBLE);
            guideSparkleImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_animation));
            panSelectButton.setEnabled(true);
        }
    }

    /**
     * The panel button and both pagers stop taking taps again while the sparkle hint is shown.
     */
    private void showSparkleGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            guideText.setText(R.string.tap_to_sparking_effect);
            panSelectButton.setEnabled(false);
            maskLayer1.setVisibility(View.VISIBLE);
            maskLayer2.setVisibility(View.VISIBLE);
            maskLayer3.setVisibility(View.GONE);
            maskLayer4.setVisibility(View.VISIBLE);
            maskLayer5.setVisibility(View.VISIBLE);
            colorPager.setClickable(false);
            colorPager.setFocusable(false);
            imagePager.setClickable(false);
            imagePager.setFocusable(false);
            guideSparkleImage.clearAnimation();
            guideSparkleImage.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * Entered from the image palette. imageGuidePending makes the next fill end the guide through
     * hideGuides.
     */
    private void showImageGuide() {
        if (AppState.getInstance().isGuideCustom()) {
            imageGuidePending = true;
            maskLayer1.setVisibility(View.GONE);
            maskLayer2.setVisibility(View.VISIBLE);
            maskLayer3.setVisibility(View.VISIBLE);
            maskLayer4.setVisibility(View.VISIBLE);
            maskLayer5.setVisibility(View.VISIBLE);
            guideText.setText(R.string.color_the_blank);
            guideImage.setVisibility(View.VISIBLE);
            guideImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_animation));
            imageList.setEnabled(true);
            imageList.setClickable(false);
        }
    }

    /**
     * Switches the guide off through disableGuideCustom, then hides the hint text, the hint image
     * and all five masks and re-enables the panel button.
     */
    private void hideGuides() {
        if (AppState.getInstance().isGuideCustom()) {
            AppState.getInstance().disableGuideCustom();
            guideText.setVisibility(View.GONE);
            guideImage.clearAnimation();
            guideImage.setVisibility(View.GONE);
            panSelectButton.setEnabled(true);
            maskLayer1.setVisibility(View.GONE);
            maskLayer2.setVisibility(View.GONE);
            maskLayer3.setVisibility(View.GONE);
            maskLayer4.setVisibility(View.GONE);
            maskLayer5.setVisibility(View.GONE);
        }
    }

    private void updateZoomButton() {
        float scale = svgView.getScale();
        PointF pointF = svgView.getTranslate();
        // The zoom button appears once the view is zoomed past 1.5 or panned more than 150 on
        // either axis. For example, scale 1.2 with translation (200, 0) shows it, while scale 1.4
        // with (100, -100) hides it.
        if ((scale > 1.5f) || (Math.abs(pointF.x) > 150) || Math.abs(pointF.y) > 150) {
            zoomInButton.setVisibility(View.VISIBLE);
        } else {
            zoomInButton.setVisibility(View.GONE);
        }
    }

    private void refreshSvgView() {
        Log.d("OriginCustomSvgActivity", "SVG View 刷新");
        // The share button appears as soon as saved progress exists, before the render finishes.
        if (progressList.size() > 0 && shareButton.getVisibility() == View.GONE) {
            shareButton.setVisibility(View.VISIBLE);
        }
        // Runs on the shared pool with the live path lists, progress and text paint, plus whether
        // the view has a background picture.
        renderTask = new SvgRenderTask(this, blockPaths, otherPaths, allPaths, progressList, textPaint,
                hasBgPicture(), false);
        renderTask.executeOnExecutor(executor);
    }

    /**
     * Lines are joined without separators, which suits the JSON assets read here. On an IO error,
     * the text read so far, possibly empty, is returned, and the reader is still closed.
     */
    private String readAssetText(String assetName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundManager != null) {
            soundManager.release();
        }
        // Only an unfinished download is cancelled and its temporary file deleted.
        if (!svgLoaded) {
            if (itemInfo != null) {
                SvgManager.getInstance().cancelDownload(itemInfo.Uuid);
            }
            SvgManager.getInstance().removeListener(downloadListener);
            if (!TextUtils.isEmpty(tempFilePath)) {
                File tempFile = new File(tempFilePath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }

        // Palette lists are cleared before the references are dropped; a palette whose list is
        // null keeps its reference.
        if (colorPalette != null) {
            List<ColorPaletteBean.PalettesBean> palettes = colorPalette.palettes;
            if (palettes != null) {
                palettes.clear();
                colorPalette = null;
            }
        }

        if (imagePalette != null) {
            List<ImgPaletteBean.PalettesBean> palettes = imagePalette.palettes;
            if (palettes != null) {
                palettes.clear();
                imagePalette = null;
            }
        }
        // Adapters are detached from the lists and pagers so they no longer hold this screen's
        // data.
        colorList.setAdapter(null);
        imageList.setAdapter(null);

        colorPager.setAdapter(null);
        imagePager.setAdapter(null);
        colorAdapter = null;
        imageAdapter = null;
        imagePaletteAdapter = null;
        if (svgDocument != null) {
            svgDocument = null;
        }
        if (canvas != null) {
            canvas = null;
        }
        // Each bitmap is recycled only when present and not recycled yet.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        if (coloredBitmap != null && !coloredBitmap.isRecycled()) {
            coloredBitmap.recycle();
            coloredBitmap = null;
        }
        // cancel(true) also interrupts a task that is already running.
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        ribbonAnimation.cancelAnimation();
    }

    @Override
    protected void onPause() {
        if (soundManager != null) {
            soundManager.stopMusic();
        }
        super.onPause();
    }

    /**
     * Returns false while the view does not exist yet.
     */
    private boolean hasBgPicture() {
        return svgView != null && svgView.hasBgPicture();
    }

    private void initPalettes() {
        // An empty or unreadable asset leaves colorPalette null and the colour panel without an
        // adapter.
        String colorContent = readAssetText("json/palette.json", this);
        if (!TextUtils.isEmpty(colorContent)) {
            colorPalette = GsonProvider.getGson().fromJson(colorContent, ColorPaletteBean.class);
        }

        DebugLog.logInfo("luck", "(colorPaletteData != null && colorPaletteData.palettes.size() > 0) : " + (colorPalette != null && colorPalette.palettes.size() > 0));
        if (colorPalette != null && colorPalette.palettes.size() > 0) {
            ColorPagerAdapter pagerAdapter = new ColorPagerAdapter(colorPalette.palettes);
            pagerAdapter.setOnItemClickListener(new ColorPagerAdapter.OnColorSelectedListener() {
                @Override
                public void onGuideDismissed() {
                    Log.d("lucky", "onGuideClick");
                    showColorGuide();
                }

                @Override
                public void onColorSelected(int color) {
                    DebugLog.logInfo("luck", "color : " + color);
                    selectedColor = color;
                    // A colour pick clears any shader, so later colour-mode fills are solid.
                    fillPaint.setShader(null);
                    fillPaint.setColor(selectedColor);
                    ToastHelper.showColorToast(OriginCustomSvgActivity.this, color);
                }
            });
            // Keeps up to 15 pages on each side of the current one built.
            colorPager.setOffscreenPageLimit(15);
            colorPager.setAdapter(pagerAdapter);
            colorPager.setCurrentItem(0);

            colorAdapter = new PaletteTabAdapter(colorPalette.palettes);
            colorLayoutManager = new ScaleLayoutManager(this, 0);
            colorAdapter.setOnItemClickListener((view, position) -> onColorItemClick(view, position));
            colorLayoutManager.setMinScale(1.0f);
            // The tab list loops endlessly, and its scroll listener keeps the pager on the centred
            // tab.
            colorLayoutManager.setInfinite(true);
            colorList.setLayoutManager(colorLayoutManager);
            colorList.setAdapter(colorAdapter);
            colorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    int currentPosition = colorLayoutManager.getCurrentPosition();
                    Log.d("luck", "currentPosition : " + currentPosition);
                    Log.d("luck", "lastRvPosition : " + lastColorPosition);
                    // The pager moves only when the centred tab changed and differs from the pager
                    // page. For example, last 0, centred 3 and pager 0 move the pager to 3 and
                    // select tab 3. lastColorPosition is updated after every state change.
                    if (currentPosition != lastColorPosition && colorPager.getCurrentItem() != currentPosition) {
                        colorPager.setCurrentItem(currentPosition, true);
                        colorAdapter.setSelectedPosition(currentPosition);
                        colorAdapter.notifyDataSetChanged();
                    }
                    lastColorPosition = currentPosition;
                }
            });
        }

        // Patterns are read from a directory under the app files dir, while the toast shows
        // previewPath.
        String imageContent = readAssetText("json/ImagePalette.json", this);
        String patternDir = getFilesDir().getAbsolutePath() + FileUtils.IMAGE_PALETTE_DIR;
        if (!TextUtils.isEmpty(imageContent)) {
            imagePalette = GsonProvider.getGson().fromJson(imageContent, ImgPaletteBean.class);
        }

        DebugLog.logInfo("luck", "(imgPaletteBean != null && imgPaletteBean.palettes.size() > 0) : " + (imagePalette != null && imagePalette.palettes.size() > 0));
        if (imagePalette != null && imagePalette.palettes.size() > 0) {
            imagePaletteAdapter = new ImagePaletteAdapter(imagePalette.palettes);
            imagePaletteAdapter.setOnItemClickListener(new ImagePaletteAdapter.PaletteClickListener() {

                @Override
                public void onGuideDismissed() {
                    showImageGuide();
                }

                @Override
                public void onColorSelected(String imageName, String unlockType, String previewPath, int row, int col) {
                    // Each pick recycles and drops the current pattern first. An empty name or a
                    // missing file therefore leaves patternBitmap null, and image-mode fills fall
                    // back to each block's own colour.
                    if (patternBitmap != null) {
                        patternBitmap.recycle();
                        patternBitmap = null;
                    }
                    if (TextUtils.isEmpty(imageName)) {
                        fillPaint.setShader(null);
                        ToastHelper.showColorToast(OriginCustomSvgActivity.this, transparentColor);
                        return;
                    }
                    // The unlock type and the row and column are kept for onPointHit, which uses
                    // them to choose between an ad, the subscription screen and a plain fill.
                    pendingAction = unlockType;
                    paletteIndex = row;
                    colorIndex = col;
                    // The file read is patternDir + imageName, and the toast shows previewPath.
                    loadPatternImage(patternDir, imageName, previewPath);
                }
            });
            imagePager.setOffscreenPageLimit(15);
            imagePager.setAdapter(imagePaletteAdapter);
            imagePager.setCurrentItem(0);
            imageAdapter = new ColorPanelAdapter();
            imageLayoutManager = new ScaleLayoutManager(this, 0);
            imageAdapter.setOnItemClickListener((view, position) -> onImageItemClick(view, position));
            imageLayoutManager.setMinScale(1.0f);
            imageLayoutManager.setInfinite(true);
            imageList.setLayoutManager(imageLayoutManager);
            imageList.setAdapter(imageAdapter);
            imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    int currentPosition = imageLayoutManager.getCurrentPosition();
                    if (currentPosition != lastImagePosition && imagePager.getCurrentItem() != currentPosition) {
                        imagePager.setCurrentItem(currentPosition, true);
                        imageAdapter.setSelectedPosition(currentPosition);
                        imageAdapter.notifyDataSetChanged();
                    }
                    lastImagePosition = currentPosition;
                }
            });
            // A glitter sample is the starting pattern. If decoding runs out of memory, there is
            // no starting shader.
            try {
                patternBitmap = BitmapFactory.decodeResource(OriginCustomSvgActivity.this.getResources(), R.drawable.glitter_sample);
            } catch (OutOfMemoryError e) {
                patternBitmap = null;
            }
            if (patternBitmap != null) {
                fillPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            }
        }
    }

    private void loadPatternImage(String patternDir, String imageName, String previewPath) {
        File patternFile = new File(patternDir + imageName);
        // A missing file acts like an empty pick, with no shader and a transparent toast. An
        // out-of-memory decode leaves patternBitmap null and shows no toast.
        if (patternFile.exists()) {
            try {
                patternBitmap = BitmapFactory.decodeFile(patternDir + imageName);
            } catch (OutOfMemoryError error) {
                patternBitmap = null;
            }
            if (patternBitmap != null) {
                ToastHelper.showImageToast(OriginCustomSvgActivity.this, previewPath);
            }
        } else {
            fillPaint.setShader(null);
            ToastHelper.showColorToast(OriginCustomSvgActivity.this, transparentColor);
        }
    }

    private void findPanViews() {
        panSelectButton = findViewById(R.id.pan_select);
        colorPanLayout = findViewById(R.id.ll_pan_1);
        imagePanLayout = findViewById(R.id.ll_pan_2);
        colorPager = findViewById(R.id.view_pager);
        colorList = findViewById(R.id.rv_pan);
        imagePager = findViewById(R.id.view_pager_2);
        imageList = findViewById(R.id.rv_pan_2);
        // The image pager ignores swipes, so it moves only when the image list's scroll listener
        // sets it.
        imagePager.setUserInputEnabled(false);
        panSelectButton.setOnClickListener(view -> togglePanel(view));
    }

    private void findGuideViews() {
        ribbonAnimation = findViewById(R.id.lottie_ribbon);
        guideText = findViewById(R.id.tv_guide);
        guideImage = findViewById(R.id.iv_guide);
        guideHandImage = findViewById(R.id.iv_guide2);
        guideSparkleImage = findViewById(R.id.iv_guide3);
        maskLayer1 = findViewById(R.id.mask_1);
        maskLayer2 = findViewById(R.id.mask_2);
        maskLayer3 = findViewById(R.id.mask_3);
        maskLayer4 = findViewById(R.id.mask_4);
        maskLayer5 = findViewById(R.id.mask_5);
        // The guide text shows only when the guide flag is on; showStartGuide then applies the
        // first masks.
        guideText.setVisibility(AppState.getInstance().isGuideCustom() ? View.VISIBLE : View.GONE);
        guideText.setText(R.string.tap_to_select_a_color);
        showStartGuide();
    }

    private void setupPhotoListeners() {
        // Scale levels 1, 2 and 12 bound the zoom the user can reach.
        svgView.setScaleLevels(1.0f, 2.0f, 12.0f);
        // Taps inside and outside the picture both forward their x and y to onPhotoTap. Scale and
        // drag changes recheck the zoom button.
        svgView.setOnPhotoTapListener(new com.github.chrisbanes.photoview.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float x, float y) {
                OriginCustomSvgActivity.this.onPhotoTap(x, y);
            }
        });
        svgView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView, float x, float y) {
                onPhotoTap(x, y);
            }
        });
        svgView.setOnScaleChangeListener(new com.github.chrisbanes.photoview.OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scale, float focusX, float focusY) {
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

    private void onColorItemClick(View view, int index) {
        // Tapping a tab scrolls it to the centre; the scroll listener then syncs the pager.
        ScrollHelper.smoothScrollToTargetView(colorList, view);
    }

    private void onImageItemClick(View view, int index) {
        ScrollHelper.smoothScrollToTargetView(imageList, view);
    }

    private void togglePanel(View view) {
        // colorMode ^= true flips the mode, and showColor takes the new value. For example, true
        // becomes false, so the image panel and the image icon show.
        boolean showColor = colorMode ^= true;
        colorPanLayout.setVisibility(showColor ? View.VISIBLE : View.GONE);
        imagePanLayout.setVisibility(!colorMode ? View.VISIBLE : View.GONE);
        panSelectButton.setImageResource(colorMode ? R.drawable.pan_select_color : R.drawable.pan_select_img);
        // Only the first switch in this screen opens the sparkle step.
        if (firstPanSwitch) {
            firstPanSwitch = false;
            showSparkleGuide();
        }
    }

    private boolean firstPanSwitch = true;
    /**
     * 图片绘制完成后隐藏加载层
     */
    private void hideLoadLayout() {
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * 原生广告展示5秒后调用：已可上色时隐藏加载层
     */
    private void dismissLoadLayoutIfLoaded() {
        if (bitmapLoaded) {
            loadLayout.setVisibility(View.GONE);
        }
        hintDismissed = true;
    }

    /**
     * Added by showSlideGuide. SCROLL_STATE_IDLE means the swipe has settled.
     */
    private RecyclerView.OnScrollListener scrollGuideListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Log.d("lucky", "newState SCROLL_STATE_IDLE");
                hideSlideGuide();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.d("lucky", "onScrolled dx : " + dx);
        }
    };


    /**
     * 用户图片加载完成后隐藏加载层
     */
    private void hideLoadLayoutDelayed() {
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * The ItemInfo travels inside a bundle under "args", which initData reads back.
     */
    public static void launch(Activity activity, ItemInfo itemInfo) {
        Intent intent = new Intent(activity, OriginCustomSvgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("itemInfo", itemInfo);
        intent.putExtra("args", bundle);
        startActivitySafely(activity, intent);
    }

    @Override
    public void onClick(View v) {
        // Recentres the picture and rechecks whether the zoom button is still needed.
        if (v == zoomInButton) {
            svgView.centerView();
            updateZoomButton();
        } else if (v == backButton) {
            exitWithAdCheck();

        } else if (v == shareButton) {
            // shareRequested is set before saving so that finishWithResult opens sharing.
            shareRequested = true;
            saveGameProgress(true);
        }
    }

    /**
     * bitmapLoaded also works as a busy flag here. It is cleared before the fill task starts and
     * set back in onPointHit on every path, so taps that arrive while a fill is running are
     * dropped. The tap fractions are scaled by the width and height of the document viewBox.
     * For example, with bounds of 800x600, a tap at (0.25, 0.5) becomes (200, 300).
     */
    private void onPhotoTap(float x, float y) {
        if (!bitmapLoaded) {
            return;
        }
        bitmapLoaded = false;
        RectF rectF = svgDocument.getDocumentViewBox();
        float width = rectF.width();
        float height = rectF.height();
        int touchX = (int) (width * x);
        int touchY = (int) (height * y);
        DebugLog.logInfo("OriginCustomSvgActivity", "view 宽 " + svgView.getWidth() + " 高度 " + svgView.getHeight());
        DebugLog.logInfo("OriginCustomSvgActivity", "点击的位置：横坐标 " + touchX + " 纵坐标 " + touchY);
        // The fill task gets the block list, progress, current zoom and viewBox point. onPointHit
        // reads the hit block through currentPathIndex.
        new SvgTouchFillTask(this, blockPaths, progressList, svgView.getScale(), touchX, touchY)
                .executeOnExecutor(executor);
    }

    /**
     * The bitmap takes the picture's intrinsic width and height at ARGB_8888, and the picture is
     * drawn at its origin.
     */
    private static Bitmap pictureToBitmap(Picture picture) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the guide runs or the loading layer is up. Once loaded, it saves
        // progress with exit requested instead of leaving at once.
        if (AppState.getInstance().isGuideCustom()) {
            return;
        }
        if (loadLayout.getVisibility() == View.GONE) {
            if (loadFinished) {
                saveProgress();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void exitWithAdCheck() {
        // Under the banner conditions, the shared reward flag is set before leaving; it is the
        // same flag onResume checks when deciding on an interstitial.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            AppState.getInstance().setRewardGranted(true);
        }
        goBack();
    }

    /**
     * Decoration groups and block groups use the same conversion, and only direct SVG.Path
     * children are kept.
     */
    private void collectOtherPaths(ArrayList<PathItem> paths, SVG.Group group) {
        List<SVG.SvgObject> children = group.getChildren();
        for (SVG.SvgObject child : children) {
            PathItem path = createPath(child);
            if (path != null) {
                paths.add(path);
            }
        }
    }

    private void collectBlockPaths(CopyOnWriteArrayList<PathItem> paths, SVG.Group group) {
        List<SVG.SvgObject> children = group.getChildren();
        for (SVG.SvgObject child : children) {
            PathItem path = createPath(child);
            if (path != null) {
                paths.add(path);
            }
        }
    }

    private PathItem createPath(SVG.SvgObject element) {
        if (element instanceof SVG.Path) {
            SVG.Path pathElement = (SVG.Path) element;
            String id = pathElement.id;
            SVG.PathDefinition pathData = pathElement.d;
            Matrix transform = pathElement.transform;
            Path path = new PathBuilder(pathData).getPath();
            // A transparent fill becomes black. The colour is stored as a decimal string; for
            // example, black is "-16777216", which onPointHit parses back with Integer.valueOf.
            int color = pathElement.getFillColor();
            if (color == Color.TRANSPARENT) {
                color = Color.BLACK;
            }

            PathItem pathItem = new PathItem(id, path, transform);
            pathItem.setColor(String.valueOf(color));
            return pathItem;
        } else {
            return null;
        }
    }

    private void saveProgress() {
        saveGameProgress(true);
    }

    /**
     * A record already "complete" stays so. Otherwise 0 filled is "empty", all filled is
     * "complete" with an analytics event, and anything else is "progress". For example, 40 of 40
     * completes, while 0 of 0 is "empty" because that check runs first.
     */
    private void saveGameProgress(boolean exitAfterSave) {
        DebugLog.logInfo("luck", "saveGameProgress : " + exitAfterSave);
        progressRecord.setSvgProgress(progressList);
        progressRecord.setModifiedTime(System.currentTimeMillis());
        int totalPaths = blockPaths.size();
        int currentCount = progressList.size();
        progressRecord.setTotalCount(totalPaths);
        if ("complete".equalsIgnoreCase(progressRecord.getGameMode())) {
            DebugLog.logInfo("OriginCustomSvgActivity", "Game complete");
        } else if (currentCount == 0) {
            progressRecord.setGameMode("empty");
        } else if (currentCount == totalPaths) {
            progressRecord.setGameMode("complete");
            if (itemInfo != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pic_uuid", itemInfo.Uuid + "custom");
                    jsonObject.put("action", "complete");
                } catch (JSONException e) {
                }
                AnalyticsHelper.logUserInfoEvent(jsonObject);
            }
        } else {
            progressRecord.setGameMode("progress");
        }
        // The save runs on the shared pool with the record as its argument, and exitAfterSave is
        // passed on to the task.
        saveTask = new SvgSaveTask(this, progressList, exitAfterSave);
        saveTask.executeOnExecutor(executor, progressRecord);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (soundManager != null) {
            soundManager.playMusic();
        }
        // When a reward was granted by the opener, the flag is reset and an interstitial is shown if
        // ready and not suppressed. The native ad follows whether the interstitial finishes or
        // fails. Otherwise the native ad appears only on the first resume under the same ad
        // conditions as the banner.
        if (AppState.getInstance().isRewardGranted()) {
            AppState.getInstance().setRewardGranted(false);
            if (interstitialAd != null && interstitialAd.isReady() && !AppState.getInstance().shouldSkipShow()) {
                Log.d("luckluck", "start show interstitial");
                interstitialAd.show(new AdCallback() {
                    @Override
                    public void onAdFinished() {

                        showNativeAd();
                        Log.d("luckluck", "onAdFinished");
                    }

                    @Override
                    public void onAdShowFailed() {
                        showNativeAd();
                        Log.d("luckluck", "onAdShowFailed");
                    }
                });
            } else {
                Log.d("luckluck", "广告未加载时，播放5秒原生广告");
                showNativeAd();
            }
        } else if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            if (!firstResumeDone) {
                showNativeAd();
            }
        }
        firstResumeDone = true;
        // The image palette pages are rebound on every resume while isAdsSupported holds.
        if (imagePaletteAdapter != null) {
            if (AppState.getInstance().isAdsSupported()) {
                imagePaletteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after a fill attempt with whether a block was hit. With isAdsSupported, a hit is
     * painted at once. Otherwise a pending "ad" or "iap" unlock blocks the fill, and only other
     * cases paint. bitmapLoaded is set true on every path, which ends the tap lock set by
     * onPhotoTap.
     */
    public void onPointHit(boolean pointHitted) {
        Log.d("luckylucky", "onPointHitted : " + pointHitted);
        if (AppState.getInstance().isAdsSupported()) {
            if (pointHitted) {
                currentPath = blockPaths.get(currentPathIndex).getPath();
                if (canvas != null) {
                    // In colour mode, the fill is the picked colour, or the block's own colour
                    // when the pick is transparentColor. In image mode, it is the pattern tiled
                    // with mirroring, or the block's own colour when there is no pattern.
                    if (colorMode) {
                        if (selectedColor != transparentColor) {
                            fillPaint.setShader(null);
                            fillPaint.setColor(selectedColor);
                        } else {
                            fillPaint.setShader(null);
                            Log.d("luck", "mGamePaths.get(i).getColor() : " + blockPaths.get(currentPathIndex).getColor());
                            fillPaint.setColor(Integer.valueOf(blockPaths.get(currentPathIndex).getColor()));
                        }
                    } else {
                        if (patternBitmap == null) {
                            fillPaint.setShader(null);
                            fillPaint.setColor(Integer.valueOf(blockPaths.get(currentPathIndex).getColor()));
                        } else {
                            fillPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
                        }
                    }
                    // Painting goes into coloredBitmap. Setting the bitmap again redraws the view,
                    // and restoring the saved supplementary matrix keeps the current zoom and pan.
                    canvas.drawPath(currentPath, fillPaint);
                    Matrix matrix = getCurrentMatrix();
                    svgView.setImageBitmap(coloredBitmap);
                    svgView.getAttacher().setDisplayMatrix(matrix);
                }
                if (progressList.size() > 0 && shareButton.getVisibility() == View.GONE) {
                    shareButton.setVisibility(View.VISIBLE);
                }

                // Guide steps advance on the first hit after they were armed.
                if (guideAnimPending) {
                    guideAnimPending = false;
                    showRibbonGuide();
                }
                if (imageGuidePending) {
                    imageGuidePending = false;
                    hideGuides();
                }
                // The item is recorded as unlocked in AppState on every hit.
                AppState.getInstance().addUnlocked(itemInfo.Uuid);
            }
            bitmapLoaded = true;
        } else {
            // A locked pattern with an "ad" unlock type leaves the tap unpainted. A ready rewarded
            // ad is shown; without one, a dialog offers the subscription.
            if ("ad".equals(pendingAction)) {
                boolean hasRewardAd = (rewardAd != null && rewardAd.isReady());
                if (hasRewardAd) {
                    rewardAd.show(new AdCallback() {

                        @Override
                        public void onRewarded() {
                            super.onRewarded();
                            //解锁完成
                            pendingAction = "unlocked";
                            //把数据标记为已解锁
                            if (imagePalette != null && imagePalette.palettes.size() > 0) {
                                // The reward marks the entry at the stored row and column, and
                                // pendingAction is now "unlocked", so the next hit paints through
                                // the normal branch.
                                imagePalette.palettes.get(paletteIndex).colors.get(colorIndex).unlockType = "unlocked";
                            }
                            imagePaletteAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAdFinished() {
                        }
                    });
                } else {
                    //弹窗询问
                    RewardEditDialog dialog = new RewardEditDialog(this);
                    dialog.setListener(new RewardEditDialog.RewardEditListener() {
                        @Override
                        public void onTipClick(boolean isFirst) {
                            openSubscription();
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onActionClick(boolean isFirst) {
                        }
                    });
                    dialog.show(
                            getString(R.string.NoAdsTitle),
                            getString(R.string.NoAdsForGlitterMsg),
                            "",
                            getString(R.string.free_trial),
                            false
                    );
                }
                // The tap lock is released before returning even though nothing was painted.
                bitmapLoaded = true;
                return;
            }
            // An "iap" unlock type opens the subscription screen instead of painting.
            if ("iap".equals(pendingAction)) {
                openSubscription();
                bitmapLoaded = true;
                return;
            }
            // Reached when pendingAction is null, "unlocked" or any other value; this fill matches
            // the branch above.
            if (pointHitted) {
                currentPath = blockPaths.get(currentPathIndex).getPath();
                if (canvas != null) {
                    if (colorMode) {
                        if (selectedColor != transparentColor) {
                            fillPaint.setShader(null);
                            fillPaint.setColor(selectedColor);
                        } else {
                            fillPaint.setShader(null);
                            Log.d("luck", "mGamePaths.get(i).getColor() : " + blockPaths.get(currentPathIndex).getColor());
                            fillPaint.setColor(Integer.valueOf(blockPaths.get(currentPathIndex).getColor()));
                        }
                    } else {
                        if (patternBitmap == null) {
                            fillPaint.setShader(null);
                            fillPaint.setColor(Integer.valueOf(blockPaths.get(currentPathIndex).getColor()));
                        } else {
                            fillPaint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
                        }
                    }
                    canvas.drawPath(currentPath, fillPaint);
                    Matrix matrix = getCurrentMatrix();
                    svgView.setImageBitmap(coloredBitmap);
                    svgView.getAttacher().setDisplayMatrix(matrix);
                }
                if (progressList.size() > 0 && shareButton.getVisibility() == View.GONE) {
                    shareButton.setVisibility(View.VISIBLE);
                }

                if (guideAnimPending) {
                    guideAnimPending = false;
                    showRibbonGuide();
                }
                if (imageGuidePending) {
                    imageGuidePending = false;
                    hideGuides();
                }
                AppState.getInstance().addUnlocked(itemInfo.Uuid);
            }
            bitmapLoaded = true;
        }

    }

    public void shareCustomSvg(ItemInfo info) {
        // Same reward flag handling as exitWithAdCheck, set before leaving for the share screen.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            AppState.getInstance().setRewardGranted(true);
        }
        info.isOwnMode = true;
        // Shared uuids are kept as a JSON list in preferences. An unset value is "", which Gson
        // reads as null, so a new list is made. A uuid seen before launches the plain share
        // screen, while a first share records it and launches with the star tag. The editor closes
        // either way.
        String customShares = (String) PrefsUtils.getPref(AppState.getInstance().getContext(), "sp_custom_share", "");
        List<String> list = GsonProvider.getGson().fromJson(customShares, new TypeToken<List<String>>() {
        }.getType());
        if (list != null && list.size() > 0 && list.contains(itemInfo.Uuid)) {
            OriginShareActivity.launch(this, info);
        } else {
            if (list != null && list.size() > 0) {
                list.add(itemInfo.Uuid);
                PrefsUtils.putPref(AppState.getInstance().getContext(), "sp_custom_share", new Gson().toJson(list));
            } else {
                list = new ArrayList<>();
                list.add(itemInfo.Uuid);
                PrefsUtils.putPref(AppState.getInstance().getContext(), "sp_custom_share", new Gson().toJson(list));
            }
            OriginShareActivity.launchWithStarTag(this, info);
        }
        finish();
    }

    public void openSubscription() {
        startActivitySafely(this, new Intent(this, OriginSubActivity.class));
    }

    public void finishWithResult() {
        //用户没选择分享，点back键退出
        if (!shareRequested) {
            // Without a share request, the caller gets RESULT_OK and the screen closes.
            setResult(Activity.RESULT_OK);
            finishedWithResult = true;
            finish();
        } else {
            //用户选择分享，弹出分享功能
            shareCustomSvg(itemInfo);
        }
    }

    /**
     * Set through setCurrentPathIndex before onPointHit runs; it indexes blockPaths.
     */
    private int currentPathIndex = 0;

    public void setCurrentPathIndex(int currentIndex) {
        this.currentPathIndex = currentIndex;
    }

    /**
     * May yield null or an ad that is not ready yet; callers check both.
     */
    public void loadInterstitialAd(String adUnitId) {
        interstitialAd = AdManager.getInstance().getInterstitial(this, adUnitId);
    }

    public void loadRewardAd(String adUnitId) {
        rewardAd = AdManager.getInstance().getRewarded(this, adUnitId);
    }

    public void loadNativeAd() {
        NativeAdLoader.loadNativeAd(this, getString(R.string.native_ad_unit));
    }

    /**
     * Only the first picture is used, and a mutable copy backs the canvas so fills can be drawn.
     * The loading layer hides after 1 second when isAdsSupported or removable ads, a dismissed
     * hint or disallowed ads leave nothing to wait for. Otherwise dismissLoadLayoutIfLoaded hides
     * it after the native ad's 5 seconds.
     */
    public void onSvgPictureReady(Picture[] picture, Matrix matrix) {
        Bitmap tempBitmap = pictureToBitmap(picture[0]);
        coloredBitmap = tempBitmap.copy(tempBitmap.getConfig(), true);
        canvas = new Canvas(coloredBitmap);
        svgView.setImageBitmap(coloredBitmap);
        svgView.getAttacher().setDisplayMatrix(matrix);
        bitmapLoaded = true;

        if (loadLayout.getVisibility() == View.VISIBLE) {
            if (AppState.getInstance().isAdsSupported() || AppState.getInstance().isAdsRemovable() || hintDismissed || !AppState.getInstance().isCanShowAd()) {
                loadLayout.postDelayed(() -> hideLoadLayout(), 1000);
            }
        }
    }

    /**
     * Shown while saving and skipped once the screen is finishing. Hiding uses INVISIBLE, so the
     * layout keeps its space.
     */
    public void showLoadingAnim() {
        if (saveLayout != null && loadingSpinner != null && !isFinishing()) {
            saveLayout.setVisibility(View.VISIBLE);
            Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.splash_loading);
            loadingSpinner.startAnimation(rotateAnim);
        }
    }

    public void hideLoadingAnim() {
        if (saveLayout != null && loadingSpinner != null) {
            saveLayout.setVisibility(View.INVISIBLE);
            loadingSpinner.clearAnimation();
        }
    }

    /**
     * Copies the supplementary matrix, which holds the user's zoom and pan, into a new Matrix.
     * Returns null when the view is missing.
     */
    public Matrix getCurrentMatrix() {
        if (svgView != null) {
            Matrix matrix = new Matrix();
            svgView.getAttacher().getSuppMatrix(matrix);
            return matrix;
        }
        return null;
    }

    public void loadUserImage() {
        if (progressRecord == null || TextUtils.isEmpty(progressRecord.getImgPath())) {
            return;
        }
        // A decode failure falls back to a fresh render. Otherwise a mutable copy becomes the
        // canvas, and the loading layer follows the same 1 second rule as onSvgPictureReady.
        sourceBitmap = BitmapFactory.decodeFile(progressRecord.getImgPath());
        if (sourceBitmap == null) {
            refreshSvgView();
            return;
        }
        // 获取当前矩阵
        Matrix currentMatrix = getCurrentMatrix();

        coloredBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        canvas = new Canvas(coloredBitmap);
        svgView.setImageBitmap(coloredBitmap);
        svgView.getAttacher().setDisplayMatrix(currentMatrix);
        bitmapLoaded = true;
        // The saved image skips refreshSvgView, so the share button is shown here for saved progress.
        if (progressList.size() > 0 && shareButton.getVisibility() == View.GONE) {
            shareButton.setVisibility(View.VISIBLE);
        }

        if (loadLayout.getVisibility() == View.VISIBLE) {
            if (AppState.getInstance().isAdsSupported() || AppState.getInstance().isAdsRemovable() || hintDismissed || !AppState.getInstance().isCanShowAd()) {
                loadLayout.postDelayed(() -> hideLoadLayoutDelayed(), 1000);
            }
        }
    }

    /**
     * Returns the live bitmap, so later fills show up in it.
     */
    public Bitmap getColoredBitmap() {
        return coloredBitmap;
    }

    public static void startActivitySafely(Activity context,
                                           Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent starts nothing; otherwise the activity is started from the given context.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
