/*
 * Display modes GamePresenter switches between for SVG and plain images.
 */
package com.elvador.ui.game;

import com.elvador.base.BaseView;

public interface SvgGameView extends BaseView {
    void showSvgMode();
    void showImageMode();
}
