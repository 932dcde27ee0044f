/*
 * Supplies the page views for the flip view and reports the page count times repeatCount, so the
 * pages can be cycled through more than once. Each position is reduced modulo the page count. The
 * remainder picks the image name from a copy of Book.PAGES, and its reversed form is the page
 * index used to look up a verse and its sura in Time4QuranHDDB for the three headers and the
 * footer. removeData shrinks only this adapter's copy, and the mapping shifts with it.
 */
package fr.ixvetia.apps.time4quranhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.ixvetia.apps.time4quranhd.Main;
import fr.ixvetia.apps.time4quranhd.R;
import fr.ixvetia.apps.time4quranhd.flip.FlipViewController;
import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDB;
import fr.ixvetia.apps.time4quranhd.persistence.Verse;
import fr.ixvetia.apps.time4quranhd.utils.AphidLog;
import fr.ixvetia.apps.time4quranhd.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class QuranAdapter extends BaseAdapter {
	// ***********************************************************
	// Attributes

	private final LayoutInflater inflater;

	private final List<Book.Data> bookData;
	
	private final Time4QuranHDDB time4QuranHDDB;
	
	private final Context context;

	private int repeatCount = 1;

	// ***********************************************************
	// Implementation

	public QuranAdapter(Context context, Time4QuranHDDB time4QuranHDDB) {
		this.inflater = LayoutInflater.from(context);
		// A copy, so removing pages here leaves the shared Book.PAGES list untouched.
		this.bookData = new ArrayList<Book.Data>(Book.PAGES);
		this.time4QuranHDDB = time4QuranHDDB;
		this.context = context;
	}

	@Override
	public int getCount() {
		// With 606 pages and repeatCount 2 this returns 1212.
		return this.bookData.size() * this.repeatCount;
	}

	public int getRepeatCount() {
		return this.repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		// Only changes what getCount reports; no change notification is sent here.
		this.repeatCount = repeatCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (convertView == null) {
			layout = this.inflater.inflate(R.layout.page, null);
			AphidLog.d("created new view from adapter: %d", position);
		}
		
		// Positions run in reverse within each copy of the pages, like the image below: with 606
		// pages, position 0 maps to page 605 and the footer "606/606", as does position 606.
		int page = this.bookData.size()-position%this.bookData.size()-1;
		final Verse verse = this.time4QuranHDDB.getVerses(page);
		// With no verse for the page, the headers and footer are cleared, so a recycled view shows
		// no stale text.
		if (verse != null) {
			final SurateInfo surate = this.time4QuranHDDB.getSurate(verse);
			((TextView) UI.findViewById(layout, R.id.header1)).setText(surate.french);
			((TextView) UI.findViewById(layout, R.id.header2)).setText(surate.arabic);
			((TextView) UI.findViewById(layout, R.id.header3)).setText(surate.translit);
			((TextView) UI.findViewById(layout, R.id.footer)).setText(String.format("%03d/%03d",page+1,this.bookData.size()));			
		} else {
			((TextView) UI.findViewById(layout, R.id.header1)).setText("");
			((TextView) UI.findViewById(layout, R.id.header2)).setText("");
			((TextView) UI.findViewById(layout, R.id.header3)).setText("");
			((TextView) UI.findViewById(layout, R.id.footer)).setText("");			
		}
		// Same remainder as above: position 0 loads p1606.png, the first element of the list.
		Book.Data data = this.bookData.get(position % this.bookData.size());
		Bitmap bitmap = Main.getBitmap("p" + data.id + ".png");
		((ImageView) UI.findViewById(layout, R.id.photo)).setImageBitmap(bitmap);
		((ImageView) UI.findViewById(layout, R.id.photo)).setTag(bitmap);
		layout.setId(position);

		return layout;
	}

	public void removeData(int position) {
		// At least one page is always kept, so the modulo in getView never divides by zero.
		if (this.bookData.size() > 1) {
			this.bookData.remove(position);
		}
	}

	public int firstPage() {
		// The highest position of the first copy: with 606 pages it is 605, which getView maps to
		// page index 0, footer "001/606" and image p1001.png.
		return this.bookData.size() - 1;
	}
	
	public void setFlipViewController(FlipViewController controller) {
		this.controller = controller;
	}

	FlipViewController controller;

}
