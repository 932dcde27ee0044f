/*
 * Checks that playing a verse whose recording is not cached fetches it from the server, stores it
 * under external storage and plays it. The server holds four bytes for surah 1, verse 5 only, so
 * verse 6 fails and the button returns to play. The test ends with the cache count of folders 001
 * and 002.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.widget.ImageView;

import host.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FetchThenPlayTest {

	@Test
	public void fetchesAMissingRecordingThenPlaysIt() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		// The served path is named like the cached copy, 001005.mp3, for surah 001 and verse 005.
		File recording = new File(served, "res/audio/afasy/001005.mp3");
		recording.getParentFile().mkdirs();
		Files.write(recording.toPath(), new byte[] {5, 5, 5, 5});
		FileServer server = new FileServer(served);
		Main main = App.start().get();
		File cache = new File(Environment.getExternalStorageDirectory(), "data/time4dhikr/afasy/001");
		ImageView button = main.findViewById(R.id.playingButton);

		// Book page 3 is Quran page 1 (11 lines): verse 5 ends on line 5 at x 25, verse 6 on line 6 at x 90.
		App.tapVerse(main, 50 / 320f, 4.5f / 11);
		// With no cached file, the click starts the fetch; the toast wrapping dl_title in newlines
		// marks it.
		button.performClick();
		assertEquals("\n" + main.getString(R.string.dl_title) + "\n", ShadowToast.getTextOfLatestToast());
		File mp3 = new File(cache, "001005.mp3");
		// Waits up to 50 × 100 ms for all four bytes to arrive.
		for (int i = 0; i < 50 && mp3.length() < 4; i++) {
			Thread.sleep(100);
		}
		// ShadowMediaPlayer needs media info for this path before it can prepare it: a 2000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		App.settle(300);
		assertArrayEquals(new byte[] {5, 5, 5, 5}, Files.readAllBytes(mp3.toPath()));
		assertEquals(R.drawable.pause, App.image(button));

		App.closeDetails(main);
		App.tapVerse(main, 100 / 320f, 5.5f / 11);
		button.performClick();
		App.settle(1000);
		assertEquals(R.drawable.play, App.image(button));
		assertFalse(new File(cache, "001006.mp3").exists());
		// Folder 001 holds one file; folder 002 does not exist and gives -1.
		assertEquals(1, QuranReciter.getCacheSize("001", 18));
		assertEquals(-1, QuranReciter.getCacheSize("002", 18));
		server.stop();
	}
}
