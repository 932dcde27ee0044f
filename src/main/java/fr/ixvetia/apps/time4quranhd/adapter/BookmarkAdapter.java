/*
 * Shows saved bookmark strings as rows of the quran_row layout, one row per array element. getView
 * splits each entry and fills four text views: the one-based row number, then the entry's first
 * three fields in reverse order, or a placeholder when the entry is too short. Each row's tag
 * holds a zero-based page index as a string and its id holds the position, so a click handler can
 * read both from the view.
 */
package fr.ixvetia.apps.time4quranhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.ixvetia.apps.time4quranhd.Bookmark;
import fr.ixvetia.apps.time4quranhd.R;
import fr.ixvetia.apps.time4quranhd.utils.UI;

public class BookmarkAdapter extends BaseAdapter {
	// ***********************************************************
	// Attributes

	private final LayoutInflater inflater;

	private final String[] data;

	public BookmarkAdapter(Context context, String[] data) {
		this.inflater = LayoutInflater.from(context);

		this.data = data;
	}

	// ***********************************************************
	// Implementation

	@Override
	public int getCount() {
		return this.data.length;
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (layout == null) {
			// Inflated without a parent; a recycled convertView is reused as is, and every text
			// view is overwritten below.
			layout = this.inflater.inflate(R.layout.quran_row, null);
		}

		// Each entry is split on SEPARATOR2. Fewer than three parts is treated as an empty slot.
		String[] infos = this.data[position].split(Bookmark.SEPARATOR2);

		((TextView) UI.findViewById(layout, R.id.tv1)).setText(position + 1 + "");
		if (infos.length < 3) {
			((TextView) UI.findViewById(layout, R.id.tv2)).setText("");
			((TextView) UI.findViewById(layout, R.id.tv3)).setText("No Bookmark Found");
			((TextView) UI.findViewById(layout, R.id.tv4)).setText("");
			layout.setTag("1");
		} else {
			((TextView) UI.findViewById(layout, R.id.tv4)).setText(infos[0]);
			((TextView) UI.findViewById(layout, R.id.tv3)).setText(infos[1]);
			((TextView) UI.findViewById(layout, R.id.tv2)).setText(infos[2]);
			// The first field is a one-based page number, so a field "12" gives the tag "11". A
			// non-numeric first field makes parseInt throw.
			String page = Integer.toString(Integer.parseInt(infos[0]) - 1);
			layout.setTag(page);
		}
		layout.setId(position);

		return layout;
	}

}
