/*
 * A subclass of AppCompatTextView that adds no behaviour. Its three constructors pass straight
 * through, so it works in code and in XML, with or without a style attribute.
 */
package com.lanlalor.framework.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextView extends AppCompatTextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
