/*
 * Shows saved note keys as rows of the quran_row layout, like the bookmark list but with four
 * fields per entry and a note preview. The note text is not in the array: it is read from the
 * given SharedPreferences, using the whole entry string as the key. Row tags hold a zero-based
 * page index as a string, or "1" for an empty slot, and row ids hold the position.
 */
package fr.ixvetia.apps.time4quranhd.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.ixvetia.apps.time4quranhd.Note;
import fr.ixvetia.apps.time4quranhd.R;
import fr.ixvetia.apps.time4quranhd.utils.UI;

public class NoteAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private final String[] data;

	private final SharedPreferences preferences;

	public NoteAdapter(Context context, SharedPreferences preferences, String[] data) {
		this.inflater = LayoutInflater.from(context);

		this.data = data;
		this.preferences = preferences;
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
		String note = null;

		View layout = convertView;
		if (layout == null) {
			layout = this.inflater.inflate(R.layout.quran_row, null);
		}

		String[] infos = this.data[position].split(Note.SEPARATOR2);

		((TextView) UI.findViewById(layout, R.id.tv1)).setText(position + 1 + "");
		// Four parts are needed; the first part is never shown, and the page number sits in the
		// second.
		if (infos.length < 4) {
			((TextView) UI.findViewById(layout, R.id.tv2)).setText("");
			((TextView) UI.findViewById(layout, R.id.tv3)).setText("No Note Found");
			((TextView) UI.findViewById(layout, R.id.tv4)).setText("");
			layout.setTag("1");
		} else {
			note = this.preferences.getString(this.data[position], "");				
			// Keeps at most 20 characters and adds "..." whenever 20 remain, so a 25-character
			// note shows its first 20 plus "...", and a note of exactly 20 also gets "...".
			note = note.substring(0, Math.min(20, note.length()));
            if (note.length() == 20)
                note = note.concat("...");
			
			((TextView) UI.findViewById(layout, R.id.tv4)).setText(infos[1]);
			((TextView) UI.findViewById(layout, R.id.tv3)).setText(
			    Html.fromHtml(infos[2].concat("<br/><small>").concat(note).concat("</small>")));
			((TextView) UI.findViewById(layout, R.id.tv2)).setText(infos[3]);
			String page = Integer.toString(Integer.parseInt(infos[1]) - 1);
			layout.setTag(page);
		}
		layout.setId(position);

		return layout;
	}

}
