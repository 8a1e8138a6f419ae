/*
 * Shows a dialog prefilled with today's date as yyyyMMdd and, on confirm, checks whether a preview
 * exists for the typed date. It builds a URL from NetworkUtils.zipUrlFormat and sends a HEAD
 * request through a lazily built OkHttp client. It then stores that URL under the "PREVIEWDATA"
 * preference on status 200, or an empty string otherwise. If the host activity is still alive, it
 * shows a toast and dismisses. The constructors inflate the views before onCreate runs, and
 * onCreate then widens the window to full screen width.
 */
package com.elvador.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.AppState;

import com.elvador.utils.NetworkUtils;
import com.elvador.utils.PrefsUtils;
import com.elvador.utils.ToastUtils;
import com.core.color.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class DatePreviewDialog extends Dialog {
    private EditText dateInput;
    private Button sureButton;
    private OkHttpClient httpClient;

    public DatePreviewDialog(@NonNull Context context) {
        this(context, 0);
    }


    /**
     * Builds the client on first use and then reuses it for every request; each call is capped at
     * 10 seconds end to end, and the interceptor logs full request and response bodies.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).addInterceptor(interceptor).build();
        }
        return httpClient;
    }

    /**
     * 初始化方法
     */
    private void initView(Context context) {

        // The view is inflated without a parent because setContentView attaches it to the dialog's
        // window.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_preview_date, null);
        setContentView(contentView);

        dateInput = contentView.findViewById(R.id.et_date);
        // Create a SimpleDateFormat with the desired date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Format the current date and assign it to the EditText
        String currentDate = dateFormat.format(new Date());
        dateInput.setText(currentDate);

        sureButton = contentView.findViewById(R.id.sure);
        // The constructor's context is kept for the callbacks, which treat it as the host
        // Activity.
        sureButton.setOnClickListener(v -> requestPreview(context, v));
    }

    private void requestPreview(Context activity, View view) {
        String date = dateInput.getText().toString();
        // Empty input returns without a request and leaves the stored preference as it was; any
        // other text is put into the URL exactly as typed, without checking that it is eight
        // digits.
        if (TextUtils.isEmpty(dateInput.getText())) {
            return;
        }
        String previewUrl = String.format(NetworkUtils.zipUrlFormat, date);

        // A HEAD request only asks whether the resource exists, so no body is downloaded.
        Request request = new Request.Builder().url(previewUrl).head().build();
        // enqueue runs the callbacks on an OkHttp background thread, which is why the toasts are
        // posted through runOnUiThread.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed request clears the stored value so an earlier preview URL does not
                // remain.
                PrefsUtils.putPref(AppState.getInstance().getContext(), "PREVIEWDATA", "");
                // The preference is written before this check, so it is updated even when the
                // activity is null, finishing or destroyed and the toast and dismiss are skipped.
                if (activity == null || ((Activity) activity).isFinishing() || ((Activity) activity).isDestroyed()) {
                    return;
                }
                ((Activity) activity).runOnUiThread(() -> ToastUtils.showToast(AppState.getInstance().getContext(), "No PreData !"));
                dismiss();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only status 200 counts as available; any other final code, such as 404 or 204,
                // stores an empty string.
                if (response.code() == 200) {
                    PrefsUtils.putPref(AppState.getInstance().getContext(), "PREVIEWDATA", previewUrl);
                } else {
                    PrefsUtils.putPref(AppState.getInstance().getContext(), "PREVIEWDATA", "");
                }

                if (activity == null || ((Activity) activity).isFinishing() || ((Activity) activity).isDestroyed()) {
                    return;
                }
                ((Activity) activity).runOnUiThread(() -> ToastUtils.showToast(AppState.getInstance().getContext(), response.code() == 200 ? "Get PreData Success !" : "No PreData !"));
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 设置该属性，dialog宽度可以铺满屏幕
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Passing 0 as themeResId makes Dialog use the context's default dialog theme; initView runs
     * here, so the views exist before show().
     */
    public DatePreviewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }
}
