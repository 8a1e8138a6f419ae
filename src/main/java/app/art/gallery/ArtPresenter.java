/*
 * Connects the gallery view to its data. It loads item and record pairs on a background thread and
 * hands them to the view on the main thread. It also rebuilds the unlocked set from saved JSON and
 * resets a picture's progress. The state it changes lives in AppState, the Greendao record store
 * and image files.
 */
package app.art.gallery;

import android.text.TextUtils;

import com.elvador.base.BasePresenter;
import com.elvador.bean.ItemInfo;
import com.elvador.bean.UnlockPicBean;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.DebugLog;
import com.elvador.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import app.AppState;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ArtPresenter implements BasePresenter {
    protected ArtListView view;

    protected ArtDataLoader dataLoader;

    public ArtPresenter(ArtListView view) {
        this.view = view;
        this.dataLoader = new ArtDataLoader();
    }

    private List loadArtData() throws Exception {
        return dataLoader.getProgressArts();
    }

    private void deliverArtData(List artItems) throws Throwable {
        view.showArts(artItems);
    }

    public void loadArt() {
        // The loader runs on the computation scheduler and showArts runs on the Android main
        // thread. Any error, including one thrown by the loader, is only logged, and the view is
        // not updated.
        Observable.fromCallable(() -> loadArtData())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artItems -> deliverArtData(artItems),
                        throwable -> DebugLog.logError("getArtData Error : " + throwable.getMessage()));
    }

    /**
     * Does nothing when no unlock info is saved. Otherwise it replaces AppState's unlock info with
     * the parsed bean and adds each of its uuids to the unlocked set.
     */
    public void restoreUnlockedPics() {
        String jsonUnlockedPics = AppState.getInstance().getSavedUnlockInfo();
        if (!TextUtils.isEmpty(jsonUnlockedPics)) {
            UnlockPicBean unlockPicBean = GsonProvider.getGson().fromJson(jsonUnlockedPics, new TypeToken<UnlockPicBean>() {
            }.getType());
            AppState.getInstance().setUnlockInfo(unlockPicBean);

            List<String> uuids = unlockPicBean.uuids;
            if (uuids != null && uuids.size() > 0) {
                for (String uuid : unlockPicBean.uuids) {
                    AppState.getInstance().addUnlocked(uuid);
                }
            }
        }
    }

    /**
     * Returns a record to an unplayed state. It deletes the saved image file if present; a failed
     * delete is logged and the reset continues. It then nulls both progress fields, sets magic to
     * 0 and the mode to "empty", stamps the modified time, saves the record and removes the item's
     * uuid from the unlocked set.
     */
    public void resetProgress(ItemInfo info, Record record) {
        // Try to delete the old img file.
        String imgFile = record.getImgPath();
        if (!TextUtils.isEmpty(imgFile)) {
            File oldImage = new File(imgFile);
            if (oldImage.exists()) {
                boolean delete = oldImage.delete();
                if (!delete) {
                    DebugLog.logError("Delete old img file failed when restart fill color.");
                }
            }
        }

        record.setProgress(null);
        record.setSvgProgress(null);
        record.setMagic(0);
        record.setGameMode("empty");
        record.setModifiedTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().updateRecord(record);
        AppState.getInstance().removeUnlocked(info.Uuid);
    }
}
