package com.lanlalor.framework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;

/**
 * Base screen part: inflates getLayoutResource(), then lets the screen set up its views in
 * onCreateView(Bundle). The host passes searches (onQueryResult) and back presses to it.
 */
public abstract class BaseFragment extends Fragment {

    private View root;

    protected abstract int getLayoutResource();

    protected abstract void onCreateView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutResource(), container, false);
        onCreateView(savedInstanceState);
        return root;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public BaseActivity getParent() {
        return (BaseActivity) getActivity();
    }

    /**
     * Screens that search override this; the base only logs the query.
     */
    public void onQueryResult(String query, boolean submitted) {
        CommonLogger.log(getClass().getSimpleName(), "query: " + query + " submitted: " + submitted, LogType.INFO);
    }

    /**
     * True when the screen used the press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
