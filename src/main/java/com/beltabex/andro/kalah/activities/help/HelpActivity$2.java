package com.beltabex.andro.kalah.activities.help;

import android.webkit.WebChromeClient;

/**
 * Keeps a reference to the enclosing activity and overrides nothing of WebChromeClient.
 */
class HelpActivity$2 extends WebChromeClient
{

    final HelpActivity this$0;

    HelpActivity$2(HelpActivity activity)
    {
        super();
        this$0 = activity;
    }
}
