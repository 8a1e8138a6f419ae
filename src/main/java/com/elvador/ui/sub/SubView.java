/*
 * Declares the view contract SubPresenter uses; it adds nothing to BaseView.
 */
package com.elvador.ui.sub;

import com.elvador.base.BaseView;

interface SubView extends BaseView {
}
