package com.alrenor.origincolor.ui.game.custom;

import com.elvador.base.BaseView;

/**
 * svg state listener
 */
public interface SvgStateListener extends BaseView {

    /**
     * complete reporter
     */
    void onComplete();

    /**
     * incomplete reporter
     */
    void onIncomplete();
}
