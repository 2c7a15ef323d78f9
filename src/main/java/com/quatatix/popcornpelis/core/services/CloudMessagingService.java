/*
 * Turns incoming Firebase messages into system notifications. onMessageReceived stores the
 * message's notification part and a new Session in fields, checks the notifications preference and
 * calls displayNotification. That method needs a non-null title, builds a PendingIntent to
 * MainActivity carrying the notification id and the Session, and posts the notification under a
 * random id. A message without a notification part, such as a data-only message, shows nothing.
 */
package com.quatatix.popcornpelis.core.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.models.Session;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quatatix.popcornpelis.R;
import com.quatatix.popcornpelis.ui.activity.MainActivity;

import java.util.Random;

public class CloudMessagingService extends FirebaseMessagingService {

    private static final String TAG = "CloudMessaging";

    /**
     * These fields are overwritten on every message, so they only hold the latest message's
     * values.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Session firebaseNotification;
    private RemoteMessage.Notification remoteNotification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) return;

        CommonLogger.log(TAG, remoteMessage.getFrom(), LogType.INFO);
        // A new Session from the no-arg constructor is made for each message and travels to
        // MainActivity as the notification extra; nothing from the message is copied into it here.
        firebaseNotification = new Session();
        remoteNotification  = remoteMessage.getNotification();

        // A missing preference counts as enabled, so notifications show until that key is set to
        // false.
        boolean notifications = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("com.lanlalor.mobile.framework:notifications", true);

        if(notifications) {
            displayNotification(remoteNotification, firebaseNotification);
        }
    }

    private void displayNotification(RemoteMessage.Notification remoteNotification, Session firebaseNotification) {

        // getNotification is null for data-only messages, which end here without a notification.
        if (remoteNotification == null) return;

        // A notification without a title is dropped even when it has a body.
        if (remoteNotification.getTitle() == null) return;

        // A random int, negative values included, gives each message its own notification slot
        // instead of replacing the previous one; two messages only collide if they draw the same
        // value.
        int notificationId = new Random().nextInt();
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.putExtra("notificationId", notificationId);
        intentMain.putExtra("notification", firebaseNotification);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as request code keeps each PendingIntent separate, and
        // FLAG_CANCEL_CURRENT replaces any earlier one that happens to share the code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intentMain, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once tapped; the sound is the device's default
        // notification tone.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(remoteNotification.getTitle())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        // Body text is optional; without it only the title shows.
        if (remoteNotification.getBody() != null) {
            notificationBuilder.setContentText(remoteNotification.getBody());
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
