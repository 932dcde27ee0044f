/*
 * Keeps verse notes in SharedPreferences. Each note's text is stored under its own tag key, and
 * the list of tags is kept under "notes" as one string with SEPARATOR1 after each tag. add writes
 * or removes the text at once, but the tag list is saved only by commit.
 */
package fr.ixvetia.apps.time4quranhd;

import android.content.Context;
import android.content.SharedPreferences;

import fr.ixvetia.apps.time4quranhd.adapter.NoteAdapter;

public class Note {

    private final SharedPreferences preferences;
    private final Context context;
    public static final String SEPARATOR1 = "_S1_";
    public static final String SEPARATOR2 = "_S2_";
    private String notes;

    private static final String KEY = "notes";

    public Note(Context ctx, SharedPreferences preferences) {

        this.preferences = preferences;
        this.context = ctx;
        this.notes = this.preferences.getString(KEY, "");
    }

    public String[] getNotes() {

        // Split drops the trailing empty piece, but an empty list still yields one empty string.
        return notes.split(SEPARATOR1);
    }

    public boolean addNote(String tag) {

        if (holds(tag)) {

            return false;
        }
        notes = notes.concat(tag).concat(SEPARATOR1);
        return true;
    }

    public boolean removeNote(String tag) {

        if (!holds(tag)) {

            return false;
        }

        // Matched from the separator before it, so that a longer entry ending in tag stays whole
        notes = SEPARATOR1.concat(notes).replaceFirst(SEPARATOR1 + tag + SEPARATOR1, SEPARATOR1)
                .substring(SEPARATOR1.length());
        return true;
    }

    /**
     * Whole entries only: the tag of verse 3 is not found in that of verse 30.
     */
    private boolean holds(String tag) {

        return SEPARATOR1.concat(notes).contains(SEPARATOR1 + tag + SEPARATOR1);
    }

    public void commit() {

        SharedPreferences.Editor e = preferences.edit();
        e.putString(KEY, notes);
        e.commit();
    }

    public String getNote(String tag) {

        return preferences.getString(tag, "");
    }

    public boolean add(String tag, String note) {

        // A note of one visible character counts as empty and is deleted.
        if (note.trim().length() > 1) {

            SharedPreferences.Editor e = preferences.edit();
            e.putString(tag, note);
            e.commit();
            // The updated tag list lives only in memory until commit is called.
            addNote(tag);
            return true;

        } else {

            SharedPreferences.Editor e = preferences.edit();
            e.remove(tag);
            e.commit();
            return removeNote(tag);
        }
    }

    public String getTagName(String page, String sura, String verse) {

        // Page "12", sura "2", verse "255" give "notes_S2_12_S2_2_S2_255".
        return KEY.concat(SEPARATOR2).concat(page).concat(SEPARATOR2).concat(sura)
                .concat(SEPARATOR2).concat(verse);
    }

    public NoteAdapter getAdapter() {

        return new NoteAdapter(context, preferences, getNotes());
    }
}
