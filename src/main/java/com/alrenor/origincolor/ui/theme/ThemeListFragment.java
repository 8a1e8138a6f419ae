/*
 * Lists themes and couples the list's scrolling to the host main screen. Every scroll delta is
 * forwarded to the host's drag handling, and when scrolling settles the host animates back to
 * home. Clicking a theme opens its content screen, and it also grants the reward flag when neither
 * ads nor ad removal apply.
 */
package com.alrenor.origincolor.ui.theme;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.AppState;
import lib.app.ui.main.theme.BaseThemeFragment;

import com.elvador.bean.ThemeBean;
import com.alrenor.origincolor.ui.main.OriginMainActivity;

public class ThemeListFragment extends BaseThemeFragment {

    /**
     * Throws instead of returning null, so the idle-scroll handler fails loudly outside
     * `OriginMainActivity`.
     */
    private OriginMainActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OriginMainActivity) {
            return (OriginMainActivity) activity;
        }
        throw new RuntimeException("Can not find host activity");
    }

    /**
     * Unlike `getHostActivity`, this silently skips any other host, so scroll events never throw.
     */
    private void forwardScroll(int dy) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OriginMainActivity) {
            ((OriginMainActivity) activity).dragBy(dy);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers the animation, so dragging and flinging do not
                // repeatedly restart it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getHostActivity().animateToHome();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("luck onScrolled", "recyclerView dx: " + dx + " dy: " + dy);
                forwardScroll(dy);
            }
        });
    }

    @Override
    public void onThemeClick(ThemeBean bean) {
        // Both branches open the same screen; only the first also sets the reward-granted flag.
        if (!AppState.getInstance().isAdsSupported() && !AppState.getInstance().isAdsRemovable()) {
            OriginThemeContentActivity.start(getActivity(), bean);
            AppState.getInstance().setRewardGranted(true);
        } else {
            OriginThemeContentActivity.start(getActivity(), bean);
        }

    }
}
