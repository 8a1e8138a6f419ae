/*
 * Shows a finished artwork and lets the user save it, share it to Instagram or save it through the
 * more button. initViews loads the ItemInfo extra and its Record, finishing early when either is
 * missing, then asks the presenter for a preview that the ShareView callbacks display as a bitmap,
 * a URL image or an SVG. The bitmap passed to each share action is rendered lazily by
 * prepareBitmap or by the SVG render callback, and is reused once set. GIF items outside own mode
 * skip rendering and rely on the image URL. onDestroy recycles both bitmaps, and onResume turns a
 * reward flag in AppState into one interstitial.
 */
package com.elvador.ui.share;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.AppState;
import app.ads.AdDisplay;
import app.ads.AdManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caverock.androidsvg.SVG;
import com.elvador.base.BaseActivity;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.SVGImageView2;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.AppUtils;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.CryptoUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.ToastUtils;
import com.core.color.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is bounded by ImageShareHandler because initPresenter constructs an ImageShareHandler and
 * casts it to T.
 */
public abstract class ShareActivity<T extends ImageShareHandler> extends BaseActivity<T> implements ShareView, View.OnClickListener {
    ItemInfo itemInfo;
    Record record;
    protected View closeButton, saveButton, instagramButton, moreButton;
    protected View animView;
    protected Button backButton;
    /**
     * Becomes true in onSaved and is passed to every later saveOrShare call.
     */
    private boolean saved = false;
    private ImageView imageView, headerView;
    private SVGImageView2 svgView;
    /**
     * bitmap holds the rendered image used for saving and sharing, sourceBitmap the one displayed;
     * onDestroy recycles both.
     */
    private Bitmap bitmap, sourceBitmap;
    private String imageUrl;
    private ValueAnimator animator;
    protected AdDisplay rewardedAd, interstitialAd;
    /**
     * True only for GIF items outside own mode, which makes prepareBitmap skip rendering entirely.
     */
    private boolean gifShare = false;
    protected FrameLayout adContainer;

