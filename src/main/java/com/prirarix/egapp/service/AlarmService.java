/*
 * Checks for a new alarm each time the service is started and, when one is found, posts a
 * notification with sound that opens EGApp10 with the extra fromAlarm set. onCreate builds one
 * Notification that every polling thread reuses, so showNotification is synchronized. Each
 * PollingThread asks AlarmDao once and then stops the service for its own start id.
 */
package com.prirarix.egapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.prirarix.egapp.EGApp10;
import com.prirarix.egapp.R;
import com.prirarix.egapp.dao.AlarmDao;
import com.prirarix.egapp.dao.AlarmType;
import com.prirarix.egapp.util.Constants;

public class AlarmService extends Service {

	public static final String ACTION = "com.prirarix.egapp.service.AlarmService";
	private Notification notification;
	private NotificationManager notiManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start calls.
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(Constants.Tag, "AlarmService created");
		// This must run before any polling thread exists, because showNotification uses both
		// fields it sets.
		initNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(Constants.Tag, "AlarmService start");
		// Each start call launches a fresh thread that checks once and ends; nothing repeats here.
		// The service stops itself after the check of its latest start.
		new PollingThread(startId).start();
	}

	private void initNotification() {
		notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = "设备提示";
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * Synchronized because overlapping threads set the time and event info on the one shared
	 * notification.
	 */
	private synchronized void showNotification(AlarmType alarmType) {
		notification.when = System.currentTimeMillis();

		Intent i = new Intent(this, EGApp10.class);
		i.putExtra("fromAlarm", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
				Intent.FLAG_ACTIVITY_NEW_TASK);

		String msg = "EG设备有" + alarmType.description();

		notification.setLatestEventInfo(this, "EG设备告警提示", msg, pendingIntent);
		// With the fixed id 0, a newer alarm replaces the shown notification instead of adding
		// another.
		notiManager.notify(0, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(Constants.Tag, "PollingService destroy");
	}

	class PollingThread extends Thread {
		private final int startId;

		PollingThread(int startId) {
			this.startId = startId;
		}

		@Override
		public void run() {
			try {
				Log.v(Constants.Tag, "Polling...");
				AlarmDao adao = new AlarmDao();
				AlarmType alarmType = adao.checkHasNewAlarm();
				if (alarmType != AlarmType.WARN_TYPE_NONE) {
					Log.v(Constants.Tag, "New Message");
					showNotification(alarmType);
				}
			} catch (Exception e) {
				Log.e(Constants.Tag, e.toString());
			}
			stopSelf(startId);
		}
	}

}
