/*
 * A subclass of AppCompatEditText that adds no behaviour. Its three constructors pass straight to
 * the parent, so it can be inflated from XML with or without a default style attribute.
 */
package com.lanlalor.framework.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditText extends AppCompatEditText {
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
