/*
 * A blank SurfaceView that passes its first reported size to a Measurer, which must be the Context
 * it was built with, or the constructor's cast throws ClassCastException.
 */
package com.beltabex.andro.kalah.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class EmptySurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	Measurer measurer;
	boolean surfaceCreated = false;

	public EmptySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		measurer = (Measurer) context;
		getHolder().addCallback(this);
	}

	public EmptySurfaceView(Context context) {
		super(context);
		measurer = (Measurer) context;
		getHolder().addCallback(this);
	}

	/**
	 * Only the first size change is forwarded, because surfaceCreated is never reset and later
	 * resizes are ignored.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (!surfaceCreated) {
			surfaceCreated = true;
			measurer.process_measurment(this, width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
}
