/*
 * Checks the verse details that a tap on a book page opens, and the marker lookup behind it. The
 * first test taps three pages at fractions of width and line height and compares the panel's
 * fields in DETAILS order. It also switches the detail flipper through tagged views and reads a
 * stored point. The second test calls FlipViewController.findVerse directly on three hand-made
 * markers.
 */
package fr.ixvetia.apps.time4quranhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.view.View;
import android.widget.ViewFlipper;

import fr.ixvetia.apps.time4quranhd.flip.FlipViewController;
import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDB;
import fr.ixvetia.apps.time4quranhd.persistence.VersePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerseTapTest {

	/**
	 * The order here is the order of the texts given to assertDetails; the two must stay aligned
	 * by index.
	 */
	private static final int[] DETAILS = {R.id.tbPage, R.id.tbSourate, R.id.tbVerset, R.id.tbJouz, R.id.tbHizb,
			R.id.tbRoub, R.id.tbArabic, R.id.tbOrigin, R.id.tbRevelation, R.id.textView5, R.id.textView6, R.id.textView7};

	@Test
	public void tapOpensTheVerseDetails() throws Exception {
		Main main = App.start().get();
		FlipViewController book = App.book(main);
		View panel = main.findViewById(R.id.drawer_panel_right);

		// Book page 3 is Quran page 1, 11 lines: verse 3 ends on line 4 at x 195 of 320.
		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		assertDetails(panel, "3", "1 - Al-Fatiha", "3 / 7", "1", "1", "1/4", "الفاتحة", "Mecquoise", "5",
				"Verset 1:3", "Aya 1:3", "آية ٣");

		App.closeDetails(main);
		// Book page 5 is Quran page 3, from AYAT_POSITION: line 4 lies in verse 8, which ends on line 5.
		book.setSelection(5);
		App.tapVerse(main, 0.3f, 3.5f / 15);
		assertDetails(panel, "5", "2 - Al-Baqara", "8 / 286", "1", "2", "2/4", "البقرة", "Médinoise", "87",
				"Verset 2:8", "Aya 2:8", "آية ٨");

		App.closeDetails(main);
		// Book page 4 is Quran page 2, 11 lines: verse 2:2 ends on line 4 at x 220, in the quarter
		// that begins at 1:7.
		book.setSelection(4);
		// Same tap fractions as the first page, but x 250 now lies past the end of 2:2 at x 220,
		// so 2:2's marker is the next one in reading order.
		App.tapVerse(main, 250 / 320f, 3.5f / 11);
		assertEquals("2 / 286", App.text(panel, R.id.tbVerset));
		assertEquals("3/4", App.text(panel, R.id.tbRoub));

		ViewFlipper flipper = main.findViewById(R.id.tbDetailsFlipperPanel);
		panel.findViewWithTag("5").performClick();
		// Here tag "5" shows child 4 and tag "2" shows child 1.
		assertEquals(4, flipper.getDisplayedChild());
		panel.findViewWithTag("2").performClick();
		assertEquals(1, flipper.getDisplayedChild());

		Time4QuranHDDB db = new Time4QuranHDDB();
		db.init(main);
		assertEquals(new Point(150, 2), db.getPoints(3).get(0));
	}

	/**
	 * Only as many fields as texts are checked, a prefix of DETAILS; more texts than ids would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static void assertDetails(View panel, String... texts) {
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], App.text(panel, DETAILS[i]));
		}
	}

	@Test
	public void theTappedVerseEndsAtTheNextMarkerInReadingOrder() {
		VersePosition first = new VersePosition(1, 1, 1, 200, 2, 3);
		VersePosition second = new VersePosition(2, 2, 2, 40, 2, 3);
		VersePosition third = new VersePosition(3, 3, 3, 100, 5, 3);
		List<VersePosition> markers = Arrays.asList(first, second, third);
		assertSame(first, FlipViewController.findVerse(markers, 2, 200));
		assertSame(second, FlipViewController.findVerse(markers, 2, 199));
		assertSame(third, FlipViewController.findVerse(markers, 3, 300));
		assertSame(third, FlipViewController.findVerse(markers, 6, 300));
	}
}
