/*
 * Process-wide singleton holding the app's session state: context, billing service, VIP and
 * ad-removal flags, unlocked pictures, daily items and picture data, alongside getters and setters
 * over persisted preferences. init must run first, since every preference, resource and billing
 * call depends on the context and billing helper it stores. Billing-derived flags (VIP, ads
 * removed, product id) are computed lazily from the billing helper and stay fixed once set. Some
 * values live only in memory (unlocked pictures, loaded flags), while others go through PrefsUtils
 * keys (unlock info, rating, guide, version, encrypted color progress).
 */
package app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.billing.ProductIds;
import app.billing.impl.BillingHelper;
import app.billing.impl.IapService;
import app.data.file.FileManager;

import cipher.aes.util.AesHelper;

import com.elvador.bean.ItemInfo;
import com.elvador.bean.PictureData;
import com.elvador.bean.UnlockPicBean;
import com.elvador.utils.AppUtils;
import com.elvador.utils.CryptoUtils;
import com.elvador.utils.DebugLog;
import com.elvador.utils.FileUtils;
import com.elvador.utils.GsonProvider;
import com.elvador.utils.PrefsUtils;
import com.core.color.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class AppState {

    private Context context;
    private IapService billingHelper;
    private String colorProgress = "";
    private String netKey;
    private boolean firstRun = false;
    private boolean isVip = false;
    private boolean adsRemoved = false;
    private PictureData pictureData;
    private boolean showGuide = false;
    private String productId = "";
    private String packageName = "com.android.example.color.game";
    String lastPath = "";
    private boolean picLoaded = false;
    private List<ItemInfo> items;

    private UnlockPicBean unlockInfo = new UnlockPicBean();
    /**
     * Held only in memory here; addUnlocked and removeUnlocked change it and isUnlocked reads it.
     */
    private HashSet<String> unlockedPics = new HashSet<>();
    private NativeAd nativeAd = null;
    private boolean adLoaded = false;
    private boolean rewardGranted = false;
    private boolean debugMode = false;
    private boolean canShowAd = true;
    private boolean guideVisible = true;
    private int colorCount = 0;
    /**
     * Static and shared across calls, so shouldSkipShow's throttle survives any state reset on the
     * instance.
     */
    public static long lastShowTime = 0;
    private boolean editEnabled = true;

    public static AppState getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static AppState instance = new AppState();
    }

    /**
     * Null or empty names count as locked rather than being looked up.
     */
    public boolean isUnlocked(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return false;
        }
        if (unlockedPics.contains(pic)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the VIP flag; getProductId uses it to decide whether to ask billing for a subscribed
     * SKU.
     */
    public boolean isAdsSupported() {
        return isVip;
    }

    public void removeUnlocked(String pic) {
        if (isUnlocked(pic)) {
            unlockedPics.remove(pic);
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

     public Context getContext() {
        return context;
    }

    public int getColorCount() {
        return colorCount;
    }

    public void setItems(List<ItemInfo> items){
        this.items = items;
    }

    /**
     * Lazily loads from the "daily_items" file when the list is null or empty; the file name is
     * appended directly to the daily directory string. If the file is missing, the null or empty
     * list is returned unchanged.
     */
    public List<ItemInfo> getItems(){
        if (this.items == null || this.items.size() == 0){
            String path = FileUtils.getDailyDir(AppState.getInstance().getContext());
            File file = new File(path+"daily_items");
            if (file.exists()){
                String json = FileUtils.readFile(file.getAbsolutePath());
                this.items = GsonProvider.getGson().fromJson(json,new TypeToken<List<ItemInfo>>(){}.getType());
            }
        }
        return items;
    }

    public void setPictureData(PictureData pictureData) {
        this.pictureData = pictureData;
    }

    public void setLastPath(String path){
        this.lastPath = path;
    }

    public void setPicLoaded(boolean picLoaded) {
        this.picLoaded = picLoaded;
    }

    public void setAppRated(boolean isRated) {
        PrefsUtils.putPref(context, "is_app_rated", isRated);
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public void setRewardGranted(boolean granted) {
        this.rewardGranted = granted;
    }

    public void saveUnlockInfo(String json) {
        PrefsUtils.putPref(context, "unlock_info", json);
    }

    public void setUnlockInfo(UnlockPicBean bean) {
        this.unlockInfo = bean;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isRewardGranted() {
        return rewardGranted;
    }

    public boolean isPicLoaded() {
        return picLoaded;
    }

    /**
     * Skips only when the clock has not moved past lastShowTime (same millisecond or moved
     * backwards). Example: lastShowTime 0, now 5000 gives a difference of 5000 > 0, so the time is
     * recorded and false is returned.
     */
    public boolean shouldSkipShow() {
        long now = System.currentTimeMillis();
        if (now - lastShowTime > 0) {
            DebugLog.logDebug("显示时间 cur: " + now+" last: " + lastShowTime + " skip: 不跳过");
            lastShowTime = now;
            return false;
        }
        DebugLog.logDebug("显示时间 cur: " + now+" last: " + lastShowTime + " skip: 跳过");
        return true;
    }

    public void addUnlocked(String pic) {
        if (!TextUtils.isEmpty(pic)) unlockedPics.add(pic);
    }

    /**
     * Once true, the flag stays true; otherwise it is refreshed from the no-ads subscription only
     * when a billing helper exists.
     */
    public void updateAdsRemoved() {
        if (adsRemoved) return;
        if (billingHelper != null) {
            List<String> list = new ArrayList<>();
            list.add(ProductIds.noAdsSku);
            adsRemoved = billingHelper.isSubscribed(list);
        }
        DebugLog.logInfo("luck","updateRemoveAds: " + adsRemoved);
    }


    /**
     * Caches the first non-empty SKU; while it is empty, billing is queried again only for VIP
     * users.
     */
    public String getProductId() {
        if (!TextUtils.isEmpty(productId)) return productId;
        if (getInstance().isAdsSupported() && billingHelper != null) {
            productId = billingHelper.getSubscribedSku();
        }
        return productId;
    }

    /**
     * A missing stored version defaults to "1.0", so a first run of version "1.0" reports no
     * change. Any mismatch stores the current version name, so the next call returns false.
     */
    public boolean checkVersionChanged() {
        String savedVer = (String) PrefsUtils.getPref(context, "version", "1.0");
        if (!AppUtils.getVersionName(context).equals(savedVer)) {
            PrefsUtils.putPref(context, "version", AppUtils.getVersionName(context));
            return true;
        }
        return false;
    }

    /**
     * Sticky like updateAdsRemoved: a true flag is never rechecked. When billing is ready, VIP
     * means any of the week, month, year or super-year subscriptions is active.
     */
    public void updateVip() {
        DebugLog.logInfo("luck","isVip: " + isVip);
        if (isVip) return;

        if (!billingHelper.isReady()) {
            isVip = false;
        } else {
            List<String> list = new ArrayList<>();
            list.add(ProductIds.weekSku);
            list.add(ProductIds.monthSku);
            list.add(ProductIds.yearSku);
            list.add(ProductIds.yearSuperSku);
            isVip = billingHelper.isSubscribed(list);
        }
        DebugLog.logInfo("luck","isVip: " + isVip);
    }

    /**
     * Reads the decrypted count, adds one and stores it encrypted. Example: no stored value reads
     * as 0, so the encrypted form of "1" is written.
     */
    public void incrementColorProgress() {
        int value = getColorProgress() + 1;
        String encrypted = CryptoUtils.encryptString(String.valueOf(value));
        PrefsUtils.putPref(context, "color_cp", encrypted);
    }

    public boolean hasRemainingUnlocks() {
        return unlockInfo.remain > 0;
    }

    /**
     * Any failure (missing pref, failed decryption, non-numeric text) yields 0.
     */
    public int getColorProgress() {
        try {
            String raw = (String) PrefsUtils.getPref(context, "color_cp", "");
            return Integer.valueOf(CryptoUtils.decryptString(raw));
        } catch (Exception e) {
            return 0;
        }
    }

    public IapService getBillingHelper() {
        return billingHelper;
    }

    // Decrypts the bundled network key with a key and IV derived from the package name.
    public String getNetKey() {
        String base64 = context.getResources().getString(R.string.app_net_key);
        if (TextUtils.isEmpty(netKey)) {

            byte[] encrypted = Base64.decode(base64, Base64.NO_WRAP);
            String clean = packageName.replace(".", "").trim();
            String keyPart = clean.substring(0, 16);
            String iv = keyPart;
            byte[] raw = AesHelper.decrypt(keyPart + iv, iv, encrypted);
            netKey = new String(raw);
        }
        return netKey;
    }

    public PictureData getPictureData() {
        if (pictureData == null) {
            pictureData = FileManager.getInstance().getPictureData();
        }
        return pictureData;
    }

    public String getLastPath() {
        return lastPath;
    }

    public String getCachedProductId() {
        return productId;
    }

    public String getSavedUnlockInfo() {
        return (String) PrefsUtils.getPref(context, "unlock_info", "");
    }

    public UnlockPicBean getUnlockInfo() {
        return unlockInfo;
    }

    /**
     * Falls back from the device id to a stored UUID, creating and persisting one only the first
     * time. The "00" prefix is added in every case.
     */
    public String getUserId() {
        String userId = AppUtils.getDeviceId(context);
        if (TextUtils.isEmpty(userId)) {
            userId = (String) PrefsUtils.getPref(context, "user_id", "");
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString();
                PrefsUtils.putPref(context, "user_id", userId);
            }
        }
        DebugLog.logDebug("user id(uuid): 00"+userId);
        return "00" + userId;
    }


    /**
     * Stores the context and creates the billing helper; the key argument is not used here.
     */
    public void init(Context ctx, String key) {
        context = ctx;
        billingHelper = new BillingHelper(ctx);
        billingHelper.disconnect();

    }

    /**
     * Returns false while billing is not ready instead of reporting a stale result.
     */
    public boolean isProductPurchased(String productId) {
        if (billingHelper.isReady()) {
            List<String> list = new ArrayList<>();
            list.add(productId);
            return billingHelper.isSubscribed(list);
        }
        return false;
    }

    public void disableGuideCustom() {
        PrefsUtils.putPref(context, "guide_custom", false);
    }


    public boolean isEditEnabled() {
        return editEnabled;
    }


    public boolean isGuideVisible() {
        return guideVisible;
    }

    public boolean isEditFirstTime() {
        return (boolean) PrefsUtils.getPref(context, "edit_first_time", true);
    }

    /**
     * Both guide prefs default to true until disableGuideCustom or another writer stores false.
     */
    public boolean isGuideCustom() {
        return (boolean) PrefsUtils.getPref(context, "guide_custom", true);
    }

    public boolean isAppRated() {
        return (boolean) PrefsUtils.getPref(context, "is_app_rated", false);
    }

    public boolean isAdsRemovable() {
        return adsRemoved;
    }

    public boolean isCanShowAd() {
        return canShowAd;
    }
}
