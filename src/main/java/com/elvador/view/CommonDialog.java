package com.elvador.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Plain confirmation dialog; the caller supplies the content view.
 */
public class CommonDialog extends BaseDialog {

    public CommonDialog(@NonNull Context context) {
        super(context);
    }
}
