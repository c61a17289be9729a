/*
 * Test helper shared by the tests and StartApp. Each entry point wraps its Robolectric call in
 * runAndWait, which lets a test assert on dialogs, notifications and started activities that the
 * app produces from its own background threads. writeVersion prepares the folder that UpdateServer
 * serves.
 */
package com.prirarix.egapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.prirarix.egapp.service.AlarmService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's jobs under Robolectric as Android would, waiting for the threads they start. */
public class AppRunner {

	/** Launches EGApp10 through its launcher intent and waits for its update check. */
	public static EGApp10 launch() throws InterruptedException {
		return launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prirarix.egapp"));
	}

	public static EGApp10 launch(Intent intent) throws InterruptedException {
		// A one-element array, because the lambda can't assign a local variable but can fill an
		// array slot.
		EGApp10[] app = new EGApp10[1];
		runAndWait(() -> app[0] = Robolectric.buildActivity(EGApp10.class, intent).setup().get());
		return app[0];
	}

	/** Starts the service that the manifest gives AlarmService.ACTION, as Android does, and waits for its polling. */
	public static void startAlarmService() throws Exception {
		Intent intent = new Intent(AlarmService.ACTION).setPackage("com.prirarix.egapp");
		// The class is resolved from the manifest rather than named, so the test follows whatever
		// service the manifest binds to the action.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
		Class<? extends Service> service = Class.forName(name).asSubclass(Service.class);
		// Start id 1 with no flags, as for the first start of a service.
		runAndWait(() -> Robolectric.buildService(service, intent).create().startCommand(0, 1));
	}

	/** Writes the update server's version JSON into its folder, EGApp10's entry at versionCode. */
	public static void writeVersion(Path folder, int versionCode) throws IOException {
		// eg/app/EG-APP-VERSION.json under the folder is served at that same path; a download of
		// downPath also needs EGApp10-10.1.apk in eg/app, which the tests write themselves.
		Path json = Files.createDirectories(folder.resolve("eg/app")).resolve("EG-APP-VERSION.json");
		Files.write(json, ("{\"EGApp10\": {\"versionCode\": " + versionCode + ", \"versionName\": \"10.1\","
				+ " \"description\": \"修复告警提示<br/>优化界面\","
				+ " \"downPath\": \"http://updates.example/eg/app/EGApp10-10.1.apk\"}}")
				.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the action, waits for the plain threads it started (the app's own, named Thread-N), then
	 * lets the main looper handle what they posted.
	 */
	public static void runAndWait(Runnable action) throws InterruptedException {
		// The snapshot is taken first, so threads already running (the test runner, the HTTP
		// servers) are not joined.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads with Java's default Thread-N names are joined, so named long-lived
			// threads that appeared meanwhile are left alone.
			if (!before.contains(thread) && thread.getName().matches("Thread-\\d+")) {
				// The 10-second cap lets a hung thread end in failed assertions instead of a hung
				// test.
				thread.join(10000);
			}
		}
		// This runs after the joins, so the messages the finished threads posted to the main
		// thread are handled before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
