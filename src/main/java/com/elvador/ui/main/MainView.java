/*
 * Package-private view contract for the home screen; it adds nothing to BaseView.
 */
package com.elvador.ui.main;

import com.elvador.base.BaseView;

interface MainView extends BaseView {
}
