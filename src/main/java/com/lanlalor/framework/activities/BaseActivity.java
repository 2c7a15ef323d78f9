package com.lanlalor.framework.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.fragments.BaseFragment;
import com.lanlalor.framework.managers.SecurityManager;

/**
 * Base screen: sets the layout and, where the screen names one, the toolbar as the action bar.
 * The toolbar's own title view (getToolbarTitleId) shows the title; an image in the app bar
 * (getImageId) stands in the default title's place. Back goes to the shown BaseFragment first.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private SecurityManager securityManager;
    private TextView toolbarTitle;

    protected abstract int getLayoutResourceId();

    protected abstract int getAppBarId();

    protected abstract int getToolbarId();

    protected abstract int getToolbarTitleId();

    public abstract int getImageId();

    /**
     * True for screens that work with the signed-in account; their SecurityManager is made in
     * onCreate. It does not require an account.
     */
    protected abstract boolean hasAccount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        if (hasAccount()) securityManager = new SecurityManager(this);

        // The bar's views are looked up in the app bar when the layout has it.
        View bar = getAppBarId() != 0 ? findViewById(getAppBarId()) : null;
        if (bar == null) bar = getWindow().getDecorView();

        if (getToolbarId() != 0) {
            Toolbar toolbar = (Toolbar) bar.findViewById(getToolbarId());
            setSupportActionBar(toolbar);
            if (getToolbarTitleId() != 0) toolbarTitle = (TextView) toolbar.findViewById(getToolbarTitleId());
        }
        View image = getImageId() != 0 ? bar.findViewById(getImageId()) : null;
        if (image != null) image.setVisibility(View.VISIBLE);
        if (getSupportActionBar() != null && (toolbarTitle != null || image != null))
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbarTitle != null) toolbarTitle.setText(title);
    }

    public SecurityManager getSecurityManager() {
        if (securityManager == null) securityManager = new SecurityManager(this);
        return securityManager;
    }

    /**
     * "close" rebuilds the options menu, so an open search collapses.
     */
    public void suggestions(String[] suggestions) {
        if (suggestions.length > 0 && "close".equals(suggestions[0])) invalidateOptionsMenu();
    }

    /**
     * Screens that search override this; the base only logs the query.
     */
    public void onQueryResult(String query, boolean submitted) {
        CommonLogger.log(getClass().getSimpleName(), "query: " + query + " submitted: " + submitted, LogType.INFO);
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible() && fragment.getUserVisibleHint()
                    && ((BaseFragment) fragment).onBackPressed())
                return;
        }
        super.onBackPressed();
    }
}
