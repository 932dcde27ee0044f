package fr.ixvetia.apps.time4quranhd;

import android.content.Context;
import android.content.SharedPreferences;

import fr.ixvetia.apps.time4quranhd.adapter.BookmarkAdapter;

public class Bookmark {

    private final SharedPreferences preferences;
    private final Context context;
    public static final String SEPARATOR1 = "_S1_";
    public static final String SEPARATOR2 = "_S2_";
    private String bookmarks;

    private static final String KEY = "bookmarks";

    public Bookmark(Context ctx, SharedPreferences preferences) {

        this.preferences = preferences;
        this.context = ctx;
        this.bookmarks = this.preferences.getString(KEY, "");
    }

    public String[] getBookmarks() {

        return bookmarks.split(SEPARATOR1);
    }

    /**
     * Add a bookmark
     *
     * @param page  the page
     * @param sura  the sura
     * @param verse the verse
     * @return true if the bookmark added (didn't already exist)
     */
    public boolean addBookmark(String page, String sura, String verse) {

        String temp = page.concat(SEPARATOR2).concat(sura).concat(SEPARATOR2).concat(verse);

        if (holds(temp)) {

            return false;
        }

        bookmarks = bookmarks.concat(temp).concat(SEPARATOR1);

        return true;
    }

    public boolean removeBookmark(String page, String sura, String verse) {

        String temp = page.concat(SEPARATOR2).concat(sura).concat(SEPARATOR2).concat(verse);

        return removeBookmark(temp);

    }

    public boolean removeBookmark(String temp) {

        if (!holds(temp)) {

            return false;
        }

        // Matched from the separator before it, so that a longer entry ending in temp stays whole
        bookmarks = SEPARATOR1.concat(bookmarks).replaceAll(SEPARATOR1 + temp + SEPARATOR1, SEPARATOR1)
                .substring(SEPARATOR1.length());
        return true;
    }

    public void commit() {

        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY, bookmarks);
        e.commit();
    }

    public BookmarkAdapter getAdapter() {

        return new BookmarkAdapter(context, getBookmarks());
    }

    public boolean has(String page, String sura, String verse) {

        final String tag = page.concat(Bookmark.SEPARATOR2).concat(sura)
                .concat(Bookmark.SEPARATOR2).concat(verse);

        return holds(tag);
    }

    /**
     * Whole entries only: verse 3 is not found in verse 30, nor page 1 in page 11.
     */
    private boolean holds(String entry) {

        return SEPARATOR1.concat(bookmarks).contains(SEPARATOR1 + entry + SEPARATOR1);
    }

}
