/*
 * Builds share intents from methods that page script can call through @JavascriptInterface. One
 * method addresses the developer and the other carries text for a friend. Both read GameStrings
 * fields, which stay null until KalahStrings.initStrings has run, and both open a system chooser
 * through the held Activity.
 */
package com.beltabex.andro.kalah.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class EmailSender {

	Activity activity;
	
	public EmailSender (Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void sendEmailToDeveloper () {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				KalahStrings.GameStrings.developerEmailSubject);
		// EXTRA_EMAIL takes a String[], so the single address is wrapped in an array, and the
		// message/rfc822 type narrows the chooser to apps that handle email.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { KalahStrings.GameStrings.developerEmailTo });
		emailIntent.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(emailIntent, KalahStrings.GameStrings.emailClientPrompt));
	}
	
	@JavascriptInterface
	public void sendEmailToFriend () {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				KalahStrings.GameStrings.friendEmailSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				KalahStrings.GameStrings.friendEmailText);
		emailIntent.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(emailIntent, KalahStrings.GameStrings.howToShare));
	}

}
