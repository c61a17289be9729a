/*
 * Cordova activity that loads the configured start URL, starts a version update check, reports
 * pause and resume to MobclickAgent, and remembers through the IAlarm flag whether an intent
 * carried the fromAlarm extra.
 */
package com.prirarix.egapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prirarix.egapp.com.util.update.VersionUpdater;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class EGApp10 extends CordovaActivity implements IAlarm {
	private boolean fromAlarmNotify = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Reads the extra before super.onCreate, so the flag is already set when Cordova
		// initializes and loads the page.
		processExtraData(intent);

		super.onCreate(savedInstanceState);

		super.init();

		super.loadUrl(Config.getStartUrl());

		String versionFlag = getString(R.string.app_id);

		VersionUpdater updater = new VersionUpdater(this, versionFlag);
		updater.checkUpdate();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Log.v("onPause","onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.v("onResume","onResume");
	}

	private void processExtraData(Intent intent) {
		if (intent.getBooleanExtra("fromAlarm", false)) { 
			this.fromAlarmNotify = true;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only ever sets the flag: an intent without the extra leaves an earlier true in place
		// until clearAlarmInitFlag resets it.
		processExtraData(intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean fromAlarmNotify() {
		return this.fromAlarmNotify;
	}

	@Override
	public void clearAlarmInitFlag() {
		this.fromAlarmNotify = false;		
	}
}
