/*
 * Gets AsyncPause's outcome on the UI thread; false means the sleep was interrupted.
 */
package com.beltabex.andro.kalah.utils.async;

public interface PauseListener {

    void onPauseEnded(Boolean success);
}
