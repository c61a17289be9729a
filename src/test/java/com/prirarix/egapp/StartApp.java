package com.prirarix.egapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches EGApp10 under Robolectric, its host, through its launcher
 * intent as Android would, and prints what it shows. Not in the default test includes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prirarix.egapp");
		EGApp10 app = Robolectric.buildActivity(EGApp10.class, launch).setup().get();
		WebView webView = (WebView) app.findViewById(100);
		System.out.println("EG App started: " + launch.getComponent().getClassName());
		System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
	}
}
