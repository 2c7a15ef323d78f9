/*
 * Feeds RemoteMessage objects to CloudMessagingService and reads back what the shadow
 * NotificationManager holds. It also follows device-token registration from the start of home,
 * through CloudMessagingRegistrationService, into the shared server's device map. A notification
 * appears only with a title and with the notifications preference not switched off. Registration
 * leaves a flag under GCM that is true after a token is sent and false when there is no token.
 */
package com.quatatix.popcornpelis.core.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.quatatix.popcornpelis.Hosted;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pushed messages become notifications; the device's token is registered with the server. */
public class CloudMessagingTest extends Hosted {

    /**
     * Preference key of the registration flag. It is set true once a token is sent and false when
     * there is none.
     */
    private static final String GCM = "com.lanlalor.mobile.framework:gcm";

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushShowsANotificationOpeningHome() {
        Robolectric.setupService(CloudMessagingService.class)
                .onMessageReceived(new RemoteMessage("server", new RemoteMessage.Notification("Estreno", "Ya en cartelera")));
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Estreno", shadowOf(shown).getContentTitle().toString());
        assertEquals("Ya en cartelera", shadowOf(shown).getContentText().toString());
        // The PendingIntent's saved intent must target MainActivity, so tapping the notification
        // opens home.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noNotificationWithoutTitleOrWhenSwitchedOff() {
        CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
        // A message with no title and a message with no notification payload are both ignored.
        // Then switching the preference off suppresses even a complete message, leaving zero
        // shown.
        service.onMessageReceived(new RemoteMessage("server", new RemoteMessage.Notification(null, "body")));
        service.onMessageReceived(new RemoteMessage("server", null));
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putBoolean("com.lanlalor.mobile.framework:notifications", false).commit();
        service.onMessageReceived(new RemoteMessage("server", new RemoteMessage.Notification("Estreno", "body")));
        assertEquals(0, notifications().size());
    }

    @Test
    public void homeRegistersTheDeviceTokenWithTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID so the server stores the token under a known key, device-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FirebaseInstanceId.setToken("token-a");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home only starts the registration service, and Robolectric does not run started
        // services. The test therefore builds the service and calls onHandleIntent with that same
        // intent.
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(CloudMessagingRegistrationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(CloudMessagingRegistrationService.class, start).create().get().onHandleIntent(start);
        // The token is posted in the background, so await polls the server's map until it appears.
        await(() -> "token-a".equals(server.devices().get("device-1")));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(GCM, false));
        // A refreshed token must replace the old one under the same device id.
        FirebaseInstanceId.setToken("token-b");
        Robolectric.setupService(CloudMessagingInstanceIdService.class).onTokenRefresh();
        await(() -> "token-b".equals(server.devices().get("device-1")));
    }

    @Test
    public void withoutTokenNothingIsPostedAndTheFlagIsFalse() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean(GCM, true).commit();
        FirebaseInstanceId.setToken(null);
        // The server and its request log are shared across tests, so earlier POST /devices entries
        // are counted first and only new ones are compared.
        int posts = Collections.frequency(server.requests(), "POST /devices");
        Robolectric.setupService(CloudMessagingInstanceIdService.class).onTokenRefresh();
        // A null intent still runs registration, which without a token must clear the flag.
        Robolectric.buildService(CloudMessagingRegistrationService.class).create().get().onHandleIntent(null);
        // Gives any background post 300 ms to reach the server before checking that none was made.
        idleFor(300);
        assertFalse(prefs.getBoolean(GCM, true));
        assertEquals(posts, Collections.frequency(server.requests(), "POST /devices"));
    }
}
