/*
 * Binds WebActivity's WebView, ProgressBar and TextView by id and clears them in unbind().
 */
package com.talreria.bobo.activity;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class WebActivityBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  public WebActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The ids are webview and progressBar. The quoted strings passed to the Finder name the field,
    // not the id, and show up only in error messages.
    target.webView = finder.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mTvCheck = finder.findRequiredViewAsType(source, R.id.tv_check, "field 'mTvCheck'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.progressBar = null;
    target.mTvCheck = null;

    this.target = null;
  }
}
