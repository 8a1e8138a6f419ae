/*
 * Presenter for the game screen. It builds the path of an item's .bin file and tells the view to
 * show SVG or image mode. It also loads the saved progress through RecordProvider into a list the
 * caller passes in.
 */
package com.elvador.ui.game;

import app.AppState;

import com.elvador.base.BasePresenter;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GamePresenter implements BasePresenter {
    private SvgGameView view;
    private RecordProvider recordProvider;
    public GamePresenter(SvgGameView view) {
        this.view = view;
        this.recordProvider = new RecordProvider();
    }

    /**
     * Choosing the view mode is a side effect here, and the path is returned whether or not the
     * file exists.
     */
    public String getSvgFilePath(ItemInfo itemInfo) {
        String svgPath = FileUtils.getSvgDir(AppState.getInstance().getContext());
        String fileName = itemInfo.Uuid + ".bin";
        String svgFileName = new File(svgPath, fileName).getAbsolutePath();
        if (FileUtils.hasSvg(itemInfo)) {
            view.showSvgMode();
        }
        else {
            view.showImageMode();
        }
        return svgFileName;
    }

    /**
     * The returned record may be a new one that is not stored yet; the holder is left unchanged
     * when there is no progress.
     */
    public Record loadSvgProgress(ItemInfo itemInfo, List<String> holder) {
        Record record = recordProvider.getOrCreateRecord(itemInfo);
        ArrayList<String> progress = record.getSvgProgress();
        if (progress != null && progress.size() > 0) {
            holder.addAll(progress);
        }
        return record;
    }
}
