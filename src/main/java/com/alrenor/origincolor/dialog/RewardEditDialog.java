/*
 * Full-screen popup with a title, a description, an action button and a tip line, built fresh on
 * each show call. The watchable flag decides whether the action button appears, and whether it
 * carries the watch-ad icon. The flag is kept in a field and passed back through
 * RewardEditListener when the action or tip is tapped. A tap on close, action or tip dismisses the
 * popup and then calls onClose, followed by the matching action or tip callback.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.AppState;

import com.color.by.number.art.R;
import com.elvador.utils.DisplayUtils;

public class RewardEditDialog implements View.OnClickListener {

    private final Activity activity;
    private PopupWindow popupWindow;
    private RewardEditListener listener;
    /**
     * Copied from the last show call so onClick can report it. A second show overwrites both this
     * flag and popupWindow.
     */
    private boolean watchable;

    public interface RewardEditListener {
        void onClose();
        void onActionClick(boolean watchable);
        void onTipClick(boolean watchable);
    }

    public RewardEditDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set this before a tap if callbacks are wanted. With no listener, taps only dismiss the
     * popup.
     */
    public void setListener(RewardEditListener listener) {
        this.listener = listener;
    }

    public void show(String title, String desc, String action, String tip, boolean watchable) {
        this.watchable = watchable;
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_reward_edit, null);
        View closeBtn = contentView.findViewById(R.id.close);
        TextView titleTV = contentView.findViewById(R.id.title);
        TextView descNameTV = contentView.findViewById(R.id.desc_name);
        TextView actionNameTV = contentView.findViewById(R.id.action_name);
        View actionView = contentView.findViewById(R.id.action);
        TextView tipTV = contentView.findViewById(R.id.tip_info);

        // 根据参数显示操作按钮
        actionView.setVisibility(watchable ? View.VISIBLE : View.GONE);

        titleTV.setText(title);
        descNameTV.setText(desc);
        tipTV.setText(tip);

        // The action text is set on both branches. Only the watchable branch adds the left icon,
        // with bounds set to its intrinsic size because setCompoundDrawables does not size
        // drawables itself.
        if (watchable) {
            actionNameTV.setText(action);
            int paddingPx = DisplayUtils.dpToPx(activity, 8f);
            Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_watch_ad);
            drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
            actionNameTV.setCompoundDrawables(drawLeft, null, null, null);
            actionNameTV.setCompoundDrawablePadding(paddingPx);
        } else {
            actionNameTV.setText(action);
        }

        // 计算间距和Drawable
        int paddingPx = DisplayUtils.dpToPx(activity, 8f);
        // The tip line gets the VIP icon with 8dp padding whether or not watchable is set.
        Drawable drawLeft = AppCompatResources.getDrawable(activity, R.drawable.ic_vip);
        drawLeft.setBounds(0, 0, drawLeft.getIntrinsicWidth(), drawLeft.getIntrinsicHeight());
        // 设置
        tipTV.setCompoundDrawables(drawLeft, null, null, null);
        tipTV.setCompoundDrawablePadding(paddingPx);

        // The window fills the parent, and its translucent dark background dims the activity
        // behind it. It is shown centred over the decor view.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The close button is visible only while AppState reports the guide as visible.
        closeBtn.setVisibility(AppState.getInstance().isGuideVisible() ? View.VISIBLE : View.GONE);

        // Set click listeners
        closeBtn.setOnClickListener(this);
        actionView.setOnClickListener(this);
        tipTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch does nothing if show was never called, because popupWindow is still null
        // then.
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

        // 领取/看视频
        else if (id == R.id.action) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    // onClose fires before onActionClick, so the listener sees the close step for
                    // every kind of tap.
                    listener.onClose();
                    listener.onActionClick(watchable);
                }
            }
        }

        // 特权
        else if (id == R.id.tip_info) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onClose();
                    listener.onTipClick(watchable);
                }
            }
        }
    }
}
