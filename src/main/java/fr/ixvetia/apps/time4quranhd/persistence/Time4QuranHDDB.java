/*
 * Reads page layout, verse, text and division data through the shared Time4QuranHDDBHelper and
 * turns cursor rows into Verse, Ayat, Chapter, Point and VersePosition objects. init must run
 * first, since it is the only place the helper field is set. Pages 1 and 2 take marker coordinates
 * from constants, other pages from the AYAT_POSITION table. Methods that build objects close their
 * cursor; methods returning a Cursor leave it open on its first row for the caller to close.
 */
package fr.ixvetia.apps.time4quranhd.persistence;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;

import fr.ixvetia.apps.time4quranhd.adapter.SurateInfo;

import java.util.ArrayList;
import java.util.List;

public class Time4QuranHDDB {
	
	private Time4QuranHDDBHelper time4QuranHDDBHelper;
	
	/**
	 * Returns true when the helper found a file missing and began a download, false when both
	 * database files exist.
	 */
	public boolean init(Context context) {
        if (time4QuranHDDBHelper == null) {
	        time4QuranHDDBHelper = Time4QuranHDDBHelper.getInstance(context);
        }
        return time4QuranHDDBHelper.init();
	}
	
	public List<VersePosition> getVersesPosition(int page) {
		List<VersePosition> versesPosition = new ArrayList<VersePosition>();
		// Pages 1 and 2 use the same constants as getPoints with 11 lines per page; page 2's index
		// continues from 8.
		if (page == 1) {
			versesPosition.add(new VersePosition(1,1,1,35,2,page,11));
			versesPosition.add(new VersePosition(2,2,2,80,3,page,11));
			versesPosition.add(new VersePosition(3,3,3,195,4,page,11));
			versesPosition.add(new VersePosition(4,4,4,25,4,page,11));
			versesPosition.add(new VersePosition(5,5,5,25,5,page,11));
			versesPosition.add(new VersePosition(6,6,6,90,6,page,11));
			versesPosition.add(new VersePosition(7,7,7,70,8,page,11));
		} else if (page == 2) {
			versesPosition.add(new VersePosition(1,1,8,235,3,page,11));
			versesPosition.add(new VersePosition(2,2,9,220,4,page,11));
			versesPosition.add(new VersePosition(3,3,10,25,5,page,11));
			versesPosition.add(new VersePosition(4,4,11,95,7,page,11));
			versesPosition.add(new VersePosition(5,5,12,25,8,page,11));
		} else {
			// Columns 1 to 4 are ZNUMBER, ZINDEX, ZX and ZY, and position counts from 1 in row
			// order; this constructor sets lines to 15. An empty cursor gives an empty list,
			// because isAfterLast is already true.
			Cursor cursor = time4QuranHDDBHelper.getPointsByPage(page);
	        cursor.moveToFirst();
	        int index = 1;
	        while (!cursor.isAfterLast()) {
	            versesPosition.add(new VersePosition(index++,cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),page));
	            cursor.moveToNext();
	        }
	        cursor.close();
		}
		return versesPosition;
	}
	
	public Verse getVerses(int page) {

        // Only the first TOC row of the page by _id is kept; null when the page has none.
        Cursor cursor = time4QuranHDDBHelper.getVersesByPage(page);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        // Columns _id, a, b, c, d, e, f map to id, surah, verse, page, paragraph, x and y; the
        // ints are copied out before the cursor is closed.
        Verse result = new Verse(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getInt(2),
                cursor.getInt(3),
                cursor.getInt(4),
                cursor.getInt(5),
                cursor.getInt(6));
        cursor.close();

        return result;
	}
	
	public Verse getVerse(int page, int paragraph) {

        // If several rows match the page (c) and paragraph (d), the lowest _id wins.
        Cursor cursor = time4QuranHDDBHelper.getVerseByParagraph(page, paragraph);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        Verse result = new Verse(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getInt(2),
                cursor.getInt(3),
                cursor.getInt(4),
                cursor.getInt(5),
                cursor.getInt(6));
        cursor.close();

        return result;
	}
	
	public List<Point> getPoints(int page) {
		List<Point> points = null;
		// Seven points on page 1 and five on page 2, each given x first, then y.
		if (page == 1) {
			points = new ArrayList<Point>();
			for (int i = 0; i < 7; i++) {
				points.add(new Point());
			}
			points.get(0).x = 35;  points.get(1).x = 80;  points.get(2).x = 195;
			points.get(3).x = 25;  points.get(4).x = 25;  points.get(5).x = 90;
			points.get(6).x = 70;
			
			points.get(0).y = 2;  points.get(1).y = 3;  points.get(2).y = 4;
			points.get(3).y = 4;  points.get(4).y = 5;  points.get(5).y = 6;
			points.get(6).y = 8;
		} else if (page == 2) {
			points = new ArrayList<Point>();
			for (int i = 0; i < 5; i++) {
				points.add(new Point());
			}
			points.get(0).x = 235;  points.get(1).x = 220;  points.get(2).x = 25;
			points.get(3).x = 95 ;  points.get(4).x = 25;  
			
			points.get(0).y = 3;  points.get(1).y = 4;  points.get(2).y = 5;
			points.get(3).y = 7;  points.get(4).y = 8;
		} else {
			// Reads ZX and ZY in ZINDEX order, so the list lines up with getVersesPosition for the
			// same page.
			Cursor cursor = time4QuranHDDBHelper.getPointsByPage(page);
			points = new ArrayList<Point>();
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	            points.add(new Point(cursor.getInt(3), cursor.getInt(4)));
	            cursor.moveToNext();
	        }
	        cursor.close();
		}
		return points;
	}
	
	public Ayat getAyat(Verse v) {

        Cursor cursor = time4QuranHDDBHelper.getAyat(v.getSourate(), v.getVerse());
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        Ayat result = new Ayat(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3));
        cursor.close();
        return result;
	}
	
	public SurateInfo getSurate(Verse v) {
		return SurateInfo.getSuratInfo(v.getSourate());
	}
	
	public Cursor getAllSuratesCursor() {
        // Joins each surah with its TOC row for verse 1 (c.b=1), so c.c is the page where that
        // surah starts.
        Cursor cursor = time4QuranHDDBHelper.query("SURATE s,TOC c",
        		new String[] {"s._id","s.REVELATION_ID","s.AYAT_SIZE","s.ARABIC","s.FRENCH","s.TRANSLITERATION","c.c" },"s._id=c.a and c.b=1","s._id");
        cursor.moveToFirst();
        return cursor;
	}
	
	public Chapter getChapter(Verse v) {
        // The helper sorts divisions newest first, so the first row is the one containing the
        // verse.
        Cursor cursor = time4QuranHDDBHelper.getChapter(v.getSourate(),v.getVerse());
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Chapter chapter = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2));
        // Prints every matching row to standard output; the returned Chapter still comes only from
        // the first row.
        while (!cursor.isAfterLast()) {
        	System.out.println("------------> " + cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
		return chapter;
	}
	
	public Cursor getAllDjuzCursor() {
		// Aliased to _id, the column name Android's CursorAdapter expects; getAllHizbCursor
		// follows the same pattern.
		Cursor myCursor = time4QuranHDDBHelper.query("CHAPTER", new String[] { "DISTINCT DJUZ as '_id'"}, null, "DJUZ");
		myCursor.moveToFirst();
		return myCursor;
	}
	
	public Cursor getAllHizbCursor() {
		Cursor myCursor = time4QuranHDDBHelper.query("CHAPTER", new String[] { "DISTINCT HIZB as '_id'"}, null, "HIZB");
		myCursor.moveToFirst();
		return myCursor;
	}
	
	public Cursor getAllRub3Cursor() {
		// One row per division start, joined to TOC for its page (t.c), to AYAT for that verse's
		// text and to SURATE for the surah names.
		Cursor myCursor = time4QuranHDDBHelper.query("CHAPTER s, TOC t, AYAT a,SURATE z",
				new String[] { "s._id", "s.SURATE", "s.VERSE", "t.c", "a.TRANSLITERATION", "a.ARABIC", "z.TRANSLITERATION", "z.ARABIC"},
				"s.SURATE=t.a and s.VERSE=t.b and s.SURATE=a.PARENT_ID and s.VERSE=a._ID and s.SURATE=z._ID", "s._id");
		myCursor.moveToFirst();
		return myCursor;
	}
}
