/*
 * Serves a database archive from a temporary directory through FileServer and starts Main four
 * times, each time answering the mobile-network warning. Declining keeps the download box hidden.
 * Accepting while withLength is off ends in the busy toast. Accepting with a half archive closes
 * the box and leaves no database. Accepting with the whole archive leaves the database and version
 * files and removes the zip. A last launch then opens the book.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import host.ExpansionFile;
import host.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTest {

	@Test
	public void downloadsTheDatabaseWhenTheExpansionFileHasNone() throws Exception {
		// The first link finds nothing: the download moves on to the second.
		File served = Files.createTempDirectory("served").toFile();
		File link = new File(served, "PLACEHOLDER_FILE_ID_2");
		ExpansionFile.databaseZip(RuntimeEnvironment.getApplication(), link);
		// The archive's bytes are kept so that later steps can cut the served file short and then
		// restore it.
		byte[] zip = Files.readAllBytes(link.toPath());
		FileServer server = new FileServer(served);
		ExpansionFile.lay(RuntimeEnvironment.getApplication(), false, Main.EXPANSION_SIZE);
		// The app's folder on external storage, where the zip, the database and the version file
		// land.
		File data = new File(Environment.getExternalStorageDirectory(), Main.APP_ROOT);

		// The database helper keeps the first activity it was given, and shows its download box.
		View box = answerWarning(AlertDialog.BUTTON_NEGATIVE).findViewById(R.id.downloaddbbox);
		assertEquals(View.GONE, box.getVisibility());
		assertFalse(new File(data, Main.DB_NAME + ".zip").exists());

		// With this flag off, the run ends in the busy toast with the box hidden.
		FileServer.withLength = false;
		answerWarning(AlertDialog.BUTTON_POSITIVE);
		// Each round sleeps 100 ms and then runs what was posted to the main thread, for at most
		// 50 rounds, about 5 s.
		for (int i = 0; i < 50 && box.getVisibility() == View.VISIBLE; i++) {
			App.settle(100);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("All server are busy"));
		assertEquals(View.GONE, box.getVisibility());

		FileServer.withLength = true;
		// The close button belongs to the first activity's box, which the later runs keep using.
		View close = box.findViewById(R.id.closeDLDialog);
		// An archive cut short fails to unzip: the box closes, and no database is left.
		Files.write(link.toPath(), Arrays.copyOf(zip, zip.length / 2));
		answerWarning(AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < 50 && box.getVisibility() == View.VISIBLE; i++) {
			App.settle(100);
		}
		// On failure the close button stays hidden. The next run waits for it to become visible,
		// which marks success.
		assertEquals(View.GONE, close.getVisibility());
		assertFalse(new File(data, Main.DB_NAME).exists());

		Files.write(link.toPath(), zip);
		answerWarning(AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < 50 && close.getVisibility() != View.VISIBLE; i++) {
			App.settle(100);
		}
		assertTrue(new File(data, Main.DB_NAME).length() > 0);
		assertTrue(new File(data, Main.DB_VERSION).exists());
		assertFalse(new File(data, Main.DB_NAME + ".zip").exists());
		close.performClick();
		assertEquals(View.GONE, box.getVisibility());
		// The server stops before the last launch, so the book opens from the local database
		// alone.
		server.stop();

		// The footer shows the same 003/606 as a start on the full expansion file.
		assertEquals("003/606", App.text(App.book(App.launch().get()), R.id.footer));
	}

	/**
	 * Starts Main, which asks first on Robolectric's mobile network, and answers with the button.
	 */
	private static Main answerWarning(int button) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Checking the title confirms that the dialog is this start's network warning.
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.warning_internet_title), shadowOf(warning).getTitle());
		warning.getButton(button).performClick();
		// Runs the work the click posted before the activity is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}
}
