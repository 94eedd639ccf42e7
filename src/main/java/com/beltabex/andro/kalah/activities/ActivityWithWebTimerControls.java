/*
 * Base activity that resumes WebView timers on creation and tracks their state, so each pause or
 * resume call acts only when the state actually changes. These timers are process-wide, so a
 * throwaway WebView is enough to toggle them.
 */
package com.beltabex.andro.kalah.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ActivityWithWebTimerControls extends Activity{
	private boolean timersOn = false;
	
	public final void resumeWebTimers() {
		if (!timersOn) {
			new WebView(this).resumeTimers();
			timersOn = true;
		}
	}
	
	public final void pauseWebTimers() {
		if (timersOn) {
			new WebView(this).pauseTimers();
			timersOn = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeWebTimers();
	}
	
	
}
