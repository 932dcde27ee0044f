/*
 * Checks that the four tabs of the left drawer, the book's buttons and the list rows take the
 * reader where they should. Clicking a tab shows only its panel and highlights its background. One
 * book button opens the chapter panel, where a surah row closes the drawer on that surah's page.
 * The other button opens the index panel, where a juz row moves the quarter list's selection and a
 * quarter row goes to its page.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

	/**
	 * TABS[i] pairs with PANELS[i]; assertShown relies on this shared order.
	 */
	private static final int[] TABS = {R.id.txtIndex, R.id.txtChapter, R.id.txtBookmark, R.id.txtNote};
	private static final int[] PANELS = {R.id.indexes_ref, R.id.chapters_ref, R.id.bookmarks_ref, R.id.notes_ref};

	private Main main;

	@Test
	public void tabsListsAndButtonsTakeTheReaderToTheirPage() throws Exception {
		main = App.start().get();
		DrawerLayout drawers = main.findViewById(R.id.drawer_layout);
		View left = main.findViewById(R.id.drawer_panel_left);
		for (int i = TABS.length - 1; i >= 0; i--) {
			main.findViewById(TABS[i]).performClick();
			assertShown(i);
		}

		// Child 0 of the book container is the page view that App.book returns; child 1 holds the
		// buttons.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.book)).getChildAt(1);
		buttons.getChildAt(1).performClick();
		App.slideDrawers(main);
		assertTrue(drawers.isDrawerOpen(left));
		assertShown(1);
		View surah2 = App.row(main, R.id.vList2, 1);
		// Row position 1 is surah 2; tv2 joins its transliteration and French names with a
		// newline.
		assertEquals("Al-Baqara\nLa Vache", App.text(surah2, R.id.tv2));
		surah2.performClick();
		App.slideDrawers(main);
		assertFalse(drawers.isDrawerOpen(left));
		assertEquals("004/606", App.text(App.book(main), R.id.footer));
		assertEquals("Al-Baqara", App.text(App.book(main), R.id.header3));

		buttons.getChildAt(0).performClick();
		App.slideDrawers(main);
		assertShown(0);
		App.row(main, R.id.vListc1, 0).performClick();
		// After juz row 0 is clicked, the quarter list's selection is at position 7.
		assertEquals(7, ((ListView) main.findViewById(R.id.vListc2)).getSelectedItemPosition());
		View quarter5 = App.row(main, R.id.vListc2, 4);
		// Position 4 shows surah:verse 2:6, and clicking it opens page 5.
		assertEquals("2:6", App.text(quarter5, R.id.tv1));
		quarter5.performClick();
		App.slideDrawers(main);
		assertFalse(drawers.isDrawerOpen(left));
		assertEquals("005/606", App.text(App.book(main), R.id.footer));
	}

	private void assertShown(int tab) {
		for (int i = 0; i < PANELS.length; i++) {
			assertEquals(i == tab ? View.VISIBLE : View.GONE, main.findViewById(PANELS[i]).getVisibility());
			// The shown tab has the translucent white background (alpha 0x33); every other tab is
			// opaque.
			assertEquals(i == tab ? 0x33FFFFFF : 0xFF8E44AD,
					((ColorDrawable) main.findViewById(TABS[i]).getBackground()).getColor());
		}
	}
}
