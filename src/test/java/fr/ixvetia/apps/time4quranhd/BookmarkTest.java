/*
 * Checks bookmarks from the reader's side and in the Bookmark class directly. The first test
 * bookmarks two verses on book page 3, removes one, jumps back to its page through a list row, and
 * restarts Main to see the list kept. The second test shows that entries match only whole page,
 * surah and verse values.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	@Test
	public void bookmarksAreListedRemovedAndKept() throws Exception {
		ActivityController<Main> controller = App.start();
		Main main = controller.get();
		// Book page 3 is Quran page 1 (11 lines): verse 3 ends on line 4 at x 195, verse 5 on line 5 at x 25.
		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		ToggleButton toggle = main.findViewById(R.id.ImageView04);
		toggle.performClick();
		App.closeDetails(main);
		App.tapVerse(main, 50 / 320f, 4.5f / 11);
		toggle.performClick();
		App.closeDetails(main);
		// Rows follow the order of adding: verse 3 first, then verse 5.
		assertEquals(2, ((ListView) main.findViewById(R.id.vListc3)).getAdapter().getCount());
		assertRow(main, 0, "3", "1 - Al-Fatiha", "3");
		assertRow(main, 1, "3", "1 - Al-Fatiha", "5");

		// Tapping verse 3 again shows the toggle checked, and clicking it removes the bookmark.
		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		App.closeDetails(main);
		assertEquals(1, ((ListView) main.findViewById(R.id.vListc3)).getAdapter().getCount());
		assertRow(main, 0, "3", "1 - Al-Fatiha", "5");

		// Moving to page 6 first makes the jump back to page 3 observable.
		App.book(main).setSelection(6);
		App.row(main, R.id.vListc3, 0).performClick();
		assertEquals(3, App.book(main).getCurrentPage());

		// A full teardown and a new launch on the laid file show that the list is read back from
		// storage.
		controller.pause().stop().destroy();
		main = App.launch().get();
		assertEquals(1, ((ListView) main.findViewById(R.id.vListc3)).getAdapter().getCount());
		assertRow(main, 0, "3", "1 - Al-Fatiha", "5");
	}

	@Test
	public void aBookmarkMatchesWholeEntriesOnly() {
		Bookmark bookmarks = new Bookmark(RuntimeEnvironment.getApplication(),
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		// Entries are joined with _S2_, so these become 11_S2_2 - Al-Baqara_S2_3 and 1_S2_2 -
		// Al-Baqara_S2_30. A lookup of page 1, verse 3 matches neither.
		bookmarks.addBookmark("11", "2 - Al-Baqara", "3");
		bookmarks.addBookmark("1", "2 - Al-Baqara", "30");
		assertFalse(bookmarks.has("1", "2 - Al-Baqara", "3"));
		assertFalse(bookmarks.removeBookmark("1", "2 - Al-Baqara", "3"));
		// addBookmark returns true for a new entry; removeBookmark returns false for an absent
		// one. After this pair, only the first two entries remain, in the order they were added.
		assertTrue(bookmarks.addBookmark("1", "2 - Al-Baqara", "3"));
		assertTrue(bookmarks.removeBookmark("1", "2 - Al-Baqara", "3"));
		assertArrayEquals(new String[] {"11_S2_2 - Al-Baqara_S2_3", "1_S2_2 - Al-Baqara_S2_30"}, bookmarks.getBookmarks());
	}

	/**
	 * tv4 holds the page, tv3 the surah label and tv2 the verse, which is trimmed because that
	 * text carries whitespace.
	 */
	private static void assertRow(Main main, int position, String page, String surah, String verse) {
		View row = App.row(main, R.id.vListc3, position);
		assertEquals(page, App.text(row, R.id.tv4));
		assertEquals(surah, App.text(row, R.id.tv3));
		assertEquals(verse, App.text(row, R.id.tv2).trim());
	}
}
