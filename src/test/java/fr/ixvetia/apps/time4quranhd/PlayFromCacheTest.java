/*
 * Checks that a recitation already on external storage plays without a download. The test writes a
 * three-byte file for verse 1:3 under data/time4dhikr/afasy and gives that path a 2000 ms duration
 * in Robolectric's shadow player. It taps the verse, then drives one button through play, pause,
 * resume and completion.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayFromCacheTest {

	@Test
	public void playsPausesAndResumesACachedRecording() throws Exception {
		Main main = App.start().get();
		File mp3 = new File(Environment.getExternalStorageDirectory(), "data/time4dhikr/afasy/001/001003.mp3");
		mp3.getParentFile().mkdirs();
		Files.write(mp3.toPath(), new byte[] {1, 2, 3});
		// The shadow player decodes nothing, so this media info supplies the 2000 ms duration that
		// the progress bar's maximum must match.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// This is the tap VerseTapTest uses to pick verse 1:3 on the first Quran page, so playback
		// targets the file written above.
		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		ImageView button = main.findViewById(R.id.playingButton);
		ProgressBar progress = main.findViewById(R.id.progressBar1);

		button.performClick();
		assertEquals(R.drawable.pause, App.image(button));
		assertEquals(2000, progress.getMax());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		App.settle(600);
		assertTrue(progress.getProgress() > 0);
		button.performClick();
		assertEquals(R.drawable.play, App.image(button));
		button.performClick();
		assertEquals(R.drawable.pause, App.image(button));
		// Two seconds is more than the 2000 ms track needs from here, so playback completes and
		// the button returns to the play image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.play, App.image(button));

		// Playing again releases the finished player.
		MediaPlayer finished = ReflectionHelpers.getField(main, "mediaPlayer");
		button.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
	}
}
