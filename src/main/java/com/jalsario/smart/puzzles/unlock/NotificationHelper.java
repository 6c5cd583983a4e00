/*
 * Builds game notifications that open MenuActivity, and schedules them as AlarmManager broadcasts
 * to NotificationReceiver that carry the prepared Notification and its id as extras. A caller
 * first builds a Notification with one of the build methods, then passes it to
 * scheduleNotification or scheduleUnlockedGameNotification, and both register the "smart_channel"
 * channel before arming the alarm. One int requestCode links the steps: it is the alarm's
 * PendingIntent request code, the notification id extra, and the key cancelNotification uses to
 * find the pending alarm. Every call works through the App singleton's context, so the helper
 * keeps no Context of its own.
 */
package com.jalsario.smart.puzzles.unlock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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

public class NotificationHelper {

    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    static private NotificationHelper instance;


    private NotificationHelper() {
    }

    /**
     * The id "smart_channel" must match the channel id given to both builders below. This runs
     * before every scheduling call; creating a channel that already exists adds no second one and
     * only updates its name and description.
     */
    static private void createChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = App.getInstance().getString(R.string.channel_name);
            String description = App.getInstance().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("smart_channel", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = App.getInstance().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Sets a one-shot wall-clock alarm that wakes the device at time, in milliseconds since the
     * epoch. With FLAG_UPDATE_CURRENT a second call with the same requestCode reuses the
     * PendingIntent with the new extras, and AlarmManager replaces the earlier alarm for it, so
     * each requestCode has one pending alarm.
     */
    private void scheduleAlarm(Notification notification, long time, int requestCode) {
        Intent intent = new Intent(App.getInstance(), NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, requestCode);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the scheduled one so AlarmManager can match it. Intent
     * matching ignores extras, so only the receiver class and requestCode must agree, and the
     * notification argument does not change which alarm is cancelled. A notification already on
     * screen is left alone.
     */
    public void cancelNotification(Notification notification, int requestCode) {
        Intent intent = new Intent(App.getInstance(), NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, requestCode);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION, notification);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Builds the unlocked-game notification: a custom collapsed layout whose subtitle is
     * R.string.unlockgame__notification_title formatted with the game's name. Tapping it opens
     * MenuActivity with the game id in "unlocked_game_reward_notification_key_id".
     */
    public Notification buildUnlockedGameNotification(Game game) {
        Intent gameNotificationIntent = new Intent(App.getInstance(), MenuActivity.class);
        // The fixed 34 is both this extra and the request code below, so all notifications from
        // this method share one tap PendingIntent, and a later build overwrites the game id seen
        // by an earlier one still showing.
        gameNotificationIntent.putExtra("notification_key_id", 34);
        gameNotificationIntent.putExtra("unlocked_game_reward_notification_key_id", game.getId());
        gameNotificationIntent.putExtra("from_splash", false);

        // MenuActivity's declared parent stack is placed beneath it, so Back from the opened
        // screen goes through those parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(gameNotificationIntent);
        PendingIntent gameNotificationPendingIntent = stackBuilder.getPendingIntent(34, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        RemoteViews collapsedView = new RemoteViews(App.getInstance().getPackageName(),
                R.layout.view_collapsed_notification);
        collapsedView.setImageViewResource(R.id.icon, R.drawable.custom_notification_icon);
        collapsedView.setImageViewResource(R.id.texture, R.drawable.custom_notification_texture);
        collapsedView.setTextViewText(R.id.notification_title, App.getInstance().getString(R.string.app_name));
        // getName returns a string resource id, which is resolved here before formatting.
        collapsedView.setTextViewText(R.id.notification_subtitle, String.format(Locale.getDefault(),
                App.getInstance().getString(R.string.unlockgame__notification_title),
                App.getInstance().getString(game.getName())));

        NotificationCompat.Builder builderAppCompat;
        builderAppCompat = new NotificationCompat.Builder(App.getInstance(), "smart_channel");

        builderAppCompat.setSmallIcon(R.drawable.smart_puzzles_notification_icon);
        builderAppCompat.setContentIntent(gameNotificationPendingIntent);
        builderAppCompat.setAutoCancel(true);
        builderAppCompat.setCustomContentView(collapsedView);
        return builderAppCompat.build();
    }

    /**
     * Same notification as buildUnlockedGameNotification but without the game id extra. Here
     * requestCode is both the "notification_key_id" extra and the tap PendingIntent code, so
     * notifications built with different codes keep separate tap intents.
     */
    public Notification buildGameNotification(Game game, int requestCode) {
        // Intent to start the MenuActivity when the notification is tapped.
        Intent gameNotificationIntent = new Intent(App.getInstance(), MenuActivity.class);
        gameNotificationIntent.putExtra("from_splash", false);
        gameNotificationIntent.putExtra("notification_key_id", requestCode);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(gameNotificationIntent);
        PendingIntent gameNotificationPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        RemoteViews collapsedView = new RemoteViews(App.getInstance().getPackageName(),
                R.layout.view_collapsed_notification);
        collapsedView.setImageViewResource(R.id.icon, R.drawable.custom_notification_icon);
        collapsedView.setImageViewResource(R.id.texture, R.drawable.custom_notification_texture);
        collapsedView.setTextViewText(R.id.notification_title, App.getInstance().getString(R.string.app_name));
        collapsedView.setTextViewText(R.id.notification_subtitle, String.format(Locale.getDefault(),
                App.getInstance().getString(R.string.unlockgame__notification_title),
                App.getInstance().getString(game.getName())));

        NotificationCompat.Builder builderAppCompat;
        builderAppCompat = new NotificationCompat.Builder(App.getInstance(), "smart_channel");

        builderAppCompat.setSmallIcon(R.drawable.smart_puzzles_notification_icon);
        builderAppCompat.setContentIntent(gameNotificationPendingIntent);
        builderAppCompat.setAutoCancel(true);
        builderAppCompat.setCustomContentView(collapsedView);
        return builderAppCompat.build();
    }

    public void scheduleNotification(Notification notification, long time, int requestCode) {
        createChannel();
        scheduleAlarm(notification, time, requestCode);
    }

    /**
     * Schedules like scheduleAlarm, but also puts the game id on the broadcast intent. The id is
     * only an extra, so this alarm has the same identity as one set by scheduleNotification with
     * the same requestCode and replaces it, and cancelNotification with that code cancels it.
     */
    public void scheduleUnlockedGameNotification(Notification notification, Game game, long time, int requestCode) {
        createChannel();
        Intent intent = new Intent(App.getInstance(), NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, requestCode);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION, notification);
        intent.putExtra("unlocked_game_reward_notification_key_id", game.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }
}
