/*
 * Checks notes typed in the details drawer and the Note class directly. The first test types notes
 * for verses 3 and 5 on book page 3 and closes the drawer after each. It expects only verse 3's
 * note in the list, its text shown again on reopening, a row click leading back to page 3, and the
 * note kept after a restart. The second test shows that tags match only whole entries and that an
 * empty note is refused.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

	@Test
	public void aNoteIsSavedWhenTheDetailsCloseAndKept() throws Exception {
		ActivityController<Main> controller = App.start();
		Main main = controller.get();
		// Book page 3 is Quran page 1 (11 lines): verse 3 ends on line 4 at x 195, verse 5 on line 5 at x 25.
		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		((EditText) main.findViewById(R.id.editView4)).setText("Le troisième verset de la sourate");
		// Closing the drawer is what saves the typed text.
		App.closeDetails(main);
		App.tapVerse(main, 50 / 320f, 4.5f / 11);
		((EditText) main.findViewById(R.id.editView4)).setText("x");
		App.closeDetails(main);
		// Only verse 3's note is listed, although verse 5 was given "x".
		assertNote(main);

		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		assertEquals("Le troisième verset de la sourate", App.text(main.findViewById(R.id.drawer_panel_right), R.id.editView4));
		App.closeDetails(main);
		// Moving to page 6 first makes the return to page 3 observable.
		App.book(main).setSelection(6);
		App.row(main, R.id.vListc4, 0).performClick();
		assertEquals(3, App.book(main).getCurrentPage());

		controller.pause().stop().destroy();
		assertNote(App.launch().get());
	}

	@Test
	public void aNoteTagMatchesWholeEntriesOnly() {
		Note notes = new Note(RuntimeEnvironment.getApplication(),
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		String verse3 = notes.getTagName("5", "2 - Al-Baqara", "3");
		String verse30 = notes.getTagName("5", "2 - Al-Baqara", "30");
		notes.add(verse30, "Trente");
		// add returns false for empty text. The later "Trois" is listed after verse 30, in the
		// order the notes were added.
		assertFalse(notes.add(verse3, ""));
		notes.add(verse3, "Trois");
		assertArrayEquals(new String[] {verse30, verse3}, notes.getNotes());
	}

	private static void assertNote(Main main) {
		assertEquals(1, ((ListView) main.findViewById(R.id.vListc4)).getAdapter().getCount());
		View row = App.row(main, R.id.vListc4, 0);
		assertEquals("3", App.text(row, R.id.tv4));
		// tv3 joins the surah label and the shortened note with a newline.
		assertEquals("1 - Al-Fatiha\nLe troisième verset ...", App.text(row, R.id.tv3));
		assertEquals("3", App.text(row, R.id.tv2));
	}
}
