/*
 * Shows the help guide, a local asset named by the app strings, in a WebView with JavaScript on,
 * so page scripts can call the EmailSender and GooglePlayAO objects registered on it. A font-size
 * control sits over the top-right corner and holds the same WebView, so its taps can run script in
 * the page. Page console messages go to the debug log.
 */
package com.beltabex.andro.kalah.activities.help;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.utils.EmailSender;
import com.beltabex.andro.kalah.utils.GooglePlayAO;
import com.beltabex.andro.kalah.utils.KalahStrings;

public class HelpActivity extends Activity {
	
	WebView helpWebView;
	FrameLayout parentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The help file name is among the strings; a process restored on this screen has not
		// loaded them yet.
		KalahStrings.initStrings(this);
		// The no-title request must come before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		parentView = (FrameLayout)findViewById(R.id.helpMain);
		helpWebView = new WebView(this);
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("MyApplication", consoleMessage.message() + " -- From line "
						   + consoleMessage.lineNumber() + " of "
						   + consoleMessage.sourceId() );
				return true;
			}
		});
		parentView.addView(helpWebView);
		// A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
		// them to another app.
		helpWebView.setWebViewClient(new WebViewClient());
		helpWebView.getSettings().setJavaScriptEnabled(true);
		// Each object is reachable from page script under the name given as the second argument.
		helpWebView.addJavascriptInterface(new EmailSender(this), "EmailSender");
		helpWebView.addJavascriptInterface(new GooglePlayAO(this), "GooglePlayAO");
		helpWebView.loadUrl("file:///android_asset/"+KalahStrings.AppStrings.helpFileName);
		LinearLayout helpLL = new LinearLayout(this);
		HelpFontSizeView fontSizeView=new HelpFontSizeView(this);
		fontSizeView.helpView=helpWebView;
		// place the font size controls at the right edge of the screen
		int x = getResources().getDisplayMetrics().widthPixels-fontSizeView.viewWidth,y=0;
		helpLL.setPadding(x, y, 0, 0);
		// This is added after the WebView, so the FrameLayout draws the controls on top of the
		// page.
		parentView.addView(helpLL);
		helpLL.addView(fontSizeView);
	}

	static class ActivityChromeClient extends WebChromeClient
	{

		final HelpActivity activity;

		ActivityChromeClient(HelpActivity activity)
		{
			super();
			this.activity = activity;
		}
	}
	
}
