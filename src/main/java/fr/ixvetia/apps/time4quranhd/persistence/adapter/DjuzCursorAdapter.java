/*
 * Binds each row of the juz cursor into an inflated juz_row. CursorAdapter calls newView for a
 * fresh row and bindView to fill a new or reused one.
 */
package fr.ixvetia.apps.time4quranhd.persistence.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import fr.ixvetia.apps.time4quranhd.R;
import fr.ixvetia.apps.time4quranhd.utils.UI;

/**
 * Rows of Time4QuranHDDB.getAllDjuzCursor. The tag is the juz, which Main.selectJuz parses.
 */
public class DjuzCursorAdapter extends CursorAdapter {

	public DjuzCursorAdapter(Context context, Cursor cursor) {
		// Flags 0 turn off both auto-requery and content-observer registration.
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list adds the row itself.
		return LayoutInflater.from(context).inflate(R.layout.juz_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Column 0 is read twice: as an int for the shown number and as a string for the tag.
		UI.setTextView(view, R.id.tv1, cursor.getInt(0));
		view.setTag(cursor.getString(0));
	}
}
