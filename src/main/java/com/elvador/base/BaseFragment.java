/*
 * Ties a one-time data load to two conditions that can arrive in either order: the view exists and
 * the page is visible. onViewCreated and setUserVisibleHint both try the load, and onDestroyView
 * resets both flags so a re-created view loads again.
 */
package com.elvador.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base tab page: inflates the layout, creates the presenter, binds views, and loads its data once,
 * when the page is first visible with its views in place.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {
    protected T presenter;
    private boolean viewReady = false;
    private boolean loaded = false;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Both presenter hooks run after inflation but before views are bound, so initViews can
        // reach the presenter.
        initPresenter();
        createPresenter();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // getUserVisibleHint is true by default, so a fragment outside a pager loads as soon as
        // its view is created.
        if (viewReady && !loaded && getUserVisibleHint()) {
            // Set before lazyLoad runs, so a hint change fired from inside the load cannot start a
            // second one.
            loaded = true;
            lazyLoad();
        }
    }

    public void initPresenter() {
    }

    public void createPresenter() {
    }

    protected void initViews(View view) {
        bindViews(view);
        initView(view);
        initView();
    }

    protected void bindViews(View view) {
    }

    protected void initView(View view) {
    }

    protected void initView() {
    }

    protected void lazyLoad() {
        initData();
    }

    protected void initData() {
    }
}
