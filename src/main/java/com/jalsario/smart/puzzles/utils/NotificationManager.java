/*
 * Builds the game-unlock and return-reward notifications and schedules or cancels their delivery
 * through AlarmManager. A NotificationReceiver broadcast receives each notification together with
 * its id as Intent extras. Callers get the single instance through get(), build a Notification
 * with one of the getter methods, and then pass it to a schedule method along with an epoch time
 * and an id. That id is also the request code of the PendingIntent, so the same id is needed later
 * to cancel the alarm. Both scheduling paths create the notification channel first, and the built
 * notifications post to that channel.
 */
package com.jalsario.smart.puzzles.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.receiver.NotificationReceiver;

import java.util.Locale;

public class NotificationManager {
    private static final String GAME_UNLOCK_CHANNEL_ID = "smart_channel";

    /**
     * Each id is also the request code of the alarm's PendingIntent, so the ids must stay distinct
     * or a new alarm replaces another one.
     */
    public static final int UNLOCKED_LOOP_GAME_NOTIFICATION_ID = 32;
    public static final int UNLOCKED_MAZE_GAME_NOTIFICATION_ID = 36;
    public static final int UNLOCKED_ROPE_GAME_NOTIFICATION_ID = 35;
    public static final int RETURN_REWARD_NOTIFICATION_ID = 34;

    private static NotificationManager sInstance;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static NotificationManager get() {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }

        return sInstance;
    }

    private NotificationManager() {
    }

    /**
     * Creates the channel before setting the alarm, so the channel exists when the receiver later
     * posts the notification.
     */
    public void scheduleGameNotification(Notification gameUnlockedNotification, long notificationTime, int gameNotificationId) {
        createNotificationChannel();
        scheduleNotification(gameUnlockedNotification, notificationTime, gameNotificationId);
    }

    /**
     * Works like scheduleNotification but also passes the game id as an extra, so the receiver
     * knows which game the reward is for.
     */
    public void scheduleReturnNotification(Notification rewardUnlockedGameNotification, Game game, long notificationTime, int notificationId) {
        createNotificationChannel();
        Intent notificationIntent = new Intent(App.getInstance(), NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION, rewardUnlockedGameNotification);
        notificationIntent.putExtra("unlocked_game_reward_notification_key_id", game.getId());
        // PendingIntent equality ignores extras, so a second call with the same id and receiver
        // matches this PendingIntent. FLAG_UPDATE_CURRENT then replaces its extras, and
        // AlarmManager.set replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP wakes the device at wall-clock time; set() may deliver the alarm late
            // because the platform can batch it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingIntent);
        }
    }

    private void scheduleNotification(Notification notification, long time, int unlockedGameNotificationId) {
        Intent notificationIntent = new Intent(App.getInstance(), NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, unlockedGameNotificationId);
        notificationIntent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), unlockedGameNotificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }

    }

    /**
     * Rebuilds a PendingIntent equal to the scheduled one: same receiver class and same request
     * code. The extras do not affect that match, so the notification argument only refreshes the
     * extras before the cancel.
     */
    public void cancelNotification(Notification notification, int notificationId) {
        Intent notificationIntent = new Intent(App.getInstance(), NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), notificationId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * The content intent opens MenuActivity on top of its declared parent stack, with from_splash
     * set to false and the notification id attached.
     */
    public Notification getUnlockedGameNotification(Game game, int unlockedGameNotificationId) {
        Intent intent = new Intent(App.getInstance(), MenuActivity.class);
        intent.putExtra("from_splash", false);
        intent.putExtra("notification_key_id", unlockedGameNotificationId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(intent);
        // Using the notification id as the request code keeps each game's tap intent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite one game's extras with another's.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(unlockedGameNotificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        RemoteViews collapsedView = new RemoteViews(App.getInstance().getPackageName(), R.layout.view_collapsed_notification);
        collapsedView.setImageViewResource(R.id.icon, R.drawable.custom_notification_icon);
        collapsedView.setImageViewResource(R.id.texture, R.drawable.custom_notification_texture);
        collapsedView.setTextViewText(R.id.notification_title, App.getInstance().getString(R.string.app_name));
        // game.getName() goes to getString, so it must be a string resource id; its text fills the
        // format string of the unlock title.
        collapsedView.setTextViewText(R.id.notification_subtitle, String.format(Locale.getDefault(), App.getInstance().getString(R.string.unlockgame__notification_title), App.getInstance().getString(game.getName())));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), GAME_UNLOCK_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.smart_puzzles_notification_icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setCustomContentView(collapsedView);

        return builder.build();
    }

    /**
     * Builds the same custom view as the unlock notification, but the tap intent also carries the
     * rewarded game's id.
     */
    public Notification getReturnRewardNotification(Game game) {
        Intent intent = new Intent(App.getInstance(), MenuActivity.class);
        intent.putExtra("notification_key_id", RETURN_REWARD_NOTIFICATION_ID);
        intent.putExtra("unlocked_game_reward_notification_key_id", game.getId());
        intent.putExtra("from_splash", false);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(App.getInstance());
        taskStackBuilder.addParentStack(MenuActivity.class);
        taskStackBuilder.addNextIntent(intent);
        // The request code here is always RETURN_REWARD_NOTIFICATION_ID, so each call replaces the
        // extras of the previous return-reward tap intent, including the game id.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(RETURN_REWARD_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        RemoteViews collapsedView = new RemoteViews(App.getInstance().getPackageName(), R.layout.view_collapsed_notification);
        collapsedView.setImageViewResource(R.id.icon, R.drawable.custom_notification_icon);
        collapsedView.setImageViewResource(R.id.texture, R.drawable.custom_notification_texture);
        collapsedView.setTextViewText(R.id.notification_title, App.getInstance().getString(R.string.app_name));
        collapsedView.setTextViewText(R.id.notification_subtitle, String.format(Locale.getDefault(), App.getInstance().getString(R.string.unlockgame__notification_title), App.getInstance().getString(game.getName())));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), GAME_UNLOCK_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.smart_puzzles_notification_icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setCustomContentView(collapsedView);
        return builder.build();
    }

    /**
     * Channels exist only from API 26 on, so older versions skip this. Creating a channel with an
     * id that already exists does not make a duplicate, which is why calling this before every
     * schedule is harmless.
     */
    private static void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = App.getInstance().getString(R.string.channel_name);
            String description = App.getInstance().getString(R.string.channel_description);
            NotificationChannel notificationChannel = new NotificationChannel(GAME_UNLOCK_CHANNEL_ID, name, android.app.NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(description);
            android.app.NotificationManager notificationManager = App.getInstance().getSystemService(android.app.NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
