package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import dorsatia.main.server.XService;
import dorsatia.main.surround.BenefitsDataActivity;
import tools.utils.DBUtils;

/** Job 11: push notifications. */
public class PushTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sets the device's time zone so that its clock shows this hour now. */
	private static void setHour(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Worked example: hour 12 at 14:00 UTC gives (12 - 14 + 24) % 24 = 22, so GMT+22:00 reads
		// 12:00. The +24 keeps negative differences in range, so the offset is always 0 to 23
		// hours east.
		int offset = (hour - utc.get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
	}

	/**
	 * setHour changes the JVM-wide default zone, so the zone is put back after each test.
	 */
	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	/** Runs the push service once, as the alarm's broadcast started it, until it stops itself. */
	private static XService runService(Intent intent) {
		ServiceController<XService> service = Robolectric.buildService(XService.class, intent).create().startCommand(0, 1);
		// Each run of the service ends with the service stopping itself, so that stop marks the
		// end of the run.
		assertTrue(Launcher.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
		return service.get();
	}

	@Test
	public void theNearbyAlarmRunsThePushWhoseNotificationOpensTheDetails() throws Exception {
		setHour(12);
		startApp();
		ShadowAlarmManager.ScheduledAlarm first = alarms().getNextScheduledAlarm();
		// The first push alarm is set about 10 s after start, with a 1 s tolerance.
		assertEquals(System.currentTimeMillis() + 10000, first.triggerAtTime, 1000);
		newProcess(); // the alarm may come after the app's process has ended
		// The alarm's PendingIntent is sent as the system would send it. Its broadcast starts the
		// service that is picked up below.
		first.operation.send(app, 0, null, null, null);
		Launcher.idle();
		runService(shadowOf(app).getNextStartedService());

		String request = standIns.requests("/discount/RequestPush.do").get(0);
		assertTrue(request.contains("<GpsPosition>116.452457,39.908227</GpsPosition><Distance>1000</Distance>"
				+ "<ClassifyNumbers>001001,001018</ClassifyNumbers><City>北京</City>"));
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("蜀香阁火锅国贸店", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// After a push, the next run is set timeGap minutes later; the default timeGap is 5.
		assertEquals(System.currentTimeMillis() + 5 * 60000, alarms().getNextScheduledAlarm().triggerAtTime, 1000);

		DorsaTiaActivity.instance = null; // the app is no longer running
		newProcess();
		shown.contentIntent.send(app, 0, null, null, null);
		Launcher.idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		// The details screen learns it was opened from a notification through smsType "isPush".
		// Its coupon request then carries Push 1.
		assertEquals("isPush", open.getStringExtra("smsType"));
		BenefitsDataActivity details = Robolectric.buildActivity(BenefitsDataActivity.class, open).setup().get();
		assertEquals("蜀香阁火锅国贸店", text(details.getWindow().getDecorView(), R.id.title));
		askCoupon(details, "13800138000");
		assertTrue(standIns.requests("/discount/RequestGetDiscount.do").get(0).contains("<MobileNumber>13800138000</MobileNumber>"
				+ "<ShopCity>北京</ShopCity><Push>1</Push>"));
	}

	@Test
	public void noPushStopsTheRunsDoNotDisturbHoldsThemAtNightAndTheIntervalSetsTheNext() {
		startApp();
		// getNextScheduledAlarm removes the alarm set by startApp, so the later checks see only
		// alarms set by the runs.
		alarms().getNextScheduledAlarm();
		DBUtils db = DorsaTiaActivity.getInstance().dbHelper;
		db.update("timeGap", "不推送");
		// With "不推送" a run schedules no further alarm.
		runService(null);
		assertNull(alarms().peekNextScheduledAlarm());

		db.update("timeGap", "10");
		// At 23:00, with nightPush still "no", the run sends no request but still sets the next
		// run 10 minutes on.
		setHour(23);
		runService(null);
		assertEquals(0, standIns.requests("/discount/RequestPush.do").size());
		assertEquals(System.currentTimeMillis() + 10 * 60000, alarms().getNextScheduledAlarm().triggerAtTime, 1000);

		// With nightPush "yes", the same 23:00 run asks the server and shows the notification.
		db.update("nightPush", "yes");
		runService(null);
		assertEquals(1, standIns.requests("/discount/RequestPush.do").size());
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
	}
}
