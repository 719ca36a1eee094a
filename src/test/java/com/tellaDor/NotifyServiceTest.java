/*
 * Tests NotifyService, which reads a JSON list of notifications from its start intent, schedules
 * each on a Timer and posts them through NotificationManager. Each test starts the service through
 * Robolectric with an intent from intent(), on top of the game activity that StartedGame launched
 * and resumed. Results are read from the lines the service writes to notify.txt, from the
 * notifications the shadow NotificationManager holds, and from whether a Timer refuses new tasks.
 * Most tests call showNotify directly, with a weekday list and quiet-hours bounds, to check each
 * rule that holds a notification back.
 */
package com.tellaDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pokercity.common.GetResId;
import com.pokercity.main.MyCocos2dxActivity;
import com.pokercity.main.StartedGame;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NotifyServiceTest extends StartedGame {
    /**
     * One notification at two times, with week "0", which passes on any day in these tests; the 59
     * s offset from intent() turns the times into 00:00:59 and 23:59:59.
     */
    static final String CONFIG = "{\"exclude\":\"\",\"notify\":[{\"msg\":\"Daily chips\",\"week\":\"0\",\"time\":\"00:00:00,23:59:00\"}]}";
    static final long HOUR = 3600 * 1000;

    /**
     * Each test's service controllers are kept here so that stopServices can destroy them when the
     * test ends.
     */
    final List<ServiceController<NotifyService>> started = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<NotifyService> service : started)
            service.destroy();
    }

    /**
     * timeOffset is in milliseconds and is added to each configured time, so 59000 moves 00:00:00
     * to 00:00:59; titleNotify becomes the notification title.
     */
    Intent intent(String config, boolean notifyWithNet, boolean notifyWhileGameRunning) {
        return new Intent(activity, NotifyService.class).putExtra("config", config)
                .putExtra("notifyWithNet", notifyWithNet).putExtra("isNotify_GameRunning", notifyWhileGameRunning)
                .putExtra("timeOffset", 59000L).putExtra("titleNotify", "Card Game");
    }

    NotifyService start(String config, boolean notifyWithNet, boolean notifyWhileGameRunning) {
        // create() runs onCreate, and startCommand(0, 1) makes the first start with start id 1;
        // the later direct onStart calls pass 2 and 3.
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class,
                intent(config, notifyWithNet, notifyWhileGameRunning)).create().startCommand(0, 1);
        started.add(service);
        return service.get();
    }

    static String notifyLog() throws Exception {
        // Reading throws if the service has not yet written its log.
        File log = new File(Environment.getExternalStorageDirectory(), "notify.txt");
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    static boolean cancelled(Timer timer) {
        try {
            // A cancelled java.util.Timer throws IllegalStateException on schedule, so this probe
            // task an hour away shows whether the timer was cancelled.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, HOUR);
            timer.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    List<Notification> posted() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Gives the wall-clock time in the default zone, shifted by fromNow milliseconds: at 14:30:00,
     * -HOUR gives 13:30:00.
     */
    static String timeOfDay(long fromNow) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    @Test
    public void startSchedulesEachTimeFirstDueTodayOrOncePassedTomorrow() throws Exception {
        start(CONFIG, true, true);

        // 00:00:59 has already passed today, so its first run falls tomorrow; 23:59:59 is still
        // ahead, so it is logged with today's date.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String log = notifyLog();
        assertTrue(log, log.contains("准备在" + new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 00:00:59通知Daily chips"));
        assertTrue(log, log.contains("准备在" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59通知Daily chips"));
    }

    @Test
    public void newStartReplacesTheScheduleAndAnEmptyConfigCancelsIt() {
        NotifyService service = start(CONFIG, true, true);
        Timer first = service.timer;
        // A second start with the same config cancels the first timer and makes a new one.
        service.onStart(intent(CONFIG, true, true), 2);
        assertTrue(cancelled(first));
        assertFalse(cancelled(service.timer));

        Timer second = service.timer;
        // An empty config cancels the timer that is running.
        service.onStart(intent("", true, true), 3);
        assertTrue(cancelled(second));
    }

    @Test
    public void configThatIsNotJsonIsLoggedAndSchedulesNothing() throws Exception {
        NotifyService service = start("daily at eight", true, true);
        // No timer is made, and the JSONException goes to the log.
        assertNull(service.timer);
        assertTrue(notifyLog().contains("org.json.JSONException"));
    }

    @Test
    public void notificationOpensTheGame() {
        // Week "0" and empty quiet hours let the notification through.
        start(CONFIG, true, true).showNotify("Daily chips", "0", "", "");

        Notification notification = posted().get(0);
        assertEquals("Card Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Daily chips", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(GetResId.getResId_Drawable(activity, "app_icon"), notification.getSmallIcon().getResId());
        assertEquals(MyCocos2dxActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void gameInFrontHoldsNotificationsBackWhenAsked() throws Exception {
        // With the last flag false, nothing is posted while the game is in front, and StartedGame
        // left the activity resumed.
        NotifyService service = start(CONFIG, true, false);
        service.showNotify("Daily chips", "0", "", "");
        assertTrue(posted().isEmpty());
        assertTrue(notifyLog().contains("在游戏中,不通知"));

        // Once paused, the game is no longer in front, so the same call posts.
        controller.pause();
        service.showNotify("Daily chips", "0", "", "");
        assertEquals(1, posted().size());
    }

    @Test
    public void weekdayMustBeListed() throws Exception {
        // Calendar counts 1 (Sunday) to 7 (Saturday), so today % 7 + 1 is tomorrow: Saturday, 7,
        // gives Sunday, 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        NotifyService service = start(CONFIG, true, true);
        service.showNotify("Daily chips", String.valueOf(today % 7 + 1), "", "");
        assertTrue(posted().isEmpty());
        assertTrue(notifyLog().contains("星期限制="));

        // Weekdays are a comma-separated list, and adding today lets the notification through.
        service.showNotify("Daily chips", (today % 7 + 1) + "," + today, "", "");
        assertEquals(1, posted().size());
    }

    @Test
    public void quietHoursHoldNotificationsBackAlsoPastMidnight() throws Exception {
        NotifyService service = start(CONFIG, true, true);
        // The span from an hour ago to an hour ahead contains now.
        service.showNotify("Daily chips", "0", timeOfDay(-HOUR), timeOfDay(HOUR));
        // A start after its end wraps past midnight: the span runs from an hour ago, through
        // midnight, to two hours ago, which is nearly the whole day and holds now.
        service.showNotify("Daily chips", "0", timeOfDay(-HOUR), timeOfDay(-2 * HOUR));
        assertTrue(posted().isEmpty());
        assertTrue(notifyLog().contains("时间段,不通知"));

        // A span starting an hour ahead leaves now outside, so this call posts.
        service.showNotify("Daily chips", "0", timeOfDay(HOUR), timeOfDay(2 * HOUR));
        assertEquals(1, posted().size());
    }

    @Test
    public void withoutNotifyWithNetOnlyAnOfflineDeviceIsNotified() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Robolectric's NetworkInfo lacks the type name that a device's has.
        Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(wifi, "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // With notifyWithNet false, notifications go out only without a network, and the active
        // network here is connected Wi-Fi.
        NotifyService service = start(CONFIG, false, true);
        service.showNotify("Daily chips", "0", "", "");
        assertTrue(posted().isEmpty());
        assertTrue(notifyLog().contains("有网络，不通知"));

        // No active network counts as offline, so the notification posts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        service.showNotify("Daily chips", "0", "", "");
        assertEquals(1, posted().size());
    }
}
