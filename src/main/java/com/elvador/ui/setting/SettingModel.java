/*
 * Declares no fields or methods; SettingPresenter creates one per instance.
 */
package com.elvador.ui.setting;

public class SettingModel {

}
