/*
 * Value object for one TOC row, built by Time4QuranHDDB.getVerses and getVerse. It also turns
 * surah and verse numbers into zero-padded file names.
 */
package fr.ixvetia.apps.time4quranhd.persistence;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A TOC row. equals and hashCode use only sourate and verse and ignore id, page, paragraph and
 * coordinates.
 */
public class Verse {
    private int id;
    private int sourate;
    private int verse;
    private int page;
    private int paragraph;
    private int x;
    private int y;
    /**
     * Not set by the constructor; stays null until setVersePosition is called.
     */
    private VersePosition versePosition;

    public Verse(int id, int sourate, int verse, int page, int paragraph, int x, int y) {
        this.id = id;
        this.sourate = sourate;
        this.verse = verse;
        this.page = page;
        this.paragraph = paragraph;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return this.id;
    }

    public int getSourate() {
        return this.sourate;
    }

    public int getVerse() {
        return this.verse;
    }

    public int getPage() {
        return this.page;
    }

    public int getParagraph() {
        return this.paragraph;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * DecimalFormat("000") pads each number to at least three digits. Surah 2 verse 5 gives
     * 002/002005.mp3: the surah folder, then surah and verse. The name is also printed to standard
     * output.
     */
    public String getStringRessource() {

        NumberFormat nf = new DecimalFormat("000");
        String s = nf.format(getSourate()) + "/" + nf.format(getSourate()) + nf.format(getVerse()) + ".mp3";
        System.out.println(s);
        return s;
    }

    /**
     * Surah 2 verse 5 gives 002005; a number above 999 would make the result longer than six
     * characters.
     */
    public String getSixDigit() {
        NumberFormat nf = new DecimalFormat("000");
        return nf.format(getSourate()) + nf.format(getVerse());
    }

    public String getThreeDigit() {
        NumberFormat nf = new DecimalFormat("000");
        return nf.format(getSourate());
    }

    public VersePosition getVersePosition() {
        return this.versePosition;
    }

    public void setVersePosition(VersePosition versePosition) {
        this.versePosition = versePosition;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof Verse) {
            Verse v = (Verse) obj;
            if (v.sourate == sourate && v.verse == verse) result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Surah 2 verse 5 hashes to 31*2+5 = 67; equal verses share a hash because both methods
        // read the same two fields.
        return 31 * sourate + verse;
    }
}
