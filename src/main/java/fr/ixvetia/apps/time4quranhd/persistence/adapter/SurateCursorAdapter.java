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
 * Rows of Time4QuranHDDB.getAllSuratesCursor. The tag is the page where the surah starts, which
 * Main.selectChapter parses.
 */
public class SurateCursorAdapter extends CursorAdapter {

	public SurateCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.surah_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns: _id, REVELATION_ID, AYAT_SIZE, ARABIC, FRENCH, TRANSLITERATION, start page.
		UI.setTextView(view, R.id.tv1, cursor.getInt(0));
		UI.setTextView(view, R.id.tv2, cursor.getString(5) + "\n" + cursor.getString(4));
		UI.setTextView(view, R.id.tv3, cursor.getString(3));
		UI.setTextView(view, R.id.tv4, cursor.getInt(2) + " / " + cursor.getInt(1));
		view.setTag(cursor.getString(6));
	}
}
