/*
 * Hosts a web page in a WebView built in code, and keeps every instance on one shared static stack
 * so pages can open new instances or close back through them. onCreate reads the required "url"
 * extra, pushes the instance, builds the layout, sets a shared user agent, attaches the chrome
 * client, web client and JavaScript bridge, then loads the URL. shouldOverrideUrl reads marker
 * words in navigated URLs to open a new instance for a result, send a URL back to the caller,
 * return to the bottom instance, or hand .apk links to another app. The reloadUrlOnResume and
 * reloadOnResume flags, which other instances can set, decide what onResume does when this
 * instance comes back to the front.
 */
package com.mivinex.pingke.module.integral;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mivinex.pingke.frame.activity.BaseTitleActivity;

import java.util.Stack;

public class CreditActivity extends BaseTitleActivity {
    protected String url;
    /**
     * Built on the first onCreate and reused by every later instance.
     */
    private static String userAgent;
    /**
     * Shared by all instances, with index 0 as the first one pushed. finishActivity and onDestroy
     * remove entries, and finishAbove pops them.
     */
    private static Stack<CreditActivity> activityStack;

    protected WebView webView;
    /**
     * Set on the bottom instance by a "dbbackrootrefresh" link, so that its onResume reloads its
     * intent URL.
     */
    protected Boolean reloadUrlOnResume = false;
    /**
     * Set by markOthersReload, so that onResume reloads the current page.
     */
    protected Boolean reloadOnResume = false;

    protected RelativeLayout rootLayout;
    ProgressBar progressBar;

    /**
     * Used as the request code for "dbnewopen" and as the result code for "dbbackrefresh".
     * onActivityResult accepts only result code 100.
     */
    private int requestCode = 100;

    protected void onPageLoaded(WebView view, String title) {
        setTitleText(title);
    }

    /**
     * Returns true when this method handled the URL. It returns false only for a URL that is not
     * http(s) and does not equal the starting URL.
     */
    protected boolean shouldOverrideUrl(WebView webView, String url) {
        boolean flag = false;
        String backUrl;
        if (this.url.equals(url)) {
            webView.loadUrl(url);
            flag = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = null;
            if (url.contains("dbnewopen")) {
                String newUrl = url.replace("dbnewopen", "none");
                intent = new Intent();
                intent.setClass(this, getClass());
                intent.putExtra("url", newUrl);
                startActivityForResult(intent, requestCode);
            } else if (url.contains("dbbackrefresh")) {
                // The rewritten URL goes back to the previous instance with result code 100, and
                // that instance loads it in onActivityResult.
                backUrl = url.replace("dbbackrefresh", "none");
                intent = new Intent();
                intent.putExtra("url", backUrl);
                setResult(requestCode, intent);
                finishActivity(this);
            } else if (url.contains("dbbackrootrefresh")) {
                backUrl = url.replace("dbbackrootrefresh", "none");
                // The only instance just closes. Otherwise the bottom instance is marked to reload
                // its intent URL, and every instance above it is finished.
                if (activityStack.size() == 1)
                    finishActivity(this);
                else {
                    activityStack.get(0).reloadUrlOnResume = true;
                    finishAbove();
                }
            } else if (url.contains("dbbackroot")) {
                url.replace("dbbackroot", "none");
                // Same as the branch above, but the bottom instance is not marked for a reload.
                // This test has to come before "dbback", whose marker this one contains.
                if (activityStack.size() == 1) {
                    finishActivity(this);
                }
                else
                    finishAbove();
            } else if (url.contains("dbback")) {
                backUrl = url.replace("dbback", "none");
                finishActivity(this);
            } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                Uri uri = Uri.parse(url);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(viewIntent);
                return true;
            } else {
                // A URL containing "autologin" makes every other instance reload its page when it
                // returns to the front.
                if (url.contains("autologin")) {
                    if (activityStack.size() > 0) {
                        markOthersReload();
                    }
                }
                webView.loadUrl(url);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Enables JavaScript, cookies, DOM storage, database and app cache, zoom and multiple windows.
     * It must run before onCreate sets the user agent and the clients, because it creates webView.
     */
    @SuppressLint("NewApi")
    protected void initWebView() {
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        // The plugin state is set only on API levels above FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * The ProgressBar is added after the WebView, so it draws centered on top of the page.
     */
    protected void initLayout() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.GRAY);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initWebView();
        rootLayout.addView(webView);
        progressBar = new ProgressBar(this);
        progressBar.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(progressBar, param);
    }

    /**
     * The activity leaves the stack before it finishes, so later stack-size checks no longer count
     * it. A null argument is ignored.
     */
    public void finishActivity(Activity activity)
    {
        if(activity == null)
        {
            return;
        }
        activityStack.remove(activity);
        activity.finish();
    }

    protected void closeWithResult() {
        // Result code 99 never matches the check in onActivityResult, so closing this way never
        // makes the caller load a URL.
        setResult(99, new android.content.Intent());
        finishActivity(this);
    }

    /**
     * Pops size − 1 entries from the top, leaving only index 0. With three instances, it finishes
     * the top two.
     */
    public void finishAbove() {
        int size = activityStack.size();
        for (int i = 0; i < size - 1; i++) {
            CreditActivity creditActivity = activityStack.pop();
            creditActivity.finish();
        }
    }

    public void markOthersReload() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) == this)
                continue;
            activityStack.get(i).reloadOnResume = true;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs only for result code 100 with a "url" extra. It clears reloadUrlOnResume because
        // onResume, which runs next, would otherwise replace this URL with the intent URL.
        if (resultCode == 100 && intent.getStringExtra("url") != null) {
            url = intent.getStringExtra("url");
            webView.loadUrl(url);
            reloadUrlOnResume = false;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.url = this.getIntent().getStringExtra("url");
        // Callers must supply the "url" extra, or creation fails.
        if (this.url == null) {
            throw new RuntimeException("url can't be blank");
        }
        // The stack is created on the first instance, and each new instance is pushed onto it.
        if (activityStack == null)
            activityStack = new Stack<CreditActivity>();
        activityStack.push(this);
        initLayout();
        setContentView(rootLayout);
        /** Add Title */
        setTitleText("积分兑换");

        if (userAgent == null)
            userAgent = webView.getSettings().getUserAgentString()
                    + " Duiba/" + "1.0.2";
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new CreditChromeClient(this));
        webView.setWebViewClient(new CreditWebViewClient(this));
        webView.addJavascriptInterface(new CreditJsBridge(this),
                "duiba_app");
        webView.loadUrl(this.url);
    }


    /**
     * The Back key closes this screen with result 99 instead of stepping back through web history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloading the intent URL takes priority over reloading the current page. If neither flag
        // is set, the page's onDBNewOpenBack hook runs if the page defines it, for example after a
        // "dbnewopen" child closes with Back.
        if (reloadUrlOnResume) {
            url = this.getIntent().getStringExtra("url");
            webView.loadUrl(url);
            reloadUrlOnResume = false;
        } else if (reloadOnResume) {
            webView.reload();
            reloadOnResume = false;
        } else {
            webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
        }
    }

    protected void onDestroy() {
        // Keeps the stack free of instances that the system destroys directly.
        activityStack.remove(this);
        super.onDestroy();
    }
}
