/*
 * Starts Main under Robolectric, waits for its start-up timers, and then runs the main looper so
 * the work they posted is done. It prints the three headers and the footer, then the row count of
 * each of five lists. Last, it draws the window into a bitmap and saves it as a PNG. The file is
 * laid before the activity is built, and the sleep comes before idle, so the delayed messages are
 * due when the looper runs.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.ExpansionFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric on the stand-in expansion file, prints what the screen shows
 * and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Laid before buildActivity, so Main finds a file of the expected size while it starts.
		ExpansionFile.lay(RuntimeEnvironment.getApplication(), true, Main.EXPANSION_SIZE);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The start-up timers fire 1.0 to 1.4 s after start, on real time.
		Thread.sleep(1500);
		// idle runs only messages whose time has come, so without the sleep above the timers would
		// still be pending and the texts would show the state before they fired.
		shadowOf(Looper.getMainLooper()).idle();

		// getResourceEntryName prints each id by its layout name, such as header1. The cast
		// assumes each of these ids is a TextView.
		for (int id : new int[] {R.id.header1, R.id.header2, R.id.header3, R.id.footer}) {
			System.out.println(main.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) main.findViewById(id)).getText());
		}
		// Each count comes from the list's adapter, which the start-up must already have set.
		for (int id : new int[] {R.id.vList2, R.id.vListc1, R.id.vListc2, R.id.vListc3, R.id.vListc4}) {
			System.out.println(main.getResources().getResourceEntryName(id) + ": "
					+ ((ListView) main.findViewById(id)).getAdapter().getCount() + " rows");
		}
		View window = main.getWindow().getDecorView();
		// The decor view has its laid-out size after setup, and NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory. For PNG, which is lossless, the quality
		// argument of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
