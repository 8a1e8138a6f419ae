/*
 * Declares no fields or methods and carries no share-screen state.
 */
package com.elvador.ui.share;

public class ShareModel {

}
