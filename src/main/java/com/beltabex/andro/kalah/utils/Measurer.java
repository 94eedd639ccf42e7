/*
 * Callback that receives a view's measured width and height, as EmptySurfaceView reports them.
 */
package com.beltabex.andro.kalah.utils;

import android.view.View;

public interface Measurer {
	
	public void process_measurment (View view, int width, int height);

}
