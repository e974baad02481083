/*
 * Displays the terms of service page by loading TOS_ADDRESS into a WebView, using the same
 * web_view layout as the FAQ screen.
 */
package com.ixsafen.settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.constants.GeneralConstants;

public class TermsActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        final WebView mWebView = (WebView) findViewById(R.id.webview);
        // The page is loaded in onCreate, so it is loaded again each time the activity is
        // recreated.
        mWebView.loadUrl(GeneralConstants.TOS_ADDRESS);
    }
}
