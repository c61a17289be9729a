/*
 * Tests the update flow end to end against UpdateServer. Before each test the served version is
 * newer, a 40 KB file sits at its downPath, external storage is mounted and the installed package
 * has a fixed signature. Each test launches EGApp10 and works the update dialog through its
 * buttons, checking the dialog texts, the download, the signature comparison with the downloaded
 * archive and the install intent.
 */
package com.prirarix.egapp.com.util.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.egapp.AppRunner;
import com.prirarix.egapp.EGApp10;
import com.prirarix.egapp.com.R;
import com.prirarix.egapp.com.ui.dialog.PinterestDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {

	private static final String PACKAGE = "com.prirarix.egapp";
	/**
	 * The installed package's signature; archiveSignedWith lets a test make the downloaded archive
	 * match it or differ from it.
	 */
	private static final byte[] SIGNATURE = {1, 2, 3, 4};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;
	private File apk;

	@Before
	public void serveNewerVersion() throws Exception {
		AppRunner.writeVersion(folder.getRoot().toPath(), 11);
		Files.write(folder.getRoot().toPath().resolve("eg/app/EGApp10-10.1.apk"), new byte[40 * 1024]);
		server = new UpdateServer(folder.getRoot().toPath());
		server.useAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path where the tests expect the download: a folder named after the package on
		// external storage.
		apk = new File(Environment.getExternalStorageDirectory(), PACKAGE + "/EGApp10-10.1.apk");
		// Sets the signatures the app reads back for its own installed package.
		shadowPackageManager().getInternalMutablePackageInfo(PACKAGE).signatures =
				new Signature[] {new Signature(SIGNATURE)};
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static ShadowPackageManager shadowPackageManager() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** What a device's parser would report of the downloaded archive. */
	private void archiveSignedWith(byte[] signature) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = PACKAGE;
		archive.signatures = new Signature[] {new Signature(signature)};
		// Registers what getPackageArchiveInfo returns for that path, because the file written in
		// setup is not a parseable APK.
		shadowPackageManager().setPackageArchiveInfo(apk.getPath(), archive);
	}

	private static void click(Dialog dialog, int buttonId) throws InterruptedException {
		View button = dialog.findViewById(buttonId);
		// Clicks inside runAndWait, so any download thread the click starts finishes before the
		// caller asserts.
		AppRunner.runAndWait(() -> button.performClick());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionShowsUpdateDialog() throws Exception {
		AppRunner.launch();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PinterestDialog);
		assertTrue(dialog.isShowing());
		assertEquals("软件版本更新", text(dialog, R.id.title_tv));
		TextView message = (TextView) ((ViewGroup) dialog.findViewById(R.id.content_container)).getChildAt(0);
		// The message is "<versionName>已发布" followed by the description with each <br/> turned
		// into \r\n, so "修复告警提示<br/>优化界面" becomes two lines.
		assertEquals("10.1已发布\r\n修复告警提示\r\n优化界面", message.getText().toString());
		assertEquals("立即更新", text(dialog, R.id.positive_bt));
		assertEquals("以后再说", text(dialog, R.id.negative_bt));

		click(dialog, R.id.negative_bt);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noDialogForSameVersionOrUnreachableServer() throws Exception {
		// This overwrites the setup file with version code 10, which is not newer than the
		// installed build, so no dialog should appear.
		AppRunner.writeVersion(folder.getRoot().toPath(), 10);
		AppRunner.launch();
		assertNull(ShadowDialog.getLatestDialog());

		// With the server stopped, the proxy connection is refused, and the launch must still
		// finish without a dialog.
		server.stop();
		AppRunner.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void yesDownloadsWithProgressAndInstallsMatchingArchive() throws Exception {
		archiveSignedWith(SIGNATURE);
		EGApp10 app = AppRunner.launch();

		click(ShadowDialog.getLatestDialog(), R.id.positive_bt);

		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在下载新版本", text(progress, R.id.title_tv));
		// 40 * 1024 = 40960 bytes, which is 0.039 MB and is shown rounded as 0.04MB for both the
		// done and the total figure.
		assertEquals("0.04MB/0.04MB", text(progress, R.id.update_progress_text));
		assertFalse(progress.isShowing());
		assertEquals(40 * 1024, apk.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void mismatchedArchiveIsDeletedAndNotInstalled() throws Exception {
		// Differs from SIGNATURE, so the check after the download must reject the file.
		archiveSignedWith(new byte[] {9, 9});
		EGApp10 app = AppRunner.launch();

		click(ShadowDialog.getLatestDialog(), R.id.positive_bt);

		assertFalse(apk.exists());
		// Null means no activity was started, so no install was offered.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noSdCardShowsToastAndWritesNothing() throws Exception {
		AppRunner.launch();
		// Storage is removed only after launch, so the version check runs normally and only the
		// download step sees the missing card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

		click(ShadowDialog.getLatestDialog(), R.id.positive_bt);

		assertEquals("无法下载安装文件，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
		// The package folder is absent, so nothing is created before storage is checked.
		assertFalse(apk.getParentFile().exists());
	}
}
