/*
 * Logs the user out by wiping local state and relaunching the app in a new process. logout sets
 * the logged_out flag and calls restartApp, which clears all default shared preferences, removes
 * accounts via SecurityManager, finishes the task's activities, writes the flag again, schedules
 * MainActivity with a force_logout extra through AlarmManager and exits the process.
 */
package com.quatatix.popcornpelis.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.managers.SecurityManager;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import java.util.Random;

public class AccountUtil {

    public static void logout(BaseActivity activity) {

        if (activity == null) return;

        // This write is wiped by the clear in restartApp, which therefore sets the flag again
        // itself.
        setLoggedOut(activity, true);
        restartApp(new SecurityManager(activity), activity);
    }

    public static void setLoggedOut(BaseActivity activity, boolean value) {

        if (activity == null) return;

        // commit writes synchronously, which matters because restartApp ends the process right
        // after its writes, leaving no time for an asynchronous apply.
        PreferenceManager.getDefaultSharedPreferences(activity
                .getApplicationContext())
                .edit()
                .putBoolean("com.lanlalor.mobile.framework.account:logged_out", value)
                .commit();
    }

    public static boolean isLoggedOut(BaseActivity activity) {

        // Defaults to false when the key is absent; unlike the setters, this method requires a
        // non-null activity.
        return PreferenceManager.getDefaultSharedPreferences(activity
                .getApplicationContext())
                .getBoolean("com.lanlalor.mobile.framework.account:logged_out", false);
    }

    public static void restartApp(SecurityManager securityManager, BaseActivity activity) {

        if (activity == null) return;

        // Clears every key in the default preferences, including ones other classes keep there
        // such as the notifications and gcm flags.
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().clear().commit();

        securityManager.removeAccounts();
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity before the process ends.
        ActivityCompat.finishAffinity(activity);
        Intent mStartActivity = new Intent(activity, MainActivity.class);
        mStartActivity.putExtra( "com.lanlalor.mobile.framework:force_logout", true);

        // Written after the clear above so the logged_out flag survives into the relaunched app.
        setLoggedOut(activity, true);

        // A random request code with FLAG_CANCEL_CURRENT gives a fresh PendingIntent for each
        // restart.
        int mPendingIntentId = new Random().nextInt();
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires one millisecond from now, after System.exit below has ended the process,
        // and starts MainActivity again.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1, mPendingIntent);
        // Ends the process immediately, so no caller code after restartApp runs.
        System.exit(0);
    }


}
