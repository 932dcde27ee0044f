/*
 * Starts the main activity with the expansion file present and checks the first-run state. That
 * state covers the copied database and its version marker, the book opening on page 3 of 606 with
 * the side lists filled, a status-bar tint broadcast, and no download service. It then turns
 * pages, relaunches to see the page kept, and reads pages through an adapter repeated twice.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import fr.ixvetia.apps.time4quranhd.adapter.QuranAdapter;
import fr.ixvetia.apps.time4quranhd.flip.FlipViewController;
import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void opensTheBookOnTheExpansionFileAndKeepsThePage() throws Exception {
		ActivityController<Main> controller = App.start();
		Main main = controller.get();

		File data = new File(Environment.getExternalStorageDirectory(), Main.APP_ROOT);
		// A non-empty database beside its version marker shows the copy out of the expansion file
		// finished.
		assertTrue(new File(data, Main.DB_NAME).length() > 0);
		assertTrue(new File(data, Main.DB_VERSION).exists());
		View page = App.book(main);
		assertEquals("003/606", App.text(page, R.id.footer));
		assertEquals("L'Ouverture", App.text(page, R.id.header1));
		assertEquals("Al-Fatiha", App.text(page, R.id.header3));
		int[] lists = {R.id.vList2, R.id.vListc1, R.id.vListc2, R.id.vListc3, R.id.vListc4};
		// Each count pairs by index with the list id above it, so both arrays must stay aligned.
		int[] rows = {2, 2, 9, 1, 1};
		for (int i = 0; i < lists.length; i++) {
			assertEquals(rows[i], ((ListView) main.findViewById(lists[i])).getAdapter().getCount());
		}
		Intent tint = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(StatusBarTintApi.ACTION, tint.getAction());
		assertEquals(R.color.bgColor, tint.getIntExtra("statusBarColor", 0));
		// No started service means the expansion file was found and no download was asked for.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		FlipViewController book = App.book(main);
		book.showNext();
		assertEquals("004/606", App.text(book, R.id.footer));
		// This touch turns the book forward from page 4 to 5; the mirrored touch below, made
		// twice, turns it back to 3.
		App.touch(book, 0.2f, 0.5f, 0.8f);
		assertEquals(5, book.getCurrentPage());
		App.touch(book, 0.8f, 0.5f, 0.2f);
		App.touch(book, 0.8f, 0.5f, 0.2f);
		assertEquals(3, book.getCurrentPage());
		// Leaving the book on page 4 before the full teardown lets the relaunch prove the page was
		// stored, not just the default 3.
		book.showNext();
		controller.pause().stop().destroy();

		main = App.launch().get();
		assertEquals("004/606", App.text(App.book(main), R.id.footer));

		// A second copy of the pages, as setRepeatCount makes, reads each page as the first does.
		Time4QuranHDDB db = new Time4QuranHDDB();
		db.init(main);
		QuranAdapter pages = new QuranAdapter(main, db);
		pages.setRepeatCount(2);
		// Position 1209 is 603 into the second copy of 606 pages, so it must read as position 603
		// of the first copy does, with footer 003/606.
		assertEquals("003/606", App.text(pages.getView(606 + 603, null, null), R.id.footer));
	}
}
