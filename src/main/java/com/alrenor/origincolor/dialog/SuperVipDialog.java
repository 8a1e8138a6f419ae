/*
 * Dialog offering a discounted purchase under a thirty-minute countdown. onCreate inflates the
 * layout, highlights part of the offer text and wires the buy and decline buttons to
 * SuperVipListener. It also starts a CountDownTimer that writes minutes and seconds into two views
 * and closes the dialog when time runs out. A dismiss listener cancels the timer, so closing the
 * dialog by any route stops the ticks. The listener can be set at any time before a tap, because
 * the buttons read the field when clicked.
 */
package com.alrenor.origincolor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.color.by.number.art.R;

public class SuperVipDialog extends Dialog {
    private Activity activity;
    private CountDownTimer countDownTimer;

    private TextView timeMinView, timeSecView, vipDescView, notBuyView;

    SuperVipListener listener;

    public SuperVipDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }

    // 自定义监听器
    public interface SuperVipListener {
        void onCancel();
        void onBuy();
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", while 12 stays "12".
     */
    private  String padTwoDigits(int num) {
        String value = String.valueOf(num);
        return value.length() == 1 ? "0" + value : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_super_vip);

        timeMinView = findViewById(R.id.time_min);
        timeSecView = findViewById(R.id.time_sec);
        vipDescView = findViewById(R.id.vip_desc);
        notBuyView = findViewById(R.id.not_buy);

        SpannableString ss = new SpannableString("Only Now! 50% off \nfor the first year.");

        int textSizeSp = 26;
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSizeSp, true);  // flag: true 表示 value 为 sp, false 为 pixel
        int colorCode = Color.parseColor("#F9FB6E");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorCode);
        // Characters 9 to 17 cover " 50% off" (from the space after the exclamation mark through
        // the last f). Those characters get the 26sp size and the yellow colour.
        // INCLUSIVE_EXCLUSIVE means text inserted at index 9 would also take the spans.
        ss.setSpan(absoluteSizeSpan, 9, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan, 9, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        vipDescView.setText(ss);

        findViewById(R.id.bt_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy reports to the listener before dismissing; the decline button below does the
                // reverse.
                if (listener != null) {
                    listener.onBuy();
                }
                dismiss();
            }
        });

        // 设置下划线
        notBuyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        notBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Thirty minutes (1,800,000 ms) with one tick per second. For example, 1,234,567 ms left
        // gives 1234567 / 60000 = 20 minutes and 1234 % 60 = 34 seconds, shown as "20" and "34".
        // The first tick shows "30" and "00".
        countDownTimer = new CountDownTimer(30 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 计算剩余的分钟数和秒数
                int minutes = (int) (millisUntilFinished / 60000);
                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                // 更新 UI

                timeMinView.setText(padTwoDigits(minutes));
                timeSecView.setText(padTwoDigits(seconds));
            }

            @Override
            public void onFinish() {
                // Dismisses only while the owning activity is alive, so the dialog is not
                // dismissed against a finishing or destroyed window.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    dismiss();
                }
            }
        }.start();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling and nulling here stops the ticks after any dismissal, including the
                // timer's own dismiss in onFinish.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });

        // Outside touches no longer close the dialog. The back key still cancels it by default,
        // which fires the dismiss listener but not SuperVipListener.onCancel.
        setCanceledOnTouchOutside(false);
    }

    public void setOnBuySuperVipListener(SuperVipListener listener) {
        this.listener = listener;
    }
}
