/*
 * Stand-in for the Umeng analytics SDK, which no package registry serves. The app reports each
 * activity's resume and pause to it; this plain stand-in records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
