package com.prirarix.egapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EGApp10Test {

	@Test
	public void launchLoadsStartPageOfConfigXml() throws IOException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prirarix.egapp");
		assertEquals(EGApp10.class.getName(), launch.getComponent().getClassName());

		EGApp10 app = Robolectric.buildActivity(EGApp10.class, launch).setup().get();

		WebView webView = (WebView) app.findViewById(100);
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(new Scanner(app.getAssets().open("www/index.html"), "UTF-8").useDelimiter("\\A").next()
				.contains("<title>EG App</title>"));
	}
}
