/*
 * Builds and posts system notifications for incoming socket messages. showNotification fills an
 * AcMain intent with navigation extras taken from the message's first recognised screen.
 * notificate then makes sure the channel exists on Android O and later, builds a notification from
 * the alert text, and posts it under an ID derived from the event code.
 */
package com.alrobex.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.models.EventsNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.socket.SocketMessage;

import java.util.Random;

class Notificator {

    /**
     * Used both to create the channel and to build each notification, so the two must match.
     */
    private static final String CHANNEL_ID = "com.dating.justmen";

    private Context mContext;
    private Random mRandom;
    private NotificationManager mNotificationManager;
    private String mAppName;

    Notificator() {
        mRandom = new Random();
        mContext = App.getContext();
        mAppName = mContext.getString(R.string.app_name);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void showNotification(PeopleAroundProfile peopleAroundProfile, EventsNode eventsNode, SocketMessage socketMessage) {
        Intent intent = new Intent(mContext, AcMain.class);
        // PendingIntent equality ignores extras, so a random request code keeps a new notification
        // from overwriting the extras of one already shown through FLAG_UPDATE_CURRENT.
        int requestCode = mRandom.nextInt(Integer.MAX_VALUE);

        // Only the first screen name that does not map to BackStack.DEFAULT adds extras. If none
        // does, the intent just opens AcMain.
        if (socketMessage.screens != null && socketMessage.screens.size() > 0) {
            for (String screenName : socketMessage.screens) {
                Constants.BackStack screen = Constants.BackStack.value(screenName);

                if (screen != Constants.BackStack.DEFAULT) {

                    // Without a profile, the sender's global id from the message is used instead.
                    intent.putExtra("profile_id", peopleAroundProfile == null ?
                            socketMessage.fromGlobalId : peopleAroundProfile.getId());

                    intent.putExtra("back_stack", screenName);
                    intent.putExtra("vip_feature", socketMessage.feature);
                    intent.putExtra("token", socketMessage.token);
                    intent.putExtra("intent_id", requestCode);
                    // The cast selects the Parcelable overload of putExtra.
                    intent.putExtra("event_node", (Parcelable) eventsNode);

                    break;
                }
            }
        }

        notificate(peopleAroundProfile, socketMessage,
                PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void notificate(PeopleAroundProfile peopleAroundProfile, SocketMessage socketMessage, PendingIntent pendingIntent) {
        // The channel is created only once, when the system does not already have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null &&
                mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            createNotificationChannel();
        }

        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);

        Integer eventId = socketMessage.e;

        notificationCompatBuilder.setContentIntent(pendingIntent);

        notificationCompatBuilder.setSmallIcon(R.drawable.ic_notification);


        notificationCompatBuilder.setTicker(socketMessage.alert);
        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setContentTitle(mAppName);
        notificationCompatBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(socketMessage.alert));
        notificationCompatBuilder.setContentText(socketMessage.alert);
        // Lights blink in the app's blue: 1000 ms on, 3000 ms off.
        notificationCompatBuilder.setLights(ContextCompat.getColor(mContext, R.color.app_base_blue), 1000, 3000);

        Notification notification = notificationCompatBuilder.build();
        // Vibration, sound and lights are added to the built Notification object itself.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (peopleAroundProfile != null && peopleAroundProfile.getPhotos().getMainPhotosEdge() != null) {
            notificationCompatBuilder.setContentTitle(mAppName);
            // Adding the profile id's hash gives each profile its own slot for the same event. For
            // example, event 5 with hash 100 posts as ID 105. Otherwise a new notification for the
            // same event replaces the last one.
            mNotificationManager.notify(eventId + peopleAroundProfile.getId().hashCode(), notification);
        } else {
            mNotificationManager.notify(eventId, notification);
        }
    }

    /**
     * Uses default importance and the app name as the user-visible channel name.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    mAppName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = mContext.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
