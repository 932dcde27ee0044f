/*
 * Owns the read-only SQLite database file on external storage and the download that fetches it
 * when it is absent. init checks for a version marker file and the database file; if either is
 * missing, it creates the folder and calls downloadDB. downloadDB may first warn the user, then
 * shows the download box and runs DBDLTask on a Timer thread. Queries open the database once and
 * reuse it; getInstance keeps one shared instance.
 */
package fr.ixvetia.apps.time4quranhd.persistence;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import fr.ixvetia.apps.time4quranhd.DBDLTask;
import fr.ixvetia.apps.time4quranhd.R;

import java.io.File;
import java.util.Timer;

public class Time4QuranHDDBHelper {
/**
 * Set true when a download starts; reset only by init and closeDialog.
 */
private boolean isDownloading;
public String DB_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/data/fr.ixvetia.apps.time4quranhd/";
/**
 * Names the version marker, or the .zip download target once init decides to download;
 * startDownload passes it to DBDLTask.
 */
private File fileDB;
	
	private static final String DB_FILE_VERSION = "V20140517B";
	/**
	 * Instance fields initialise in declaration order, so this must stay below DB_FOLDER_PATH or
	 * the path would begin with null.
	 */
	private String DB_FILE_PATH = DB_FOLDER_PATH + ".time4quranhd";
	private String googleDoc[] = {
		"https://docs.google.com/uc?id=PLACEHOLDER_FILE_ID_1&export=download&hl=sk",
		"https://docs.google.com/uc?id=PLACEHOLDER_FILE_ID_2&export=download&hl=sk"
	};

    private SQLiteDatabase database;

    private View layout;

    private AlertDialog alertDialog;
    private final Context context; 
 
    public Time4QuranHDDBHelper(Context context) {
       this.context = context;
    }

    public boolean init() {

        boolean result = false;
    	isDownloading = false;
    	//check if the version file and the database file are present
        fileDB = new File(DB_FOLDER_PATH + DB_FILE_VERSION);
        File databaseFile = new File(DB_FILE_PATH);
    	
        if (!fileDB.exists() || !databaseFile.exists() ) {
	        // create dir
	        File dir = new File(DB_FOLDER_PATH);
	        if (!dir.exists()) dir.mkdirs();
	        fileDB = new File(DB_FILE_PATH+".zip");
	        result = true;
	        // downloadDB only shows a dialog or schedules the task, so init returns true before
	        // any file is written.
	        downloadDB(context);
        }
        return result;
    }

