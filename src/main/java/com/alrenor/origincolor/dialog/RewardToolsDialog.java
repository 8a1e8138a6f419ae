/*
 * Full-screen popup offering a reward star, with a fixed header image and a watch button shown
 * only when watchable is true. show builds a new popup on each call, stores the flag, and wires
 * close and watch to onClick. onClick dismisses the popup and reports close through onClose, and
 * watch through onWatch with the stored flag.
 */
package com.alrenor.origincolor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.AppState;

import com.color.by.number.art.R;
import com.elvador.utils.DisplayUtils;

public class RewardToolsDialog implements View.OnClickListener {

    private final Activity activity;
    private PopupWindow popupWindow;
    private RewardToolsListener listener;
    /**
     * Kept between show and onClick so the watch callback reports the mode the popup was shown in.
     */
    private boolean watchable = false;

    public interface RewardToolsListener {
        void onClose();
        void onWatch(boolean watchable);
        void onRemoveAds();
    }

    public RewardToolsDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(RewardToolsListener listener) {
        this.listener = listener;
    }

    public void show(boolean watchable) {
        this.watchable = watchable;
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_reward_tools, null);
        View closeBtn = contentView.findViewById(R.id.close);
        View watchView = contentView.findViewById(R.id.watch);
        View removeAdsView = contentView.findViewById(R.id.remove_ads);
        TextView title = contentView.findViewById(R.id.title_name);
        ImageView image = contentView.findViewById(R.id.image);
        TextView watchNameTV = contentView.findViewById(R.id.watch_name);

        // Remove-ads is hidden here, and show gives it no click listener.
        removeAdsView.setVisibility(View.GONE);

        // menu顶部背景
        image.setImageResource(R.drawable.bg_win_star);

        // 领取/看视频
        watchView.setVisibility(watchable ? View.VISIBLE : View.GONE);

        // Watchable adds the watch-ad icon to the label with 8dp padding. The other branch only
        // changes the title, because the watch button is gone then.
        if (watchable) {
            title.setText(R.string.GetRewardStarMsg);
            // 计算间距和Drawable
            int paddingPx = DisplayUtils.dpToPx(activity, 8f);
            Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_watch_ad);
            drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
            // 设置
            watchNameTV.setCompoundDrawables(drawLeft, null, null, null);
            watchNameTV.setCompoundDrawablePadding(paddingPx);
        } else {
            title.setText(R.string.NoAdsMsg);
        }

        // Same window setup as the other reward popups: full size, dimmed background, centred on
        // the decor view.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Close is visible only while AppState.isGuideVisible returns true.
        closeBtn.setVisibility(AppState.getInstance().isGuideVisible() ? View.VISIBLE : View.GONE);

        // Set click listeners
        closeBtn.setOnClickListener(this);
        watchView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 通用关闭动作
        if (id == R.id.close) {
            // The popup is dismissed only if show has created a window.
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        }

        // 领取/看视频
        else if (id == R.id.watch) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onWatch(watchable);
                }
            }
        }
        
        // 去广告
        else if (id == R.id.remove_ads) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onRemoveAds();
                }
            }
        }

    }
}
