// Replacement for the DiscreteScrollView library: a horizontal RecyclerView that settles on one item
// and tells which adapter position it settled on.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library rejects any outside layout manager; this stub sets a plain LinearLayoutManager, and
 * setLayoutManager may replace it.
 */
public class DiscreteScrollView extends RecyclerView {
    private int currentItem;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(manager);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                View view = snapHelper.findSnapView(manager);
                if (newState == SCROLL_STATE_IDLE && view != null) {
                    currentItem = manager.getPosition(view);
                }
            }
        });
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
