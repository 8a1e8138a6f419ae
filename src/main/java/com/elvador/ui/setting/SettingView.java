/*
 * Package-private settings view contract that adds nothing beyond BaseView.
 */
package com.elvador.ui.setting;

import com.elvador.base.BaseView;

interface SettingView extends BaseView {

}
