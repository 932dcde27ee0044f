package fr.ixvetia.apps.time4quranhd.adapter;

import android.database.Cursor;

import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDBHelper;

/**
 * One surah's names and facts, read from SURATE through the helper's single instance, which
 * Time4QuranHDDB.init creates first.
 */
public class SurateInfo {
	public String french;
	public String translit;
	public String arabic;
	public String origin;
	public int size;
	public int order;

	public static SurateInfo getSuratInfo(int surate) {
		// Columns FRENCH, TRANSLITERATION, ENGLISH, ARABIC, ORIGINE, AYAT_SIZE, REVELATION_ID.
		Cursor cursor = Time4QuranHDDBHelper.getInstance(null).getSurate(surate);
		cursor.moveToFirst();
		SurateInfo info = new SurateInfo();
		info.french = cursor.getString(0);
		info.translit = cursor.getString(1);
		info.arabic = cursor.getString(3);
		info.origin = cursor.getString(4);
		info.size = cursor.getInt(5);
		info.order = cursor.getInt(6);
		cursor.close();
		return info;
	}
}
