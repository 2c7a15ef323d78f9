/*
 * A Robolectric test: it clicks the real menu item on a fully set-up home activity and takes the
 * terms activity through Hosted's follow helper. It then reads the WebView's state through its
 * shadow, so no page is fetched.
 */
package com.quatatix.popcornpelis.ui.activity;

import android.view.View;
import android.webkit.WebView;

import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Terms from the home menu load url_privacy; the spinner hides when the page finishes. */
public class TermsAndPoliciesActivityTest extends Hosted {

    @Test
    public void termsFromHomeLoadThePrivacyPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_terms);
        TermsAndPoliciesActivity terms = follow(home, TermsAndPoliciesActivity.class);
        WebView web = terms.findViewById(R.id.webview);
        View spinner = terms.findViewById(R.id.progress_loading);
        assertEquals(text(R.string.url_privacy), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Robolectric does not run the page, so the finished callback is called by hand on the
        // client the activity set. The spinner must stay visible until then.
        shadowOf(web).getWebViewClient().onPageFinished(web, text(R.string.url_privacy));
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
