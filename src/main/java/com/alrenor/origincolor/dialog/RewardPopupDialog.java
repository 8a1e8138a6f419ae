/*
 * Full-screen reward popup with a top image, a watch button and a VIP line, offered in two forms:
 * showWithImage and showWithAlbum. Both inflate the same layout and store watchable. They pick the
 * title and watch label from the flag, load the image from a URL or a local source, and register
 * this object as the click handler. showWithAlbum also looks up, hides and wires the buy-album
 * view, and uses a different watchable title. onClick dismisses the current popup and reports the
 * tapped control to RewardPopupListener, passing the stored flag to onWatch and onVip.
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

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import app.AppState;

import com.color.by.number.art.R;
import com.elvador.utils.ConnectionUtils;
import com.elvador.utils.DisplayUtils;
import com.elvador.utils.GlideHelper;

public class RewardPopupDialog implements View.OnClickListener {

    private final Activity activity;
    private PopupWindow popupWindow;
    private RewardPopupListener listener;
    /**
     * Stays false until a show method runs; each show call overwrites it.
     */
    private boolean watchable = false;

    public interface RewardPopupListener {
        void onClose();
        void onWatch(boolean watchable);
        void onRemoveAds();
        void onBuyAlbum();
        void onVip(boolean watchable);
    }

    public RewardPopupDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Optional. When it is null, taps still dismiss the popup but nothing is reported.
     */
    public void setListener(RewardPopupListener listener) {
        this.listener = listener;
    }

    /**
     * imageSource must be non-null because startsWith is called on it after the popup is shown.
     */
    public void showWithImage(@NonNull String imageSource, boolean watchable) {
        this.watchable = watchable;
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_reward_popup, null);
        View closeBtn = contentView.findViewById(R.id.close);
        View watchView = contentView.findViewById(R.id.watch);
        View removeAdsView = contentView.findViewById(R.id.remove_ads);
        // 开通特权
        TextView vip = contentView.findViewById(R.id.vip);
        TextView title = contentView.findViewById(R.id.title_name);
        // 顶部图片
        ImageView image = contentView.findViewById(R.id.image);
        TextView watchNameTV = contentView.findViewById(R.id.watch_name);

        // 隐藏去广告
        removeAdsView.setVisibility(View.GONE);
        // 看视频
        watchView.setVisibility(watchable ? View.VISIBLE : View.GONE);

        // When watchable, the title and label ask the user to watch an ad, and the label gets the
        // watch-ad icon. Otherwise the NoAds title and free-trial label are used, with no icon.
        if (watchable) {
            title.setText(R.string.GetPictureMsg);
            watchNameTV.setText(R.string.watch_video_ad);
            // 计算间距和Drawable
            int paddingPx = DisplayUtils.dpToPx(activity, 8f);
            Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_watch_ad);
            drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
            // 设置
            watchNameTV.setCompoundDrawables(drawLeft, null, null, null);
            watchNameTV.setCompoundDrawablePadding(paddingPx);
        } else {
            title.setText(R.string.NoAdsMsg);
            watchNameTV.setText(R.string.free_trial);
        }

        // 计算间距和Drawable
        int paddingPx = DisplayUtils.dpToPx(activity, 8f);
        // The VIP line gets its icon on both branches, with bounds set because
        // setCompoundDrawables needs them.
        Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_vip);
        drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
        // 设置
        vip.setCompoundDrawables(drawLeft, null, null, null);
        vip.setCompoundDrawablePadding(paddingPx);

        // A new window is created on each call and replaces the field, so onClick only dismisses
        // the most recent popup.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // An http source is fetched only when ConnectionUtils.canLoad allows it; otherwise no load
        // starts. Any other string goes to loadLocal. The load begins after showAtLocation, so the
        // popup appears before the image does.
        if (imageSource.startsWith("http")) {
            if (ConnectionUtils.canLoad(activity)) {
                GlideHelper.withActivity(activity).load(imageSource).placeholder(R.drawable.bg_placeholder_square).into(image);
            }
        } else {
            // 加载本地图片
            ConnectionUtils.loadLocal(imageSource, image);
        }

        // Close visibility follows AppState.isGuideVisible, as in the other reward popups.
        closeBtn.setVisibility(AppState.getInstance().isGuideVisible() ? View.VISIBLE : View.GONE);

        // Set click listeners
        closeBtn.setOnClickListener(this);
        watchView.setOnClickListener(this);
        vip.setOnClickListener(this);
        removeAdsView.setOnClickListener(this);

    }

    /**
     * Same flow as showWithImage, but the watchable title uses GetRewardStarMsg instead of
     * GetPictureMsg. The buy-album view is hidden and given the click handler in place of
     * remove-ads.
     */
    public void showWithAlbum(@NonNull String imageSource, boolean watchable) {
        this.watchable = watchable;
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_reward_popup, null);
        View closeBtn = contentView.findViewById(R.id.close);
        View watchView = contentView.findViewById(R.id.watch);
        View removeAdsView = contentView.findViewById(R.id.remove_ads);
        View buyAlbumView = contentView.findViewById(R.id.buy_album);
        // 开通特权
        TextView vip = contentView.findViewById(R.id.vip);
        TextView title = contentView.findViewById(R.id.title_name);
        // 顶部图片
        ImageView image = contentView.findViewById(R.id.image);
        TextView watchNameTV = contentView.findViewById(R.id.watch_name);

        // 隐藏去广告
        removeAdsView.setVisibility(View.GONE);
        // 购买专辑
        buyAlbumView.setVisibility(View.GONE);
        // 看视频
        watchView.setVisibility(watchable ? View.VISIBLE : View.GONE);

        if (watchable) {
            title.setText(R.string.GetRewardStarMsg);
            watchNameTV.setText(R.string.watch_video_ad);
            // 计算间距和Drawable
            int paddingPx = DisplayUtils.dpToPx(activity, 8f);
            Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_watch_ad);
            drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
            // 设置
            watchNameTV.setCompoundDrawables(drawLeft, null, null, null);
            watchNameTV.setCompoundDrawablePadding(paddingPx);
        } else {
            title.setText(R.string.NoAdsMsg);
            watchNameTV.setText(R.string.free_trial);
        }

        // 计算间距和Drawable
        int paddingPx = DisplayUtils.dpToPx(activity, 8f);
        Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_vip);
        drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
        // 设置
        vip.setCompoundDrawables(drawLeft, null, null, null);
        vip.setCompoundDrawablePadding(paddingPx);

        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        if (imageSource.startsWith("http")) {
            if (ConnectionUtils.canLoad(activity)) {
                GlideHelper.withActivity(activity).load(imageSource).placeholder(R.drawable.bg_placeholder_square).into(image);
            }
        } else {
            // 加载本地图片
            ConnectionUtils.loadLocal(imageSource, image);
        }

        closeBtn.setVisibility(AppState.getInstance().isGuideVisible() ? View.VISIBLE : View.GONE);

        // Set click listeners
        closeBtn.setOnClickListener(this);
        watchView.setOnClickListener(this);
        vip.setOnClickListener(this);
        buyAlbumView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch first checks popupWindow, so clicks delivered before any show call do
        // nothing. Every branch dismisses before it calls back.
        int id = v.getId();

        // 通用关闭动作
        if (id == R.id.close) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        }

        // 看视频
        else if (id == R.id.watch) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    // Unlike the close branch, this one does not call onClose first, so the
                    // listener must treat the popup as already gone.
                    listener.onWatch(watchable);
                }
            }
        }

        // 开通特权
        else if (id == R.id.vip) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onVip(watchable);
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

        // 购买专辑
        else if (id == R.id.buy_album) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onBuyAlbum();
                }
            }
        }

        else if (id == R.id.fl_cancle) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
    }

}
