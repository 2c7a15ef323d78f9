/*
 * Registers an account, opens home and taps the logout menu item, which ends in System.exit. A
 * temporary SecurityManager turns that exit into an exception so the test can check what logout
 * left behind. Afterwards the GCM flag must be gone, logged_out must be set, no account may
 * remain, home must be finishing, and an alarm must be scheduled to reopen MainActivity with
 * force_logout.
 */
package com.quatatix.popcornpelis.core.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;

import com.lanlalor.framework.managers.SecurityManager;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign out from the home menu clears preferences and accounts, then restarts home with force_logout. */
public class AccountUtilTest extends Hosted {

    @Test
    public void logoutFromHomeClearsAndRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With an account registered, home is expected to show the logout item.
        new SecurityManager(app).registerAccount("ana@mail.test", "token", new Bundle());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("com.lanlalor.mobile.framework:gcm", true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).isVisible());

        java.lang.SecurityManager before = System.getSecurityManager();
        // Every permission check passes so the test keeps running. Only checkExit throws, turning
        // System.exit into a SecurityException whose message records the exit status.
        System.setSecurityManager(new java.lang.SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            shadowOf(home).clickMenuItem(R.id.action_logout);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests never run under the blocking manager, even when
            // the click fails some other way.
            System.setSecurityManager(before);
        }
        assertFalse(prefs.contains("com.lanlalor.mobile.framework:gcm"));
        assertTrue(prefs.getBoolean("com.lanlalor.mobile.framework.account:logged_out", false));
        assertFalse(new SecurityManager(app).isLogged());
        assertTrue(home.isFinishing());
        // The restart is read from the next scheduled alarm's PendingIntent. Logout must therefore
        // schedule it through AlarmManager instead of starting the activity directly.
        Intent restart = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("com.lanlalor.mobile.framework:force_logout", false));
    }
}
