/*
 * Callback that ActionButton invokes, if set, on the UI thread after a completed press.
 */
package com.beltabex.andro.kalah.look_and_feel;

import android.view.View;

public interface ActionButtonListener {
	void onActionButtonPressed(ActionButton actionButton, View view);
}
