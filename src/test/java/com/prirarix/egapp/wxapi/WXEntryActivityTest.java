/*
 * Checks that the manifest exports WXEntryActivity, so that WeChat can start it from outside the
 * app, and that the activity starts without finishing at once.
 */
package com.prirarix.egapp.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void wechatReturnsThroughExportedEntryActivity() throws PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getPackageManager()
				.getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);

		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Still open after setup, so an activity that closes itself at once on start fails here.
		assertFalse(activity.isFinishing());
	}
}
