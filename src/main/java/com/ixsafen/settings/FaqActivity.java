/*
 * Displays the FAQ page by loading the FAQ_ADDRESS constant into the WebView of the shared
 * web_view layout.
 */
package com.ixsafen.settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.constants.GeneralConstants;

public class FaqActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        final WebView mWebView = (WebView) findViewById(R.id.webview);

        // The page is loaded in onCreate, so it is loaded again each time the activity is
        // recreated.
        mWebView.loadUrl(GeneralConstants.FAQ_ADDRESS);
    }
}
