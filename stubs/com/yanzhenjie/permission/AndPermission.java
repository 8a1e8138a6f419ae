/*
 * Stand-in for com.yanzhenjie.permission.AndPermission (AndPermission; no registry serves it here),
 * written from the project's callers.
 */
package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Entry point: AndPermission.with(context).runtime() starts a runtime permission request.
 */
public class AndPermission {
    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(context);
    }
}
