package com.alrenor.origincolor.ui.game.custom;

import app.AppState;

import com.elvador.base.BasePresenter;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.model.Record;
import com.elvador.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loader svg.
 */
public class CustomSvgLoader implements BasePresenter {
    private SvgStateListener listener;
    private RecordProvider ownRecords;

    /**
     * Constructor.
     * @param listener listener.
     */
    public CustomSvgLoader(SvgStateListener listener){
        this.listener = listener;
        ownRecords = new RecordProvider();
    }

    /**
     * Resolve svg file
     * @param resBean res bean
     * @return target file path.
     */
    public String resolveSvgFile(ItemInfo resBean){
        // The returned path is <svg dir>/<Uuid>.bin whether or not the file exists. The listener
        // is told which case applies before this returns.
        String svgPath = FileUtils.getSvgDir(AppState.getInstance().getContext());
        String svgFileName = resBean.Uuid + ".bin";
        svgPath = new File(svgPath, svgFileName).getAbsolutePath();

        if (FileUtils.hasSvg(resBean)){
            // complete
            listener.onComplete();
        } else {
            // incomplete
            listener.onIncomplete();
        }

        return svgPath;
    }


    /**
     * load progress
     * @param resBean res bean.
     * @param progressId list that receives the saved progress ids.
     * @return own area record
     */
    public Record loadProgress(ItemInfo resBean, List<String> progressId) {
        // Saved ids are appended to what progressId already holds, so pass an empty list to avoid
        // duplicates. A null or empty saved list leaves it unchanged.
        Record record = ownRecords.getOwnRecord(resBean);
        ArrayList<String> progressIds = record.getSvgProgress();
        if(progressIds != null && progressIds.size() > 0){
            progressId.addAll(progressIds);
        }

        return record;
    }
}
