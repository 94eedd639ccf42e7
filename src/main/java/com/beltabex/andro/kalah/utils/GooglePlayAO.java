package com.beltabex.andro.kalah.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Opens this application's page in the store, where it can be rated.
 */
public class GooglePlayAO {

	Activity activity;
	
	public GooglePlayAO (Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void openApplicationPage () {
		String id = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException e) {
			// No store app: the same page in a browser.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
		}
	}

}
