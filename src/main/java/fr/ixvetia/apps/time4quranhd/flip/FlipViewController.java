package fr.ixvetia.apps.time4quranhd.flip;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDB;
import fr.ixvetia.apps.time4quranhd.persistence.VersePosition;

import java.util.List;

/**
 * The book's page view, holding the adapter's view of the current page. Book page n is adapter
 * position getCount() - n. Pages switch plainly, without a flip animation. A horizontal swipe
 * turns one page while flipByTouchEnabled is true; a tap opens the right drawer on the verse
 * under it.
 */
public class FlipViewController extends FrameLayout {

	/**
	 * A move shorter than this, in pixels, is a tap.
	 */
	private static final int SWIPE_DISTANCE = 40;
	/**
	 * Verse markers measure x on a page this wide.
	 */
	private static final int PAGE_WIDTH = 320;

	public boolean flipByTouchEnabled = true;

	private Adapter adapter;
	private int page;
	private Time4QuranHDDB db;
	private Vibrator vibrator;
	private DrawerLayout drawer;
	private View drawerPanel;
	private float downX;

	public FlipViewController(Context context, int flipOrientation) {
		super(context);
	}

	public void setAdapter(Adapter adapter, int page) {
		this.adapter = adapter;
		setSelection(page);
	}

	/**
	 * Shows book page n; a page outside the book is ignored.
	 */
	public void setSelection(int page) {
		if (page < 1 || page > adapter.getCount()) {
			return;
		}
		View current = getChildAt(0);
		View view = adapter.getView(adapter.getCount() - page, current, this);
		if (view != current) {
			removeAllViews();
			addView(view);
		}
		this.page = page;
	}

	public void showNext() {
		setSelection(page + 1);
	}

	public int getCurrentPage() {
		return page;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void setDB(Time4QuranHDDB db) {
		this.db = db;
	}

	public void setVibrator(Vibrator vibrator) {
		this.vibrator = vibrator;
	}

	public void setDrawer(DrawerLayout drawer, View drawerPanel) {
		this.drawer = drawer;
		this.drawerPanel = drawerPanel;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * The book reads right to left: a swipe to the right turns to the next page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) < SWIPE_DISTANCE) {
				showVerse(event.getX(), event.getY());
			} else if (flipByTouchEnabled) {
				setSelection(dx > 0 ? page + 1 : page - 1);
			}
		}
		return true;
	}

	/**
	 * The Quran page is the book page less two. The tapped verse goes on the drawer panel as its
	 * tag, which Main reads when the drawer opens.
	 */
	private void showVerse(float x, float y) {
		List<VersePosition> markers = db.getVersesPosition(page - 2);
		if (markers.isEmpty()) {
			return;
		}
		int line = (int) (y * markers.get(0).lines / getHeight()) + 1;
		VersePosition verse = findVerse(markers, line, (int) (x * PAGE_WIDTH / getWidth()));
		vibrator.vibrate(50);
		drawerPanel.setTag(verse);
		drawer.openDrawer(drawerPanel);
	}

	/**
	 * The text runs right to left, so a verse ends at its marker: the tapped verse is the first
	 * marker on a later line, or on the tapped line at or left of x. Past the last marker, the last
	 * verse.
	 */
	public static VersePosition findVerse(List<VersePosition> markers, int line, int x) {
		for (VersePosition marker : markers) {
			if (marker.y > line || (marker.y == line && marker.x <= x)) {
				return marker;
			}
		}
		return markers.get(markers.size() - 1);
	}
}