    // Renders the shareable bitmap from the saved image, the encrypted background file or the SVG
    private void prepareBitmap() {
        // Does nothing once bitmap is set or for a non-own GIF. Otherwise the sources are tried in
        // order: own mode uses the record's saved image; a completed twin record uses it too; then
        // the decrypted bgp texture file; then the SVG picture. If none applies, or any step
        // throws into the empty catch, bitmap stays null and the share actions receive null.
        if (bitmap == null && !(gifShare && !itemInfo.isOwnMode)) {
            try {
                String uuid = itemInfo.Uuid;
                String texDir = FileUtils.getTextureDir(AppState.getInstance().getContext()).getAbsolutePath();
                FileUtils.getBinFile(texDir, uuid);
                File bgpFile = FileUtils.getBgpFile(texDir, uuid);
                // Twin means Art_type equals "twin" ignoring case and the record's magic value is
                // 0; for example Art_type "TWIN" with magic 0 qualifies, while magic 1 does not.
                boolean isTwin = "twin".equalsIgnoreCase(itemInfo.Art_type) && record.getMagic() == 0;
                if (itemInfo.isOwnMode) {
                    bitmap = presenter.renderPreview(BitmapFactory.decodeFile(record.getImgPath()), null);
                } else if (record.isCurrentComplete() && isTwin) {
                    bitmap = presenter.renderPreview(BitmapFactory.decodeFile(record.getImgPath()), null);
                } else if (bgpFile != null && bgpFile.exists()) {
                    // The whole file is read and decrypted in memory before decoding; a failed
                    // decryption or decode ends in the catch with bitmap still null.
                    byte[] decryptedBytes = CryptoUtils.decryptBytes(AppUtils.readFileBytes(bgpFile));
                    Bitmap decoded = BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.length);
                    bitmap = presenter.renderPreview(decoded, null);
                } else if (svgView.getSvgPicture() != null) {
                    bitmap = presenter.renderPreview(null, svgView.getSvgPicture());
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void initPresenter() {
        // The cast to T is unchecked, so the compiler does not verify it against the subclass's T.
        presenter = (T) new ImageShareHandler(this);
    }

    @Override
    public void onSaved() {
        // The flag is set before the toast, so it holds even if showing the toast fails.
        saved = true;
        ToastUtils.showAppToast(getString(R.string.SavedMsg), Toast.LENGTH_SHORT);
    }

    @Override
    public void showBitmap(Bitmap renderBitmap) {
        // Kept in the field before display so onDestroy can recycle it even when setImageBitmap
        // runs out of memory.
        this.sourceBitmap = renderBitmap;
        imageView.setVisibility(View.VISIBLE);
        // An OutOfMemoryError while displaying is caught and reported as "dec_image_oom" with the
        // uuid and class name; a JSONException while filling the map is ignored, so the event is
        // still sent.
        try {
            imageView.setImageBitmap(sourceBitmap);
        } catch (OutOfMemoryError oom) {
            JSONObject map = new JSONObject();
            try {
                map.put("uuid", itemInfo.Uuid);
                map.put("class", "ShareActivity");
            } catch (JSONException e) {
            }

            AnalyticsHelper.logEventWithUserInfo("dec_image_oom", map);
        }
    }

    @Override
    public void showImageUrl(String imageUrl) {
        imageView.setVisibility(View.VISIBLE);
        // The URL is stored regardless of connectivity so the share actions can pass it; offline,
        // Glide is never asked and the visible image view stays empty.
        this.imageUrl = imageUrl;
        if (ConnectionUtils.isConnected(this)) {
            Glide.with(this).load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.bg_placeholder_square).dontTransform()).into(imageView);
        }
    }

    @Override
    public void showSvg(SVG svg) {
        svgView.setPathItems(null, false);
        svgView.setSVG(svg);
        svgView.setVisibility(View.VISIBLE);
        // Each completed SVG render sets bitmap, so a later prepareBitmap call sees it non-null
        // and reuses it.
        svgView.setRenderListener(new SVGImageView2.RenderListener() {
            @Override
            public void onRendered() {
                bitmap = presenter.renderPreview(null, svgView.getSvgPicture());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initViews() {
        // Without the extra, or later without a record, the screen finishes before any views are
        // bound or a preview is requested.
        itemInfo = getIntent().getParcelableExtra("data");
        if (itemInfo == null) {
            finish();
            return;
        }
        if (itemInfo.isOwnMode) {
            // Own-mode records are stored under the uuid plus "_own"; for uuid "abc" the lookup
            // key is "abc_own".
            record = GreenDaoManager.getInstance().getRecord(itemInfo.Uuid + "_own");
        } else {
            record = GreenDaoManager.getInstance().getRecord(itemInfo.Uuid);
        }
        if (record == null) {
            DebugLog.logInfo("ShareActivity", "record null");
            finish();
            return;
        }
        if (itemInfo.isGif() && !itemInfo.isOwnMode) {
            gifShare = true;
        }
        closeButton = findViewById(R.id.close);
        saveButton = findViewById(R.id.save);
        instagramButton = findViewById(R.id.ins);
        moreButton = findViewById(R.id.more);
        backButton = findViewById(R.id.back);
        adContainer = findViewById(R.id.ad_container);
        animView = findViewById(R.id.anim);
        headerView = findViewById(R.id.header);

        closeButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        svgView = findViewById(R.id.svgView);
        // Returning false leaves every touch unconsumed, so the SVG view still handles the event
        // itself.
        svgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        imageView = findViewById(R.id.image);
        // The Instagram button is hidden when that package is not installed on the device.
        boolean instagramInstalled = FileUtils.isPackageInstalled("com.instagram.android", getPackageManager());
        instagramButton.setVisibility(instagramInstalled ? View.VISIBLE : View.GONE);
        presenter.loadPreview(itemInfo, record);
        // The header animation starts 200 ms after setup, posted through animView.
        animView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 200);
    }


    /**
     * Slides animView down by moving its top margin from minus the pixel size of 220 dp up to 0
     * over 3 seconds with ease-in-out; on a screen where that is 440 px, the margin runs from -440
     * to 0. The animator is built once and not restarted while it is still running.
     */
    private void startAnimation() {
        int height = DisplayUtils.dpToPx(this, 220.0F);
        if (animator == null) {
            animator = ValueAnimator.ofInt(height, 0).setDuration(3000);
            animator.setRepeatCount(0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
                    params.topMargin = -(int) valueAnimator.getAnimatedValue();
                    animView.setLayoutParams(params);
                }
            });
        }
        if (animator.isRunning()) {
            return;
        }
        animator.start();
    }


    @Override
    public void initData() {
    }

    /**
     * super runs first, then the reward flag is set only when ads are neither supported nor
     * removable.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            AppState.getInstance().setRewardGranted(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Close goes through onBackPressed, so the same reward-flag rule applies.
        if (v == closeButton) {
            onBackPressed();
        } else if (v == saveButton) {
            // Each share action marks the picture as loaded, renders the bitmap if needed, and
            // passes a GIF flag computed the same way as gifShare.
            AppState.getInstance().setPicLoaded(true);
            prepareBitmap();
            presenter.saveOrShare(saved, bitmap, imageUrl, itemInfo.isGif() && !itemInfo.isOwnMode);
        } else if (v == instagramButton) {
            AppState.getInstance().setPicLoaded(true);
            prepareBitmap();
            presenter.shareToInstagram(bitmap, imageUrl, itemInfo.isGif() && !itemInfo.isOwnMode);
        } else if (v == moreButton) {
            AppState.getInstance().setPicLoaded(true);
            prepareBitmap();
            presenter.saveImage(bitmap, imageUrl, itemInfo.isGif() && !itemInfo.isOwnMode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared only while write-storage permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AppUtils.clearCache(this);
        }
        // The isRecycled checks make the second recycle a no-op if both fields hold the same
        // Bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        DebugLog.logInfo("luck", "Share destroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before showing, so a single grant yields at most one interstitial,
        // and only when the ad is ready and shouldSkipShow is false.
        if (AppState.getInstance().isRewardGranted()) {
            AppState.getInstance().setRewardGranted(false);
            if (interstitialAd != null && (interstitialAd != null ? interstitialAd.isReady() : false) && !AppState.getInstance().shouldSkipShow()) {
                interstitialAd.show(null);
            }
        }
    }

    /**
     * Replaces any earlier interstitial with the one AdManager returns for this placement;
     * onResume shows it.
     */
    public void loadInterstitial(String placementId) {
        interstitialAd = AdManager.getInstance().getInterstitial(this, placementId);
    }

    public void loadRewardedAd(String placementId) {
        rewardedAd = AdManager.getInstance().getRewarded(this, placementId);
    }
}