    private void downloadDB(final Context context) {

        isDownloading = true;

        // The context must be an Activity containing the downloaddbbox view; layout is assigned
        // only here, and startDownload, cancelDownload and closeDialog all use it.
        layout = ((Activity)context).findViewById(R.id.downloaddbbox);
        layout.setTag(alertDialog);

        final ConnectivityManager conMan = (ConnectivityManager) 
        	context.getSystemService(Context.CONNECTIVITY_SERVICE);


        // No connectivity service, no active network or a mobile connection each bring up the
        // warning dialog; any other network starts the download at once.
        if (conMan  == null || conMan.getActiveNetworkInfo() == null || 
        	conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) 
        {
			//warn the user when offline or on a mobile connection
		    new AlertDialog.Builder(context).
		    setIcon(android.R.drawable.ic_dialog_alert).
		    setTitle(R.string.warning_internet_title).
		    setMessage(R.string.warning_internet_body).
		    setPositiveButton(R.string.warning_internet_continue, 
		    	new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startDownload();
				}
		    }).
		    setNegativeButton(R.string.warning_internet_cancel, 
		    	new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelDownload();
				}
		    }).
		    show();
        } else {
        	startDownload();
        }

    }

    private void cancelDownload() {
		// Hides the download box only; it leaves any scheduled task and the isDownloading flag as
		// they are.
		layout.setVisibility(View.GONE);
    }

    private void startDownload() {

    	layout.setVisibility(View.VISIBLE);
		ProgressBar progressBar = layout.findViewById(R.id.progressBar);

		DBDLTask task = new DBDLTask(
				googleDoc, 
				fileDB, 
				progressBar, 
				context,
				this,
				DB_FILE_PATH+".zip",
				DB_FOLDER_PATH);

		// DBDLTask is a TimerTask run once after 10 ms on the Timer's own thread, keeping the
		// download off the UI thread.
		Timer timer=new Timer();
		timer.schedule(task, 10);
    }

    /**
     * Ends the download state and shows a close button that hides the download box when tapped.
     */
    public void closeDialog() {
    	isDownloading = false;
		View v = layout.findViewById(R.id.closeDLDialog);
		v.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
			}
			
		});
	    v.setVisibility(View.VISIBLE);
    }

    public void closeDatabase() {
    	if (database != null) 
    		database.close();
    }

    public void tryLater() {
        cancelDownload();
    }

	public boolean isDownloading() {
		return isDownloading;
	}
	
	private static Time4QuranHDDBHelper _dbHelper;
	/**
	 * Created on first call; later contexts are ignored.
	 */
	public static Time4QuranHDDBHelper getInstance(Context context) {
		if (_dbHelper == null) {
			_dbHelper = new Time4QuranHDDBHelper(context);
		}
		return _dbHelper;
	}

	
	/**
	 * connect database read only
	 */
	public SQLiteDatabase connectReadOnly() {

        // Opened once and cached in database; later calls reuse it.
        try {
        	if (database == null)
        		database = SQLiteDatabase.openDatabase(DB_FILE_PATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // The opened file lacks the android_metadata table that SQLiteDatabase reads. The
            // marker and the database are deleted and the process exits, so the next init
            // downloads them again. Any other SQLiteException is swallowed, and null is returned.
            if (e.getMessage().contains("no such table: android_metadata")) {
                // delete database
                File versionFile = new File(DB_FOLDER_PATH + DB_FILE_VERSION);
                versionFile.delete();
                File databaseFile = new File(DB_FILE_PATH);
                databaseFile.delete();
                System.exit(0);
            }
        }
        return database;
	}

    public Cursor query(
    		String table, 
    		String[] columns,
    		String selection)
    {
    	return query(table, columns, selection, null, null,  null,  null);
    }

    public Cursor query(
    		String table, 
    		String[] columns,
    		String selection,
    		String orderBy)
    {
    	return query(table, columns, selection, null, null,  null,  orderBy);
    }


    public Cursor query(
    		String table, 
    		String[] columns,
    		String selection,
    		String[] selectionArgs,
    		String groupBy,
    		String having,
    		String orderBy)
    {
		SQLiteDatabase db = connectReadOnly();
		// This retry is not cached, and an SQLiteException from it reaches the caller.
		if (db == null)
			db = SQLiteDatabase.openDatabase(DB_FILE_PATH, null, SQLiteDatabase.OPEN_READONLY);
        return db.query(table, columns, selection, selectionArgs, groupBy,  having,  orderBy);
    }

	public Cursor getVerseByParagraph(int page, int paragraph) {
		// Selections concatenate int values; TOC column c holds the page and d the paragraph.
		return query("TOC", new String [] {"_id","a","b","c","d","e","f"}, "c=" + page + " and d=" + paragraph, "_id");
    }
	
	public Cursor getVersesByPage(int page) {
		return query("TOC", new String [] {"_id","a","b","c","d","e","f"}, "c=" + page, "_id");
	}
	
	public Cursor getPointsByPage(int page) {
		// zpage matches ZPAGE because SQLite column names are case-insensitive.
		return query("AYAT_POSITION", new String [] {"_id","ZNUMBER","ZINDEX","ZX","ZY"}, "zpage=" + page, "ZINDEX");
	}
	
	public Cursor getAyat(int sourate, int verse) {
		return query("AYAT", new String [] {"FRENCH","TRANSLITERATION","ENGLISH","ARABIC"}, "_id=" + verse + " and PARENT_ID=" + sourate, "_id");
	}
	
	public Cursor getSurate(int sourate) {
		return query("SURATE", new String [] {"FRENCH","TRANSLITERATION","ENGLISH","ARABIC","ORIGINE", "AYAT_SIZE","REVELATION_ID"}, "_id=" + sourate, "_id");
	}
	
	/**
	 * Divisions that begin at or before the verse: in an earlier surah at any verse, or in its
	 * surah up to it. The descending sort puts the last of them first. getChapter uses only that
	 * row.
	 */
	public Cursor getChapter(int sourate, int verset) {
		// The three placeholders bind surah, surah and verse, in that order.
		return query("CHAPTER", new String [] {"DJUZ","HIZB","_id"}, 
				"SURATE<? or (SURATE=? and VERSE<=?)",
				new String [] {Integer.toString(sourate), Integer.toString(sourate), Integer.toString(verset)},
				null, null, "SURATE DESC,VERSE DESC");
	}
}
