/*
 * Covers what happens when the app goes to the background or a notification arrives. Each test
 * resets the singletons and installs the Picasso provider under its authority. Alarms scheduled on
 * leaving are found by the notification id their saved intents carry. NotificationReceiver is then
 * called directly with that intent, as a fired alarm would call it. Later tests start the menu
 * from a notification's intent or open the unlock-timer dialog, and move the looper clock to watch
 * its countdown.
 */
package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.jalsario.smart.puzzles.dialog.DialogReturnReward;
import com.jalsario.smart.puzzles.dialog.DialogUnlockTimer;
import com.jalsario.smart.puzzles.game.MenuStart;
import com.jalsario.smart.puzzles.receiver.NotificationReceiver;
import com.jalsario.smart.puzzles.unlock.UnlockTimers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Leaving the app and coming back: timed unlocks, alarms, the receiver and the return reward. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        // The provider Android starts from the manifest before the app's code runs.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.jalsario.smart.puzzles.com.squareup.picasso");
    }

    /**
     * Matches an alarm by the notification id in its saved intent, not by PendingIntent request
     * code. An intent without the extra counts as id 0, and null is returned when nothing matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(int requestCode) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, 0) == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void backgroundSchedulesTimedUnlockAndReceiverPostsIt() {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        long before = System.currentTimeMillis();

        // Pausing and stopping sends the menu to the background, and the idle lets the alarm
        // scheduling it posts run.
        menu.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        // Loop (11) is still on its timer: an alarm for request code 32 at its unlock moment.
        ShadowAlarmManager.ScheduledAlarm loopAlarm = alarmFor(32);
        assertNotNull(loopAlarm);
        // The trigger time equals the game's unlock time from UnlockTimers and lies after the test
        // started.
        assertEquals(UnlockTimers.getUnlockTime(GameManager.getInstance().getGame(11)), loopAlarm.getTriggerAtMs());
        assertTrue(loopAlarm.getTriggerAtMs() > before);

        // The alarm fires: the receiver posts the notification under the same id.
        Intent fired = shadowOf(loopAlarm.operation).getSavedIntent();
        // Calling the receiver with the alarm's own saved intent stands in for the alarm going
        // off.
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 32, the same value the alarm carried.
        assertNotNull(shadowOf(nm).getNotification(32));
    }

    @Test
    public void notificationsSwitchedOffPostNothing() {
        // apply updates the in-memory preferences at once, so the receiver sees notifications
        // switched off.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("show_notifications", false).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, 32);
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted at all.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void returnNotificationOpensMenuWithReward() {
        // The return alarm (34) carries the game to give back; tapping the posted notification opens the menu.
        Intent fired = new Intent(RuntimeEnvironment.getApplication(), NotificationReceiver.class);
        fired.putExtra(NotificationReceiver.EXTRA_NOTIFICATION_ID, 34);
        fired.putExtra("unlocked_game_reward_notification_key_id", 13);
        // Besides posting under id 34, the receiver also unlocks game 13, as the next assertion
        // checks.
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(nm).getNotification(34);
        assertNotNull(posted);
        assertTrue(GameManager.getInstance().getUser().getUnlockedGameIds().contains(13));

        // The saved intent behind the notification is what a tap would start; it is used to build
        // the menu.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The dialog opens once the menu's background loading is done.
        MenuTest.countBackgroundTasks();
        Robolectric.buildActivity(MenuActivity.class, tap).setup();
        MenuTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message shows which dialog was latest if the check fails.
        assertTrue(String.valueOf(dialog), dialog instanceof DialogReturnReward);
    }

    @Test
    public void unlockTimerCountsDownAVideoCutsItAndThePassedGameOpens() throws Exception {
        // The menu takes taps once its background loading is done.
        MenuActivity menu = MenuStart.menu();
        // Game 11 is still on its timer, so tapping it shows the countdown dialog. That dialog
        // starts at "23:59" because just under 24 hours remain.
        MenuStart.tapGame(menu, 11);
        MenuTest.idle();
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer instanceof DialogUnlockTimer);
        TextView left = timer.findViewById(R.id.unlockTimer);
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("23:59"));

        // The rewarded video takes 6 hours off.
        timer.findViewById(R.id.tryDemoBtn).performClick();
        MenuTest.idle();
        // The dialog gets 1.1 s of looper time before its text is read. 17:59 is 23:59 less the
        // six hours the video removes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("17:59"));

        // Once the time has passed the dialog says so and the game's packs open.
        PreferenceManager.getDefaultSharedPreferences(menu).edit()
                .putLong("loop_unlockTime", System.currentTimeMillis() - 1000).apply();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(menu.getString(R.string.unlocked), left.getText().toString());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PacksActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("game_id_extra", -1));
        // The dialog's ticks stop there: nothing is left to run.
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
