/*
 * Stand-in for com.yanzhenjie.permission.RuntimeRequest (AndPermission; no registry serves it
 * here), written from the project's callers.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A runtime permission request: start() runs the granted action at once when every permission is
 * already held (always below API 23); otherwise it asks through a headless fragment of the
 * activity and then runs the granted or the denied action. Without an activity to ask through,
 * the denied action runs.
 */
public class RuntimeRequest {
    private static final String FRAGMENT_TAG = "AndPermissionRequest";

    private final Context context;
    private String[] permissions = new String[0];
    private Action<List<String>> grantedAction;
    private Action<List<String>> deniedAction;

    RuntimeRequest(Context context) {
        this.context = context;
    }

    public RuntimeRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public RuntimeRequest onGranted(Action<List<String>> action) {
        this.grantedAction = action;
        return this;
    }

    public RuntimeRequest onDenied(Action<List<String>> action) {
        this.deniedAction = action;
        return this;
    }

    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || deniedPermissions().isEmpty()) {
            dispatch();
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            // The library would still show the dialog here, through a transparent activity of its
            // own; this stub does not ask and goes straight to dispatch.
            dispatch();
        }
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Runs the granted action when every permission is held, else the denied action with the
     * missing ones.
     */
    private void dispatch() {
        List<String> denied = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? new ArrayList<String>() : deniedPermissions();
        if (denied.isEmpty()) {
            if (grantedAction != null) {
                grantedAction.onAction(Arrays.asList(permissions));
            }
        } else if (deniedAction != null) {
            deniedAction.onAction(denied);
        }
    }

    /**
     * Asks for the permissions once it is created and removes itself when the answer comes.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1;
        RuntimeRequest request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated without its request (the process was restarted): nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            RuntimeRequest finished = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            finished.dispatch();
        }
    }
}
