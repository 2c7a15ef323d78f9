/*
 * Shows alert banners on an activity through the Alerter builder. with stores the activity in a
 * static field and returns a new instance, so every show call on any instance uses the activity
 * from the latest with call, and with must run before show. The overloads take either string
 * resource ids or literal strings, and the icon variants add a drawable.
 */
package com.quatatix.popcornpelis.core.utils;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.alert.Alerter;

@SuppressLint("StaticFieldLeak")
public class MessageUtil {
    /**
     * Shared by all instances and replaced on each with call, so an instance made earlier shows
     * its alert on whichever activity was passed last.
     */
    private static BaseActivity context;

    public static MessageUtil with(BaseActivity ctx) {
        context = ctx;
        return new MessageUtil();
    }

    /**
     * titleId and bodyId are string resource ids, resolved through the stored activity; background
     * goes straight to setBackgroundColor.
     */
    public void show(int titleId, int bodyId, int background) {
        Alerter.create(context)
                .setTitle(context.getString(titleId))
                .setText(context.getString(bodyId))
                .setBackgroundColor(background)
                .show();
    }

    public void show(String title, String body, int background) {
        Alerter.create(context)
                .setTitle(title)
                .setText(body)
                .setBackgroundColor(background)
                .show();
    }

    /**
     * The icon variants also call setFilter(false, 0) and load the drawable for the resource id
     * icon through ContextCompat.
     */
    public void show(int titleId, int bodyId, int background, int icon) {
        Alerter.create(context)
                .setTitle(context.getString(titleId))
                .setText(context.getString(bodyId))
                .setBackgroundColor(background)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context,icon))
                .show();
    }

    public void show(String title, String body, int background, int icon) {
        Alerter.create(context)
                .setTitle(title)
                .setText(body)
                .setBackgroundColor(background)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context,icon))
                .show();
    }
}
