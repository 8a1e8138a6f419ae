/*
 * Lets the user choose between a custom-colour mode and a colour-by-number mode for one item, each
 * with its own preview. The item arrives in the "choose_mode" extra that start sets. onCreate
 * reads it and fills both previews through loadPreview, which picks a network cover, a
 * completed-art image or the locally saved progress image based on the stored Record. onClick
 * sends each choice to the matching editor, or sends a completed colour-by-number record to the
 * share screen, and then finishes. Both choice paths share lastClickTime, so a second tap within
 * two seconds is ignored.
 */
package com.alrenor.origincolor.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppState;

import com.bumptech.glide.Glide;
import com.color.by.number.art.R;
import com.elvador.bean.ItemInfo;
import com.elvador.data.greendao.GreenDaoManager;
import com.elvador.data.greendao.model.Record;
import com.elvador.svg.SvgManager;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;
import com.alrenor.origincolor.ui.game.custom.OriginCustomSvgActivity;
import com.alrenor.origincolor.ui.share.OriginShareActivity;
import com.safedk.android.utils.Logger;

import java.io.File;

public class ChooseGameModeActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView previewOne, previewTwo, closeButton;
    TextView useOwnColorButton, colorByNumberButton;
    private ItemInfo itemInfo;
    /**
     * Millisecond time of the last accepted mode choice. Zero lets the first tap through, because
     * the current clock is far more than 2000 past it.
     */
    private long lastClickTime = 0;

    public static void start(Activity activity, ItemInfo itemInfo) {
        Intent intent = new Intent(activity, ChooseGameModeActivity.class);
        intent.putExtra("choose_mode", itemInfo);
        startActivitySafely(activity, intent);
    }

    /**
     * Own-colour progress is stored under the Uuid with "_own" appended, so the two previews read
     * separate records. With no record, no progress or no saved image path, the network cover is
     * shown. A completed colour-by-number record prefers the remote complete preview. Without that
     * preview it uses the local bgp file if the file exists. Every other record with progress,
     * including every own-colour one, shows its saved image path.
     */
    public void loadPreview(ImageView view, ItemInfo itemInfo, boolean isOwnColor) {
        final String key = isOwnColor ? itemInfo.Uuid + "_own" : itemInfo.Uuid;
        final Record record = GreenDaoManager.getInstance().getRecord(key);
        final String url = NetworkUtils.buildUrl(itemInfo.Art_cover_preview_l);
        if (record == null || record.getProgressSize() == 0 || TextUtils.isEmpty(record.getImgPath())) {
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.bg_placeholder_square)
                    .into(view);
        } else {
            File path = FileUtils.getTextureDir(this);
            File file = FileUtils.getBgpFile(path.getAbsolutePath(), itemInfo.Uuid);
            // The local texture file is used only when the item has no remote complete preview. If
            // the file is missing and no remote preview is set either, control falls through to
            // the saved image path below.
            if (record.isCurrentComplete() && file.exists() && !isOwnColor) {
                if (TextUtils.isEmpty(itemInfo.Art_complete_preview_l)) {
                    ConnectionUtils.loadImageFile(file, view);
                } else {
                    String imgUrl = NetworkUtils.buildUrl(itemInfo.Art_complete_preview_l);
                    Glide.with(this)
                            .load(imgUrl)
                            .placeholder(R.drawable.bg_placeholder_square)
                            .into(view);
                }
            } else if (record.isCurrentComplete() && !TextUtils.isEmpty(itemInfo.Art_complete_preview_l) && !isOwnColor) {
                String imgUrl = NetworkUtils.buildUrl(itemInfo.Art_complete_preview_l);
                Glide.with(this)
                        .load(imgUrl)
                        .placeholder(R.drawable.bg_placeholder_square)
                        .into(view);
            } else {
                ConnectionUtils.loadImagePath(record.getImgPath(), view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back clears the reward flag, the same reset that the close button does.
        AppState.getInstance().setRewardGranted(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A colour count of exactly 1 picks one layout, and any other value picks the alternate
        // one. Both layouts must contain every view id looked up below, or the setOnClickListener
        // calls fail on null.
        if (AppState.getInstance().getColorCount() == 1) {
            // 判断当前包含颜色数量为1还是2，分别展示1，2的不同ui
            setContentView(R.layout.activity_choose_game_mode);
        } else {
            setContentView(R.layout.activity_choose_game_mode_1);
        }

        previewOne = findViewById(R.id.preview_1);
        previewTwo = findViewById(R.id.preview_2);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        useOwnColorButton = findViewById(R.id.use_own_color);
        colorByNumberButton = findViewById(R.id.color_by_number);
        useOwnColorButton.setOnClickListener(this);
        colorByNumberButton.setOnClickListener(this);
        previewOne.setOnClickListener(this);
        previewTwo.setOnClickListener(this);

        // A missing extra closes the screen at once. The return keeps loadPreview from reading a
        // null item.
        itemInfo = getIntent().getParcelableExtra("choose_mode");
        if (itemInfo == null) {
            finish();
            return;
        }

        // previewOne shows the own-colour record and previewTwo the colour-by-number record, which
        // matches the click routing for preview_1 and preview_2.
        loadPreview(previewOne, itemInfo, true);
        loadPreview(previewTwo, itemInfo, false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.use_own_color:
            case R.id.preview_1:
                // Taps within 2000 ms of the last accepted choice are dropped. Example: a choice
                // accepted at t=10000 makes a tap at t=11500 fail (1500 < 2000), while a tap at
                // t=12000 passes.
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return;
                }

                lastClickTime = System.currentTimeMillis();
                // The item is handed to SvgManager before the editor is launched. This screen then
                // finishes, so back does not return to it.
                SvgManager.getInstance().setItemInfo(itemInfo);
                OriginCustomSvgActivity.launch(ChooseGameModeActivity.this, itemInfo);
                finish();
                break;
            case R.id.close:
                AppState.getInstance().setRewardGranted(false);
                finish();
                break;
            case R.id.color_by_number:
            case R.id.preview_2:
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return;
                }

                lastClickTime = System.currentTimeMillis();
                // The colour-by-number record is keyed by the plain Uuid. isOwnMode is cleared
                // before either launch. A completed record opens sharing instead of the editor.
                final Record record = GreenDaoManager.getInstance().getRecord(itemInfo.Uuid);
                itemInfo.isOwnMode = false;
                if (record != null && record.isCurrentComplete()) {
                    OriginShareActivity.launch(ChooseGameModeActivity.this, itemInfo);
                } else {
                    SvgManager.getInstance().setItemInfo(itemInfo);
                    OriginSvgActivity.startSvg(ChooseGameModeActivity.this, itemInfo);
                }
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Logs a fixed line and starts the intent on the given activity. A null intent is ignored.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        activity.startActivity(intent);
    }
}
