package fr.ixvetia.apps.time4quranhd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.ImageView;
import android.widget.ListView;

import fr.ixvetia.apps.time4quranhd.flip.FlipViewController;

import host.ExpansionFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Drives Main as the system and the reader would.
 */
class App {

	/**
	 * Lays the stand-in expansion file, then starts Main on it.
	 */
	static ActivityController<Main> start() throws Exception {
		ExpansionFile.lay(RuntimeEnvironment.getApplication(), true, Main.EXPANSION_SIZE);
		return launch();
	}

	/**
	 * Starts Main on what is already laid, and lets its start-up timers run.
	 */
	static ActivityController<Main> launch() throws InterruptedException {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		settle(1500);
		return controller;
	}

	/**
	 * Runs what real-time timers posted to the main thread once their delay has passed.
	 */
	static void settle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Ends the drawers' slide, which Robolectric never draws, so their open and close callbacks run.
	 */
	static void slideDrawers(Main main) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the current page at (x, y), in fractions of its size, and opens the verse's details.
	 */
	static void tapVerse(Main main, float x, float y) {
		touch(book(main), x, y, x);
		slideDrawers(main);
	}

	static void closeDetails(Main main) {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(main.findViewById(R.id.drawer_panel_right));
		slideDrawers(main);
	}

	static View row(Main main, int list, int position) {
		ListView view = main.findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static FlipViewController book(Main main) {
		return (FlipViewController) ((ViewGroup) main.findViewById(R.id.book)).getChildAt(0);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * A finger put down at (x, y) and lifted at (toX, y), in fractions of the view's size.
	 */
	static void touch(View view, float x, float y, float toX) {
		long now = SystemClock.uptimeMillis();
		int w = view.getWidth(), h = view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * w, y * h, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX * w, y * h, 0));
	}
}
