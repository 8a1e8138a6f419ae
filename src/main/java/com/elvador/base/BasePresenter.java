package com.elvador.base;

/**
 * Marker for the presenters the base screens hold.
 */
public interface BasePresenter {
}
