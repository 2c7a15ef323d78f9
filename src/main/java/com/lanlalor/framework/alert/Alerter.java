/*
 * Builds and shows a temporary top banner. The setters only store values and return the same
 * Alerter for chaining, and show() reads them at that moment to build a vertical LinearLayout
 * holding an optional icon, a bold white title and white text. The banner is added to the
 * activity's content frame at the top, and a delayed post removes it from the same frame after
 * DURATION. Each show() call adds a new banner, so calling it twice stacks two.
 */
package com.lanlalor.framework.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlalor.framework.views.TextView;

/**
 * A banner (title, text, optional icon) over the top of the activity's content that goes away by
 * itself after DURATION ms.
 */
public class Alerter {

    /**
     * Milliseconds, so 3 seconds counted from show().
     */
    private static final long DURATION = 3000;

    private final Activity activity;
    private String title;
    private String text;
    private int backgroundColorRes;
    private boolean filter;
    private int filterColor;
    private Drawable icon;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * colorRes is a colour resource id.
     */
    public Alerter setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /**
     * When enabled, the icon is tinted with color (a colour value).
     */
    public Alerter setFilter(boolean enabled, int color) {
        this.filter = enabled;
        this.filterColor = color;
        return this;
    }

    public Alerter setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final LinearLayout banner = new LinearLayout(activity);
        // 16 dp in pixels; for example, density 2.0 gives 32 px. The same value is used for the
        // padding on all sides and for the elevation.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        ViewCompat.setElevation(banner, padding);
        // Zero means setBackgroundColor was never called, so the banner gets no background colour.
        if (backgroundColorRes != 0)
            banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));

        if (icon != null) {
            ImageView image = new ImageView(activity);
            image.setImageDrawable(icon);
            // The tint only applies when an icon was set, and filterColor is a colour value, not a
            // resource id.
            if (filter) image.setColorFilter(filterColor);
            banner.addView(image);
        }
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        banner.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        banner.addView(textView);

        // Gravity.TOP through FrameLayout params pins the banner to the top. Added as the last
        // child, it draws over the existing content.
        content.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Posted on the banner itself, so removal runs on the main thread DURATION ms after
        // show().
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(banner);
            }
        }, DURATION);
    }
}
