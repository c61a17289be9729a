/*
 * Tests AlarmService against EgDevice. Before each test the device starts with admin/secret, and
 * CliEngine points at it with matching credentials. Each test adds alarm lines, starts the service
 * through AppRunner so that its poll finishes, and inspects notification 0, whose text is built
 * from the AlarmType descriptions.
 */
package com.prirarix.egapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prirarix.egapp.AppRunner;
import com.prirarix.egapp.EGApp10;
import com.prirarix.egapp.util.CliEngine;

import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.EgDevice;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private EgDevice device;
	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	@Before
	public void startDevice() throws Exception {
		device = new EgDevice("admin", "secret");
		CliEngine.setUrl(device.url());
		CliEngine.setAuth(Base64.getEncoder().encodeToString("admin:secret".getBytes()));
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	@After
	public void stopDevice() {
		device.stop();
	}

	@Test
	public void newAlarmPostsNotificationOnceAndFurtherAlarmItsOwn() throws Exception {
		// This line holds no keyword, so AlarmDao records it and skips it; the CPU line after it
		// makes the notification.
		device.addAlarm("2026-12-15 10:00:00 configuration saved by admin");
		device.addAlarm("2026-12-15 10:00:01 CPU usage 95% over threshold 80%");
		AppRunner.startAlarmService();

		Notification notification = notifications.getNotification(0);
		assertEquals("设备提示", notification.tickerText);
		assertEquals("EG设备告警提示", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// "EG设备有" followed by the description of WARN_TYPE_CPU.
		assertEquals("EG设备有CPU利用率过高告警", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		manager.cancelAll();
		// After cancelAll the same two lines are polled again, but both are already recorded, so
		// nothing new is posted.
		AppRunner.startAlarmService();
		assertNull(notifications.getNotification(0));

		// Only this LINK line is unseen, so the next poll posts it with its own description.
		device.addAlarm("2026-12-15 10:05:00 LINK GigabitEthernet 0/1 down");
		AppRunner.startAlarmService();
		assertEquals("EG设备有接口断开告警",
				notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void refusedLoginPostsNothing() throws Exception {
		device.addAlarm("2026-12-15 11:00:00 ATTACK ARP spoofing from 192.0.2.7");
		// A wrong password makes the device answer 401, so the request fails, AlarmDao reports no
		// alarm and the ATTACK line posts nothing.
		CliEngine.setAuth(Base64.getEncoder().encodeToString("admin:wrong".getBytes()));
		AppRunner.startAlarmService();
		assertNull(notifications.getNotification(0));
	}

	@Test
	public void tappingNotificationOpensAppFromAlarm() throws Exception {
		device.addAlarm("2026-12-15 12:00:00 MEMORY usage 92% over threshold 85%");
		AppRunner.startAlarmService();
		// send starts the activity the PendingIntent wraps, and the shadow application captures
		// the started intent.
		notifications.getNotification(0).contentIntent.send();
		Intent tapped = shadowOf(app).getNextStartedActivity();

		// The first path is a cold start with the tapped intent, which must set the alarm flag
		// until clearAlarmInitFlag resets it.
		EGApp10 opened = AppRunner.launch(tapped);
		assertTrue(opened.fromAlarmNotify());
		opened.clearAlarmInitFlag();
		assertFalse(opened.fromAlarmNotify());

		// The second path is an activity already running that receives the tap through newIntent,
		// which must set the flag too.
		ActivityController<EGApp10> running = Robolectric.buildActivity(EGApp10.class).setup();
		assertFalse(running.get().fromAlarmNotify());
		running.newIntent(tapped);
		assertTrue(running.get().fromAlarmNotify());
	}
}
