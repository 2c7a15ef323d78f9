// Stand-in for the Facebook Audience Network SDK: the AdChoices mark of a native ad (a small grey square).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdChoicesView extends View {

    /** The mark's side in dp; it keeps this size under wrap_content, as the real mark does. */
    private static final int SIZE_DP = 16;

    public AdChoicesView(Context context, NativeBannerAd nativeAd, boolean expandable) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
