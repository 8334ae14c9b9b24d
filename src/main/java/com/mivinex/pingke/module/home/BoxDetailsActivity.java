/*
 * Opens the page named by the intent's "url" extra in a WebView with JavaScript on, using cached
 * content before the network when it can, and a DetailsWebViewClient handling navigation. When
 * there is no extras bundle or no "url" key, nothing is loaded and the WebView stays empty.
 */
package com.mivinex.pingke.module.home;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talreria.bobo.R;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;

/**
 * 更多详情界面
 *
 */
public class BoxDetailsActivity extends BaseTitleActivity {
    
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initWebView();
        // initWebView must run first, since this call uses the webView field it sets.
        loadUrlFromIntent();
    }
    
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new DetailsWebViewClient(this));
    }
    
    /**
     * 通过url访问
     */
    private void loadUrlFromIntent() {
    	Bundle extras = getIntent().getExtras();
		// Checking for null extras first avoids a crash when the activity is started without any
		// extras.
		if (extras != null && extras.containsKey("url")) {
			String url = extras.getString("url");
			webView.loadUrl(url);
		}
    }
}
