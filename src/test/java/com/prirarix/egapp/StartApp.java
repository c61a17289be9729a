package com.prirarix.egapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirarix.egapp.com.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.UpdateServer;

/**
 * The README's start command: launches EGApp10 under Robolectric, its host, through its launcher
 * intent as Android would, with the update server stand-in serving a newer version, and prints what
 * it shows. Not in the default test includes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Path folder = Files.createTempDirectory("updates");
		AppRunner.writeVersion(folder, 11);
		UpdateServer updates = new UpdateServer(folder);
		updates.useAsProxy();

		EGApp10 app = AppRunner.launch();
		System.out.println("EG App started: " + app.getIntent().getComponent().getClassName());
		System.out.println("page loaded: " + shadowOf((WebView) app.findViewById(100)).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.title_tv)).getText());
			ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content_container);
			System.out.println(((TextView) content.getChildAt(0)).getText());
		}
		updates.stop();
	}
}
