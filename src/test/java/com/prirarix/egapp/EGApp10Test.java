/*
 * Checks that launching the app opens EGApp10 and that its WebView loads the start page bundled in
 * the assets.
 */
package com.prirarix.egapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGApp10Test {

	@Test
	public void launchLoadsStartPageOfConfigXml() throws Exception {
		EGApp10 app = AppRunner.launch();

		assertEquals(EGApp10.class.getName(), app.getIntent().getComponent().getClassName());
		WebView webView = app.findViewById(100);
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
		// The \A delimiter makes next() return the whole asset as one string.
		assertTrue(new Scanner(app.getAssets().open("www/index.html"), "UTF-8").useDelimiter("\\A").next()
				.contains("<title>EG App</title>"));
	}
}
