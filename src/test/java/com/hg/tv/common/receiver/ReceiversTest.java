/*
 * Drives the app's broadcast receivers under Robolectric by sending the intents their senders
 * would send: JPush message and notification-opened broadcasts, alarms set through AlarmTimer, and
 * the boot-completed broadcast. The push tests first deliver MESSAGE_RECEIVED, whose extra JSON
 * the receiver keeps in ShareData under a key built from the message id. They then deliver
 * NOTIFICATION_OPENED with the same id and check which activity was started and that the kept
 * extra was emptied. The reminder tests schedule an alarm, fire it through the shadow AlarmManager
 * and read the notification posted under the id AlarmTimer.changeAid gives. Every delivery is
 * followed by idling the main looper so the receiver has run before anything is asserted.
 */
package com.hg.tv.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AlarmTimer;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.hg.tv.view.NewDetailView;
import com.hg.tv.view.ViewVideoWeb;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

/** The app's broadcast receivers, driven by the broadcasts their senders send (JPush, alarms, boot). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends AppTestBase {
    /**
     * Article ids the test server's store knows: a video, a news article and a live item; the
     * payloads and reminders are built from the store's records for them.
     */
    private static final String VIDEO_AID = "5000000000000000101";
    private static final String NEWS_AID = "5000000000000000004";
    private static final String LIVE_AID = "5000000000000000202";

    /** A broadcast as the JPush client sends it to the app's receiver. */
    private static void push(String action, String msgId, String extra) {
        // The action is the JPush intent prefix plus the given suffix, and the category carries
        // the app's package name. The notification id 7 is fixed and no test checks it.
        Intent i = new Intent("cn.jpush.android.intent." + action).addCategory(app().getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", msgId).putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        // With a null extra the EXTRA key is left out, as the NOTIFICATION_OPENED broadcasts here
        // carry only the message id and rely on the extra kept from MESSAGE_RECEIVED.
        if (extra != null) {
            i.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app().sendBroadcast(i);
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver, so
        // callers can assert straight after push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(String msgId) {
        // Reads back what the receiver kept for msgId. The tests expect an empty string both for
        // an entry that was cleared after use and for one that was never stored.
        return new ShareData(app()).getValue("JPUSH_MESSAGE_EXTRA_MSG_ID" + msgId);
    }

    private static String pageUrl(String aid) {
        // The static page URL that push payloads and the live item carry, HTTP_BASE + "/page/aid/"
        // + aid.
        return Constants.HTTP_BASE + "/page/aid/" + aid;
    }

    @Test
    public void pushedVideoOpensTheVideoScreenWhenItsNotificationIsTapped() throws Exception {
        // isVideo "1" routes the opened notification to the video screen; the HLS address points
        // at the test server.
        String extra = new JSONObject().put("isVideo", "1").put("aid", VIDEO_AID).put("staticUrl", pageUrl(VIDEO_AID))
                .put("videoHls", server.baseUrl() + "/media/hls/" + VIDEO_AID + ".m3u8").toString();
        push("MESSAGE_RECEIVED", "m1", extra);
        assertEquals(extra, stored("m1"));

        push("NOTIFICATION_OPENED", "m1", null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(ViewVideoWeb.class.getName(), open.getComponent().getClassName());
        assertEquals(VIDEO_AID, open.getStringExtra("aid"));
        // The url handed to the video screen is the payload's staticUrl with one more path
        // segment, so the test pins that exact suffix.
        assertEquals(pageUrl(VIDEO_AID) + "/4616194016101269504", open.getStringExtra("url"));
        // The activity is started from a receiver rather than from an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once the notification has been opened, the kept extra is overwritten with an empty
        // string.
        assertEquals("", stored("m1"));
    }

    @Test
    public void pushedArticleOpensTheArticleWhenItsNotificationIsTapped() throws Exception {
        // isVideo "0" routes to the article screen; the title is taken from the store so it
        // matches the seeded article.
        String extra = new JSONObject().put("isVideo", "0").put("aid", NEWS_AID).put("staticUrl", pageUrl(NEWS_AID))
                .put("title", server.store().article(NEWS_AID).title).toString();
        push("MESSAGE_RECEIVED", "m2", extra);
        push("NOTIFICATION_OPENED", "m2", null);

        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewDetailView.class.getName(), open.getComponent().getClassName());
        NewInfo info = (NewInfo) open.getSerializableExtra("newInfo");
        assertEquals(NEWS_AID, info.getAid());
        // tmpShow "JPUSH" marks the NewInfo handed to the article screen as coming from a push.
        assertEquals("JPUSH", info.getTmpShow());
        assertEquals("", stored("m2"));
    }

    @Test
    public void registrationUnknownActionsAndUnknownMessagesOpenNothing() {
        // REGISTRATION with an empty id must store nothing. The unknown action is given straight
        // to onReceive, so it reaches the receiver whatever its intent filter says. "m4" was never
        // received, so opening it finds no extra.
        push("REGISTRATION", "", null);
        new JPushReceiver().onReceive(app(), new Intent("cn.jpush.android.intent.SOMETHING_NEW")
                .putExtra("cn.jpush.android.MSG_ID", "m3").putExtra("cn.jpush.android.EXTRA", "{\"aid\":\"1\"}"));
        push("NOTIFICATION_OPENED", "m4", null);
        // Nothing was kept for the unknown action's message, and none of the three broadcasts
        // started an activity.
        assertEquals("", stored("m3"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The live item as the video screen's reservation button hands it to the alarm. */
    private static NewInfo liveItem(String thumbnails) {
        NewInfo ni = new NewInfo();
        ni.setAid(LIVE_AID);
        ni.setTitle(server.store().article(LIVE_AID).title);
        // timeToLive is a string of epoch seconds one hour ahead: currentTimeMillis() / 1000 +
        // 3600.
        ni.setTimeToLive("" + (System.currentTimeMillis() / 1000 + 3600));
        ni.setStaticUrl(pageUrl(LIVE_AID));
        ni.setVideoHls(server.baseUrl() + "/media/hls/" + LIVE_AID + ".m3u8");
        ni.setThumbnails(thumbnails);
        return ni;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class));
    }

    /** Sets the reminder as the reservation does, lets it go off; returns the reminder posted. */
    private static Notification remind(NewInfo ni) {
        // A trigger time of 0 makes the alarm already due. The shadow AlarmManager still only
        // records it, so it has to be fired by hand.
        AlarmTimer.setAlarmTimer(app(), Constants.TIMER_ACTION, AlarmManager.RTC_WAKEUP, 0, ni);
        // Fires the alarm that was just scheduled, then idles so the receiver posts the
        // notification.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is derived from the aid by AlarmTimer.changeAid, so the lookup must
        // use the same function.
        return notifications().getNotification(AlarmTimer.changeAid(ni.getAid()));
    }

    @Test
    public void reminderIsPostedAndOpensTheLiveVideo() {
        NewInfo ni = liveItem(server.baseUrl() + "/static/img/live02.png");
        Notification n = remind(ni);
        // The title is a fixed reminder text and the body is the item's title.
        assertEquals("预约提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ni.getTitle(), n.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent reads the intent wrapped in the notification's PendingIntent without
        // sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ViewVideoWeb.class.getName(), open.getComponent().getClassName());
        assertEquals(LIVE_AID, open.getStringExtra("aid"));
        assertEquals(ni.getThumbnails(), open.getStringExtra("imgurl"));
        assertEquals(ni.getVideoHls(), open.getStringExtra("hls"));
        assertEquals(ni.getTimeToLive(), open.getStringExtra("timeToLive"));
        // The reminder passes show "4" along with the item's image, stream and start time.
        assertEquals("4", open.getStringExtra("show"));
    }

    @Test
    public void reminderForAnItemWithoutImageStillOpensIt() {
        // An empty thumbnails value still yields a working content intent, and the empty string is
        // passed through as imgurl.
        Notification n = remind(liveItem(""));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LIVE_AID, open.getStringExtra("aid"));
        assertEquals("", open.getStringExtra("imgurl"));
    }

    @Test
    public void repeatingAlarmOnlyLogsAndACancelledReminderIsGone() {
        // Sets a repeating alarm whose interval is 60000 ms, as the next assertion checks.
        AlarmTimer.setRepeatingAlarmTimer(app(), 1000, 60000, Constants.TIMER_ACTION_REPEATING, AlarmManager.RTC);
        ShadowAlarmManager.ScheduledAlarm repeating = alarms().peekNextScheduledAlarm();
        assertEquals(60000, repeating.getIntervalMs());
        alarms().fireAlarm(repeating);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the repeating alarm posts no notification.
        assertEquals(0, notifications().size());

        NewInfo ni = liveItem("");
        AlarmTimer.setAlarmTimer(app(), Constants.TIMER_ACTION, AlarmManager.RTC_WAKEUP, 60, ni);
        // Two alarms are now scheduled: the repeating one and the reminder.
        assertEquals(2, alarms().getScheduledAlarms().size());
        // Cancelling with the same action and item removes only the reminder. The one left has the
        // 60000 ms interval, so it is the repeating alarm.
        AlarmTimer.cancelAlarmTimer(app(), Constants.TIMER_ACTION, ni);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(60000, alarms().peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void bootSetsPushUpAgain() throws Exception {
        // Resets JPushInterface's private static initialized flag through reflection so that the
        // boot receiver's effect can be seen.
        Field initialized = JPushInterface.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Still false before the looper runs, which shows that initialisation happens in the
        // receiver and not in sendBroadcast.
        assertFalse(JPushInterface.isInitialized());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JPushInterface.isInitialized());
    }
}
