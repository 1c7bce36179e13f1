package com.calvoria.music.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.MainActivity;
import com.calvoria.music.view.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check against the music API stand-in, which offers version 3.0 (code 30) to older
 * installs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends PlaybackTestBase {

	// Job 6: the main screen's check shows the new version's notes; "install" downloads the package
	// and hands it to the installer.
	@Test
	public void newerVersionIsShownAndInstalled() throws Exception {
		// setup() takes the main screen through its lifecycle; the update check starts from there,
		// with no explicit call in the test.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The installed app reports version code 1, below the server's 30, so the reply offers the
		// update.
		assertEquals("1", last("/android/requestForUpdate.htm").get("versionCode"));
		assertEquals("3.0", text(dialog, R.id.title));
		assertEquals("Faster search; singer pages show similar singers; fixes to downloads.",
				text(dialog, R.id.update_dialog_info));
		assertEquals(main.getString(R.string.install_now), text(dialog, R.id.positiveButton));

		// The install button starts the package download; the test waits until an activity start
		// is queued, which happens only once the file is saved.
		dialog.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// ACTION_VIEW with the package-archive MIME type is the intent that hands an APK to the
		// system installer.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("Music Finder.apk", apk.getName());
		// Comparing with the server's own bytes for the same path shows the saved file is whole,
		// not cut short.
		assertArrayEquals(fetch("/update/musicfinder-3.0.apk"), Files.readAllBytes(apk.toPath()));
		assertFalse(dialog.isShowing());
	}

	// "Later" closes the dialog and keeps the next automatic check quiet for a day.
	@Test
	public void laterClosesAndTheNextAutomaticCheckStaysQuiet() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// false marks an automatic check, as the last test shows: only a check made with true
		// shows a toast.
		new UpdateChecker().checkUpdate(host, false);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(host.getString(R.string.update_dialog_later), text(dialog, R.id.negativeButton));
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		// Clicking Later writes show_time, so it no longer reads the default; that stored time is
		// what quiets the next automatic check.
		assertNotEquals("2000-01-01 00:00:00", PreferenceManager.getDefaultSharedPreferences(host)
				.getString("show_time", "2000-01-01 00:00:00"));

		// The request count is taken first, so the wait below ends only when the second check has
		// reached the server.
		int asked = count("/android/requestForUpdate.htm");
		new UpdateChecker().checkUpdate(host, false);
		waitFor(() -> count("/android/requestForUpdate.htm") > asked);
		// The pause and idle give the reply time to arrive and post its work; if a dialog were
		// shown, the latest dialog would no longer be the first one.
		Thread.sleep(300);
		idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	// With no newer version nothing shows, except a toast when the user asked.
	@Test
	public void latestVersionGivesAToastOnlyWhenAsked() throws Exception {
		// Setting the installed version code to 30 makes it equal to the server's latest, so the
		// server answers with code 101 and no update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 30;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		int asked = count("/android/requestForUpdate.htm");
		new UpdateChecker().checkUpdate(host, false);
		waitFor(() -> count("/android/requestForUpdate.htm") > asked);
		Thread.sleep(300);
		idle();
		// An automatic check that finds nothing new shows no toast.
		assertNull(ShadowToast.getLatestToast());

		new UpdateChecker().checkUpdate(host, true);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(host.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
		// Whatever dialog the user-asked check last created is not left showing once the toast is
		// up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Dialog form of the base class's text helper, which takes a View; it reads the text of a
	 * TextView found in the dialog.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
