/*
 * Declares SubHelper, a class with no members, which SubPresenter instantiates in its constructor.
 */
package com.elvador.ui.sub;

public class SubHelper  {
}
