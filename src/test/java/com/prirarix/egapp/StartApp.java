/*
 * Runs the two flows one after the other and prints what they produce instead of asserting.
 * Launching waits for the update check, so the dialog, if any, is already up when it is read. The
 * update server is stopped before the device starts.
 */
package com.prirarix.egapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirarix.egapp.com.R;
import com.prirarix.egapp.util.CliEngine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.EgDevice;
import standin.UpdateServer;

/**
 * The README's start command: launches EGApp10 under Robolectric, its host, through its launcher
 * intent as Android would, with the update server stand-in serving a newer version, then starts
 * AlarmService against the EG device stand-in holding an alarm, and prints what they show. Not in
 * the default test includes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Path folder = Files.createTempDirectory("updates");
		// Version code 11 is newer than the installed build (the tests treat 10 as the same
		// version), so the update dialog should appear.
		AppRunner.writeVersion(folder, 11);
		UpdateServer updates = new UpdateServer(folder);
		updates.useAsProxy();

		EGApp10 app = AppRunner.launch();
		System.out.println("EG App started: " + app.getIntent().getComponent().getClassName());
		System.out.println("page loaded: " + shadowOf((WebView) app.findViewById(100)).getLastLoadedUrl());
		// Null when no dialog was shown, for example when the version check found nothing newer or
		// failed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.title_tv)).getText());
			ViewGroup content = dialog.findViewById(R.id.content_container);
			// The first child is the TextView that setMessage put into the container.
			System.out.println(((TextView) content.getChildAt(0)).getText());
		}
		updates.stop();

		EgDevice device = new EgDevice("admin", "admin");
		// The line contains "CPU", so AlarmType.of makes it WARN_TYPE_CPU and the notification
		// says so.
		device.addAlarm("2026-12-15 10:00:01 CPU usage 95% over threshold 80%");
		CliEngine.setUrl(device.url());
		// setAuth takes the Base64 of user:password, which must match the credentials the device
		// was built with, or the poll is refused with 401.
		CliEngine.setAuth(Base64.getEncoder().encodeToString("admin:admin".getBytes()));
		AppRunner.startAlarmService();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		System.out.println("alarm notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		device.stop();
	}
}
