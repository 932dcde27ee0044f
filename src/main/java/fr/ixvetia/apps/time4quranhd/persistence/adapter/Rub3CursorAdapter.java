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
 * Rows of Time4QuranHDDB.getAllRub3Cursor. The tag is the quarter's page, which
 * Main.selectIndexes parses.
 */
public class Rub3CursorAdapter extends CursorAdapter {

	public Rub3CursorAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.quran_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns: _id, SURATE, VERSE, page, the verse's TRANSLITERATION and ARABIC, then the
		// surah's.
		UI.setTextView(view, R.id.tv1, cursor.getInt(1) + ":" + cursor.getInt(2));
		UI.setTextView(view, R.id.tv2, cursor.getString(6) + "\n" + cursor.getString(7));
		UI.setTextView(view, R.id.tv3, cursor.getString(4));
		UI.setTextView(view, R.id.tv4, cursor.getString(5));
		view.setTag(cursor.getString(3));
	}
}
