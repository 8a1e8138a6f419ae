/*
 * Runs a fixed start-up order in onCreate and offers each step under two names, one forwarding to
 * the other, plus context and toast access for presenters.
 */
package com.elvador.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvador.utils.ToastUtils;

/**
 * Base screen: creates the presenter, sets the layout, then binds views and loads data.
 * Subclasses override one name of each hook; the other name forwards to it.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected T presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set up before setContentView, and views are bound only after both, so
        // initViews can use the layout and the presenter.
        recordStartTime();
        initPresenter();
        setContentView(getLayoutResId());
        initViews();
        initData();
    }

    public void recordStartTime() {
    }

    public void initPresenter() {
        createGameView();
    }

    public void createGameView() {
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    public int getLayoutId() {
        // A subclass must override getLayoutId or getLayoutResId, since 0 is not a layout
        // resource.
        return 0;
    }

    public void initViews() {
        initView();
    }

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
