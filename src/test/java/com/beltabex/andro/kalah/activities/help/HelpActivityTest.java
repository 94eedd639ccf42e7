/*
 * Builds the help screen and checks that its WebView loaded the help page from the assets, that
 * the page text names the font functions and the two JavaScript interfaces the app registers, that
 * the overlay's icons call the font functions, and that the registered interfaces start a mail and
 * the store page when called as the page's links would.
 */
package com.beltabex.andro.kalah.activities.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltabex.andro.kalah.Device;
import com.beltabex.andro.kalah.utils.EmailSender;
import com.beltabex.andro.kalah.utils.GooglePlayAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The help screen: the page from the assets, its font buttons and the page's calls into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsTheHelpPageWhoseOverlayChangesTheFontAndWhoseLinksCallTheApp() throws Exception {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Device.idle();
		ShadowWebView web = shadowOf(activity.helpWebView);
		assertEquals("file:///android_asset/help.html", web.getLastLoadedUrl());

		String page;
		// Reads the same asset the WebView was given, so the names are checked against the shipped
		// page.
		try (InputStream in = activity.getAssets().open("help.html")) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String part : new String[] {"function increaseFont()", "function decreaseFont()",
				"EmailSender.sendEmailToDeveloper()", "GooglePlayAO.openApplicationPage()",
				"Classic Kalah", "Oware", "SWAP"}) {
			assertTrue(part, page.contains(part));
		}

		// The overlay is the first child of the parent view's second child; a change to the
		// layout's nesting breaks this lookup.
		HelpFontSizeView overlay = (HelpFontSizeView) ((android.view.ViewGroup) activity.parentView.getChildAt(1)).getChildAt(0);
		// Icon 0 loads a javascript: URL calling increaseFont, icon 1 one calling decreaseFont.
		Device.tap(overlay, overlay.iconRect[0]);
		assertEquals("javascript:increaseFont();", web.getLastLoadedUrl());
		Device.tap(overlay, overlay.iconRect[1]);
		assertEquals("javascript:decreaseFont();", web.getLastLoadedUrl());

		((EmailSender) web.getJavascriptInterface("EmailSender")).sendEmailToDeveloper();
		// The mail is the intent wrapped in the started chooser.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertArrayEquals(new String[] {"developer@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		((GooglePlayAO) web.getJavascriptInterface("GooglePlayAO")).openApplicationPage();
		// The store scheme is tried first and no exception arises here, so it is the intent
		// recorded.
		assertEquals("market://details?id=com.beltabex.andro.kalah", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
