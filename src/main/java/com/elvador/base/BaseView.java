/*
 * Lets presenters get a Context without holding the screen type.
 */
package com.elvador.base;

import android.content.Context;

/**
 * View side of a presenter: presenters reach the screen's context through it.
 */
public interface BaseView {
    Context getContext();
}
