/*
 * Shows the app's terms and privacy page. open starts the screen with fade transitions. onCreate
 * loads the url_privacy string into a WebView and hides the loading spinner once a page finishes,
 * and the toolbar's up arrow closes the screen.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanlalor.framework.activities.BaseActivity;
import com.crashlytics.android.Crashlytics;
import com.quatatix.popcornpelis.R;

import io.fabric.sdk.android.Fabric;

/**
 * TermsAndPolicies activity
 *
 */
public class TermsAndPoliciesActivity extends BaseActivity {



  public static void open(final BaseActivity parent) {

    // Open activity
    Intent intent = new Intent(parent, TermsAndPoliciesActivity.class);

    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(parent,
        android.R.anim.fade_in,
        android.R.anim.fade_out);

    Bundle bundle = optionsCompat.toBundle();

    // Set activity animation
    ActivityCompat.startActivity(parent, intent, bundle);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Fabric.with(this, new Crashlytics());
    WebView webview = (WebView) findViewById(R.id.webview);
    final ProgressBar prg = (ProgressBar) findViewById(R.id.progress_loading);
    // The progress bar is hidden on the first finished page load and nothing here shows it again,
    // including for later pages loaded in the same WebView.
    webview.setWebViewClient(new WebViewClient() {
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        prg.setVisibility(View.GONE);
      }
    });
    webview.loadUrl(getString(R.string.url_privacy));
  }
  @Override protected void onResume() {
    // Runs on every resume; when there is no support action bar, the null check skips the up arrow
    // and the title.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      setTitle(getString(R.string.terms_and_policies));
    }
    super.onResume();
  }

  @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {

      // android.R.id.home is the up arrow enabled in onResume, and it finishes this screen rather
      // than navigating to a parent activity.
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override protected int getLayoutResourceId() {
    return R.layout.activity_terms;
  }

  @Override protected int getAppBarId() {
    // Unlike the player screen, this screen returns real view ids for the app bar, toolbar and
    // title hooks.
    return R.id.toolbar_main;
  }

  @Override protected int getToolbarId() {
    return R.id.toolbar;
  }

  @Override protected int getToolbarTitleId() {
    return R.id.title;
  }

  @Override public int getImageId() {
    return 0;
  }

  @Override protected boolean hasAccount() {
    return false;
  }
}
