package dorsatia.main.server;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import tools.model.SurroundData;
import tools.utils.DBUtils;
import tools.utils.HttpUtils;
import tools.utils.MobileUtils;
import tools.utils.UiUtils;

import dorsatia.main.R;
import dorsatia.main.push.MyConstants;
import dorsatia.main.receiver.XReceiver;

/**
 * 推送服务：按保存的位置、距离、城市和推送类别向RequestPush拉取一条优惠并显示为通知，
 * 然后按推送间隔安排下一次；"不推送"时不再安排，免打扰时夜间不推送
 */
public class XService extends Service {

	/**
	 * This is shared static state that code run by doPostForResult can read and set. Two
	 * overlapping runs would overwrite each other's values.
	 */
	public static SurroundData data;
	public static DBUtils dbHelper;
	public static String xpushGps;
	public static String xpushDis;
	public static String xpushID;
	public static String xpushCity;

	// 免打扰的夜间时段：22点到次日8点
	private static final int NIGHT_START_HOUR = 22;
	private static final int NIGHT_END_HOUR = 8;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				push();
			}
		}.start();
		// The push chain is kept going by the alarm, not by the system restarting this service.
		return START_NOT_STICKY;
	}

	private void push() {
		dbHelper = new DBUtils(this);
		dbHelper.open();
		String timeGap = dbHelper.getSettingValue("timeGap");
		String nightPush = dbHelper.getSettingValue("nightPush");
		xpushGps = dbHelper.getSettingValue("GpsPosition");
		xpushDis = dbHelper.getSettingValue("distance");
		xpushID = dbHelper.getSettingValue("pushID");
		xpushCity = dbHelper.getSettingValue("city");

		// "不推送" ends the chain: no alarm is set, so nothing starts the service again.
		if (timeGap.equals("不推送")) {
			dbHelper.close();
			stopSelf();
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// The window wraps midnight, hence the OR: 22:00–23:59 and 00:00–07:59 count as night.
		boolean night = hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR;
		if (!(nightPush.equals("no") && night)) {
			// data is cleared first so an ad left from an earlier run is never shown again. It is
			// non-null afterwards only if the post set it.
			data = null;
			String xml = MobileUtils.CreateSshXml(this, MobileUtils.SSH_TYPE_GETAD, "", 0);
			HttpUtils.doPostForResult(this, HttpUtils.postPushUrl, xml, HttpUtils.PUSHTYPE);
			if (data != null) {
				Notification notification = UiUtils.getInstance(this).makeTipsNotification(data,
						R.drawable.ic_launcher, data.title, data.content);
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Offsetting by the ad ID gives each ad its own notification; the same ID replaces
				// the earlier one.
				manager.notify(MyConstants.NOTIFICATION_ID_START_1 + Integer.valueOf(data.ID), notification);
			}
		}
		dbHelper.close();

		// A non-numeric gap falls back to the default instead of ending the chain.
		int minutes = MyConstants.NEXT_TIME_DEFAULT;
		try {
			minutes = Integer.parseInt(timeGap);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, XReceiver.class);
		intent.setAction(MyConstants.BROADCASTRECEIVER_ACTION_2);
		// A fixed request code with no flags means each run replaces the pending alarm rather than
		// adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, MyConstants.ALARMMANAGER_PENDINGINTENT_ID, intent, 0);
		// The delay is measured from the hour check at the start of this run. RTC does not wake
		// the device, so the alarm fires at the first wake after that time.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis() + minutes * MyConstants.NEXT_TIME_UNIT, pendingIntent);
		stopSelf();
	}
}
