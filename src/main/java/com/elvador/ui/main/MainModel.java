/*
 * Empty model that MainPresenter creates; it holds no state or behaviour.
 */
package com.elvador.ui.main;

public class MainModel  {
}
