package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import host.ExpansionFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {

	@Test
	public void aMissingFileShowsTheDownloadBoxAndTheRefusedLicence() throws Exception {
		Main main = startWithoutTheFile();
		main.onDownloadProgress(new DownloadProgressInfo(104056313, 52028156, 90000, 2.5f));
		assertEquals("49 %", App.text(main.getWindow().getDecorView(), R.id.textPercent));
		assertEquals("Downloading (2.44 KB/s)", App.text(main.getWindow().getDecorView(), R.id.textProgress));
		assertEquals("Time remaining: 0:01:30", App.text(main.getWindow().getDecorView(), R.id.textTime));
		main.downloadMissingFiles(null, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aFileOfTheWrongSizeIsMissing() throws Exception {
		ExpansionFile.lay(RuntimeEnvironment.getApplication(), true, Main.EXPANSION_SIZE - 1);
		startWithoutTheFile();
	}

	/**
	 * The system binds the download service for the client, as Robolectric does not.
	 */
	private static Main startWithoutTheFile() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleDownloaderService.class),
				Robolectric.setupService(SampleDownloaderService.class).onBind(null));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.downloaddbbox).getVisibility());
		// The state reaches Main only once onServiceConnected has registered it with the service.
		assertEquals("Connected [" + IDownloaderClient.STATE_FAILED_UNLICENSED + "]",
				App.text(main.getWindow().getDecorView(), R.id.textProgress));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.book)).getChildCount());
		assertEquals(SampleDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		return main;
	}
}
