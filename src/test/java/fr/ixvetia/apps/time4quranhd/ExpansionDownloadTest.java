/*
 * Checks what the download client shows when the expansion file is missing or the wrong size.
 * startWithoutTheFile binds the download service as the system would, creates Main, and records
 * every text put in textProgress before start and resume. It expects a connected message, then the
 * unlicensed state, a book container with one child, and the service started. One test feeds a
 * progress report and the missing-files call. The other lays the full file and reports completion,
 * which opens the book.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import host.ExpansionFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {

	@Test
	public void aMissingFileShowsTheDownloadBoxAndTheRefusedLicence() throws Exception {
		Main main = startWithoutTheFile();
		// 52028156 of 104056313 is just under half, and the percent is cut to 49. A speed of 2.5
		// shows as 2.5 × 1000 / 1024 ≈ 2.44 KB/s, and 90000 ms shows as 0:01:30.
		main.onDownloadProgress(new DownloadProgressInfo(104056313, 52028156, 90000, 2.5f));
		assertEquals("49 %", App.text(main.getWindow().getDecorView(), R.id.textPercent));
		assertEquals("Downloading (2.44 KB/s)", App.text(main.getWindow().getDecorView(), R.id.textProgress));
		assertEquals("Time remaining: 0:01:30", App.text(main.getWindow().getDecorView(), R.id.textTime));
		main.downloadMissingFiles(null, 0);
		// After downloadMissingFiles(null, 0), an alert dialog must be showing.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aFileOfTheWrongSizeIsMissing() throws Exception {
		// A file one byte short counts as missing, so the download box appears.
		ExpansionFile.lay(RuntimeEnvironment.getApplication(), true, Main.EXPANSION_SIZE - 1);
		Main main = startWithoutTheFile();
		// The whole file is in place when the service reports it: the book opens on it.
		ExpansionFile.lay(RuntimeEnvironment.getApplication(), true, Main.EXPANSION_SIZE);
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		// A tag on the page's photo view shows that a page was loaded from the file.
		assertNotNull(((ImageView) App.book(main).findViewById(R.id.photo)).getTag());
	}

	/**
	 * The system binds the download service for the client, as Robolectric does not.
	 */
	private static Main startWithoutTheFile() {
		Application app = RuntimeEnvironment.getApplication();
		// Maps the service's component to the binder of a set-up service, so that bindService
		// connects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleDownloaderService.class),
				Robolectric.setupService(SampleDownloaderService.class).onBind(null));
		// Only create runs here, so the watcher is attached before start and resume bring the
		// service's messages.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
		Main main = controller.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.downloaddbbox).getVisibility());
		final List<String> shown = new ArrayList<String>();
		((TextView) main.findViewById(R.id.textProgress)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Connected !", "Connected [" + IDownloaderClient.STATE_FAILED_UNLICENSED + "]"), shown);
		// A normal start has two children here, the page view and the buttons.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.book)).getChildCount());
		// getNextStartedService returns the start request that Robolectric recorded.
		assertEquals(SampleDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		return main;
	}
}
