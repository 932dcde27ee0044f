/*
 * Shows a paged Quran reader whose page images and database come from an APK expansion zip, and
 * downloads that zip first when it is missing. onCreate and onResume call checkExpansionFile. When
 * the file can be opened, startUI copies the database to external storage and builds the flip
 * view, the two drawers and the index lists. Otherwise the download service client stub is created
 * and the IDownloaderClient callbacks drive a progress box until STATE_COMPLETED calls startUI.
 * The right drawer shows details for one verse: notes and bookmarks read and write through the
 * shared preferences, and audio plays through a MediaPlayer. The field timer marks whether a track
 * is loaded.
 */
package fr.ixvetia.apps.time4quranhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import fr.ixvetia.apps.time4quranhd.adapter.QuranAdapter;
import fr.ixvetia.apps.time4quranhd.adapter.SurateInfo;
import fr.ixvetia.apps.time4quranhd.flip.FlipViewController;
import fr.ixvetia.apps.time4quranhd.persistence.Ayat;
import fr.ixvetia.apps.time4quranhd.persistence.Chapter;
import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDB;
import fr.ixvetia.apps.time4quranhd.persistence.Verse;
import fr.ixvetia.apps.time4quranhd.persistence.VersePosition;
import fr.ixvetia.apps.time4quranhd.persistence.adapter.DjuzCursorAdapter;
import fr.ixvetia.apps.time4quranhd.persistence.adapter.Rub3CursorAdapter;
import fr.ixvetia.apps.time4quranhd.persistence.adapter.SurateCursorAdapter;
import fr.ixvetia.apps.time4quranhd.utils.UI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements IDownloaderClient
{
	/**
	 * Expected byte size of the main expansion file; Helpers.doesFileExist only accepts a file of
	 * exactly this size.
	 */
	public static final long EXPANSION_SIZE = 104056313;
	/**
	 * Version number used both to build the expansion file name and to open the zip as the main
	 * file version.
	 */
	private final static int VERSION = 2014051801;
	public static final String DB_VERSION = "V20140517B";
	/**
	 * Directory appended to the external storage root; the database copy and its version marker
	 * file both live here.
	 */
	public static final String APP_ROOT = "/android/data/fr.ixvetia.apps.time4quranhd/";
	public static final String DB_NAME = ".time4quranhd";

	/**
	 * Index of the ViewFlipper child currently shown in the right drawer; the show*Panel methods
	 * step the flipper one child at a time from this value, so it must be kept in step with every
	 * flip.
	 */
	private int currentDetailsPanel;
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerRight, mDrawerLeft;
	private FlipViewController flipView;
	private Timer timer;
	private MediaPlayer mediaPlayer;

	private SharedPreferences preferences;
	private Bookmark bookmarks;
	private Note notes;
	/**
	 * Reciter number handed to QuranReciter.getRessource when a verse's audio is fetched.
	 */
	private int reciter = 18;
	public static String LANG = "FRENCH";

	private Time4QuranHDDB time4QuranHDDB;

	public Typeface mIslamicFace, mQuranFace;
	/**
	 * Static so that the static getBitmap can read page images; it is set only by
	 * checkExpansionFile.
	 */
	private static ZipResourceFile expansionFile;

	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	/**
	 * Returns true only when the expansion zip was found at the expected size and opened.
	 * Otherwise it asks the downloader library to start its service, shows the download box and
	 * returns false.
	 */
	private boolean checkExpansionFile()
	{
		boolean hasFile = true;
		XAPKFile mainFile = new XAPKFile(true, VERSION, EXPANSION_SIZE);
		String fileName = Helpers.getExpansionAPKFileName(this, mainFile.mIsMain, mainFile.mFileVersion);
		if (Helpers.doesFileExist(this, fileName, mainFile.mFileSize, false))
		{
			Helpers.generateSaveFileName(this, fileName);
			try
			{
				// Opens the zip with VERSION as the main version and 0 as the patch version; an
				// IOException falls through to the download path below.
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, mainFile.mFileVersion, 0);
				return hasFile;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// The expansion file is missing or unreadable: start the download
		Intent notifierIntent = new Intent(this, Main.class);
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The -1 start value is not NO_DOWNLOAD_REQUIRED, so a NameNotFoundException still leads
		// to the stub and the download box.
		int startResult = -1;
		try
		{
			startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
		{
			// The stub is what onResume connects and onStop disconnects; it stays null when the
			// file is already present.
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
			hasFile = false;
			View layout = findViewById(R.id.downloaddbbox);
			layout.setVisibility(View.VISIBLE);
		}
		return hasFile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root);

		// When the file is missing, the UI is built later from onDownloadStateChanged once the
		// download completes.
		if (checkExpansionFile() == true)
		{
			startUI();
		}
	}

	/**
	 * Hides the download box, installs the database and builds the reader. It needs expansionFile
	 * to be open, so it is only called after checkExpansionFile has returned true.
	 */
	private void startUI()
	{
		View layout = findViewById(R.id.downloaddbbox);
		layout.setVisibility(View.GONE);

		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Main.APP_ROOT;
		File dbFile = new File(filePath.concat(Main.DB_NAME));
		File versionFile = new File(filePath.concat(Main.DB_VERSION));
		// The marker file is named after DB_VERSION, so changing that constant forces the database
		// to be copied again over the old one.
		if (dbFile.exists() == false || versionFile.exists() == false)
		{
			File dir = new File(filePath);
			if (dir.isDirectory() == false)
			{
				dir.mkdirs();
			}
			try
			{
				// Copies the database entry out of the zip in 1024-byte chunks until read returns
				// -1.
				DataInputStream fis = new DataInputStream(expansionFile.getInputStream(Main.DB_NAME));
				OutputStream output = new FileOutputStream(dbFile);
				byte[] data = new byte[1024];

				while (true)
				{
					int count = fis.read(data);
					if (count == -1)
					{
						break;
					}
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				fis.close();
				// The marker is created only after a complete copy; if any step throws, the catch
				// skips it and the copy is retried on the next start.
				if (versionFile.exists() == false)
				{
					versionFile.createNewFile();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		StatusBarTintApi.sendColorChangeIntent(R.color.bgColor, Color.WHITE, R.color.bgColor, Color.WHITE, this);

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerLeft = findViewById(R.id.drawer_panel_left);
		mDrawerRight = findViewById(R.id.drawer_panel_right);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// The right details drawer starts locked closed; onDrawerOpened unlocks it and
		// onDrawerClosed locks it again, so the user cannot swipe it open without a verse
		// selected.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerRight);

		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
		{

			@Override
			public void onDrawerClosed(View view)
			{
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerRight);
				if (view.getId() == R.id.drawer_panel_left)
				{
				}
				else
				{
					// Closing the right drawer saves its note. A note whose trimmed text is one
					// character or shorter is ignored, and the notes list is rebuilt only when
					// notes.add reports a change.
					final String note = ((EditText) UI.findViewById(view, R.id.editView4)).getText().toString();
					if (note.trim().length() > 1)
					{
						final String tag = (String) ((EditText) UI.findViewById(view, R.id.editView4)).getTag();
						if (notes.add(tag, note) == true)
							((ListView) findViewById(R.id.vListc4)).setAdapter(notes.getAdapter());
					}
				}
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				if (drawerView.getId() == R.id.drawer_panel_left)
				{
				}
				else
				{
					// Opening the details panel stops any verse audio progress timer. The new
					// tag's verse is then loaded, so the next play builds a fresh player.
					flipView.flipByTouchEnabled = true;

					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerRight);
					if (timer != null)
					{
						try
						{
							timer.cancel();
							timer = null;
						}
						catch (Exception e)
						{
						}
					}
					// The drawer's tag is set elsewhere before it opens; the database is queried
					// with page + 1, while the displayed page is the verse's own page + 1.
					VersePosition versePosition = (VersePosition) drawerView.getTag();
					Verse v = time4QuranHDDB.getVerse(versePosition.page + 1, versePosition.position);
					SurateInfo s = time4QuranHDDB.getSurate(v);
					Chapter c = time4QuranHDDB.getChapter(v);
					Ayat a = time4QuranHDDB.getAyat(v);

					String page = Integer.toString(v.getPage() + 1);
					String sourate = v.getSourate() + " - " + s.translit;
					String verset = versePosition.number + " / " + s.size;

					drawerView.findViewById(R.id.playingButton).setTag(v);
					UI.setTextView(drawerView, R.id.tbPage, page);
					UI.setTextView(drawerView, R.id.tbSourate, sourate);
					UI.setTextView(drawerView, R.id.tbVerset, verset);
					UI.setTextView(drawerView, R.id.tbJouz, c.getDjuz());
					UI.setTextView(drawerView, R.id.tbHizb, c.getHizb());
					// Shows the quarter within a hizb: for example roub 7 gives (6 % 4) + 1 = 3,
					// displayed as "3/4".
					UI.setTextView(drawerView, R.id.tbRoub, "" + ((c.getRoub() - 1) % 4 + 1) + "/4");

					UI.setEditView(drawerView, R.id.editView4, "");
					UI.setTextView(drawerView, R.id.tbArabic, s.arabic);
					UI.setTextView(drawerView, R.id.tbOrigin, s.origin);
					UI.setTextView(drawerView, R.id.tbRevelation, s.order);
					UI.setTextView(drawerView, R.id.textView5, a.getFrench());
					UI.setTextView(drawerView, R.id.textView6, a.getTransliteration());
					UI.setTextView(drawerView, R.id.textView7, a.getArabic());

					// Same page and sourate strings as the bookmark lookup below. The tag is
					// stored on the EditText so onDrawerClosed saves the note under it.
					String tag = notes.getTagName(page, sourate, Integer.toString(versePosition.number));
					String msg = notes.getNote(tag);
					((EditText) UI.findViewById(drawerView, R.id.editView4)).setText(msg);
					((EditText) UI.findViewById(drawerView, R.id.editView4)).setTag(tag);

					// The verse as showDetailsPanel stores it: the text of tbVerset before "/".
					boolean toggle = bookmarks.has(page, sourate, verset.split("/")[0]);
					((ToggleButton) UI.findViewById(drawerView, R.id.ImageView04)).setChecked(toggle);
				}
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		time4QuranHDDB = new Time4QuranHDDB();

		// The reader is built only when init returns false; every UI field used later, including
		// preferences, bookmarks and notes, is assigned inside this branch.
		if (time4QuranHDDB.init(this) == false)
		{

			Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			flipView = new FlipViewController(this, 1);

			final QuranAdapter quranAdapter = new QuranAdapter(this, time4QuranHDDB);

			quranAdapter.setFlipViewController(flipView);

			// Touch flipping stays off until the scripted start sequence below has moved to the
			// saved page.
			flipView.flipByTouchEnabled = false;


			flipView.setAdapter(quranAdapter, 1);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				flipView.setFitsSystemWindows(false);
			}
			flipView.setDB(time4QuranHDDB);
			flipView.setVibrator(mVibrator);
			flipView.setDrawer(mDrawerLayout, mDrawerRight);

			// This local Timer shadows the field, so the three schedules here assign the local and
			// leave the field timer null for playMp3.
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The runnable runs on the UI thread after startUI has
									// returned, so preferences is already set. A saved page below
									// 3, or none, becomes 3; for example a saved 10 selects index
									// 9 and a missing value selects index 2.
									int currentPage = Math.max(preferences.getInt("page", 3), 3);
									flipView.setSelection(currentPage -1);
								}
							});
					}
				}, 1000);

			timer = new Timer();
			timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// A hundred milliseconds after the selection, one flip moves
									// onto the page; touch flips are re-enabled 300 ms later.
									flipView.showNext();
								}
							});
					}
				}, 1100);

			timer = new Timer();
			timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									flipView.flipByTouchEnabled = true;
								}
							});
					}
				}, 1400);

			RelativeLayout book = findViewById(R.id.book);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.alignWithParent = true;
			flipView.setLayoutParams(lp);
			book.addView(flipView, 0);

			mIslamicFace = Typeface.createFromAsset(getAssets(), "fonts/islamic.ttf");
			mQuranFace = Typeface.createFromAsset(getAssets(), "fonts/me_quran.ttf");

			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			bookmarks = new Bookmark(this, preferences);


			notes = new Note(this, preferences);

			ListView surateList = findViewById(R.id.vList2);

			ListView djuzList = findViewById(R.id.vListc1);
			ListView rub3List = findViewById(R.id.vListc2);
			ListView bookmarkList = findViewById(R.id.vListc3);
			ListView noteList = findViewById(R.id.vListc4);

			// The index lists are filled only when the layout contains the djuz list; otherwise
			// the drawers stay empty.
			if (djuzList != null)
			{
				Cursor surateCursor = time4QuranHDDB.getAllSuratesCursor();
				Cursor djuzCursor = time4QuranHDDB.getAllDjuzCursor();
				Cursor rub3Cursor = time4QuranHDDB.getAllRub3Cursor();

				ListAdapter surateAdapter = new SurateCursorAdapter(this, surateCursor);
				ListAdapter djuzAdapter = new DjuzCursorAdapter(this, djuzCursor);
				ListAdapter rub3Adapter = new Rub3CursorAdapter(this, rub3Cursor);

				surateList.setAdapter(surateAdapter);
				djuzList.setAdapter(djuzAdapter);
				rub3List.setAdapter(rub3Adapter);

				bookmarkList.setAdapter(bookmarks.getAdapter());
				noteList.setAdapter(notes.getAdapter());
			}

			showIndexes(null);

		}
	}

	@Override
	protected void onStop()
	{
		// Only a stub created while downloading is disconnected; onResume reconnects it if the
		// file is still missing.
		if (null != mDownloaderClientStub)
		{
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		// Rechecks the file on every resume, which also reopens expansionFile after a download
		// finished in the background.
		boolean hasFile = checkExpansionFile();
		if (null != mDownloaderClientStub && hasFile == false)
		{
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
		if (hasFile == true && flipView != null)
		{
			flipView.onResume();
		}
	}

	@Override
	protected void onPause()
	{

		// flipView is non-null only after startUI built the reader, which is also when
		// preferences, bookmarks and notes exist; the current page is saved here and restored by
		// the start sequence in startUI.
		if (flipView != null)
		{
			int currentPage = flipView.getCurrentPage();
			SharedPreferences.Editor pref = preferences.edit();
			pref.putInt("page", currentPage);
			pref.commit();

			bookmarks.commit();
			notes.commit();

			flipView.onPause();
		}
		super.onPause();
	}

	/**
	 * Tab handlers for the left drawer: each gives its own tab the highlight background and the
	 * other three the normal one, and shows only its matching section.
	 */
	public void showIndexes(View v)
	{
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtIndex)).setBackgroundColor(0x33FFFFFF);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtChapter)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtBookmark)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtNote)).setBackgroundColor(0xFF8E44AD);

		findViewById(R.id.chapters_ref).setVisibility(View.GONE);
		findViewById(R.id.indexes_ref).setVisibility(View.VISIBLE);
		findViewById(R.id.bookmarks_ref).setVisibility(View.GONE);
		findViewById(R.id.notes_ref).setVisibility(View.GONE);
	}

	public void showChapters(View v)
	{
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtIndex)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtChapter)).setBackgroundColor(0x33FFFFFF);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtBookmark)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtNote)).setBackgroundColor(0xFF8E44AD);

		findViewById(R.id.chapters_ref).setVisibility(View.VISIBLE);
		findViewById(R.id.indexes_ref).setVisibility(View.GONE);
		findViewById(R.id.bookmarks_ref).setVisibility(View.GONE);
		findViewById(R.id.notes_ref).setVisibility(View.GONE);
	}

	public void showBookmarks(View v)
	{
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtIndex)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtChapter)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtBookmark)).setBackgroundColor(0x33FFFFFF);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtNote)).setBackgroundColor(0xFF8E44AD);

		findViewById(R.id.chapters_ref).setVisibility(View.GONE);
		findViewById(R.id.indexes_ref).setVisibility(View.GONE);
		findViewById(R.id.bookmarks_ref).setVisibility(View.VISIBLE);
		findViewById(R.id.notes_ref).setVisibility(View.GONE);
	}

	public void showNotes(View v)
	{

		((TextView) UI.findViewById(mDrawerLeft, R.id.txtIndex)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtChapter)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtBookmark)).setBackgroundColor(0xFF8E44AD);
		((TextView) UI.findViewById(mDrawerLeft, R.id.txtNote)).setBackgroundColor(0x33FFFFFF);

		findViewById(R.id.chapters_ref).setVisibility(View.GONE);
		findViewById(R.id.indexes_ref).setVisibility(View.GONE);
		findViewById(R.id.bookmarks_ref).setVisibility(View.GONE);
		findViewById(R.id.notes_ref).setVisibility(View.VISIBLE);
	}

	/**
	 * The view's tag holds a page number as a string; like selectChapter, it selects that page and
	 * then flips once with showNext.
	 */
	public void selectIndexes(View v)
	{
		int page = Integer.parseInt((String) v.getTag());

		mDrawerLayout.closeDrawer(mDrawerLeft);

		flipView.setSelection(page);
		flipView.showNext();
	}

	public void selectJuz(View v)
	{
		int juz = Integer.parseInt((String) v.getTag());

		ListView rub3List = findViewById(R.id.vListc2);
		// Scrolls the rub list to the position just before juz * 8; for example juz 2 scrolls to
		// position 15.
		rub3List.setSelection(juz * 8 - 1);
	}

	public void selectChapter(View v)
	{
		int page = Integer.parseInt((String) v.getTag());

		flipView.setSelection(page);
		flipView.showNext();
		mDrawerLayout.closeDrawer(mDrawerLeft);
	}

	/**
	 * The tag is a 1-based button number. Button 6 (i == 5) toggles the bookmark for the verse
	 * shown in the drawer. Any other button steps the flipper from currentDetailsPanel to child i,
	 * for example from 1 to 4 with three showNext calls.
	 */
	public void showDetailsPanel(View view)
	{
		int i = Integer.parseInt((String) view.getTag()) - 1;

		if (i == 5)
		{
			ToggleButton toggle = (ToggleButton) UI.findViewById(mDrawerRight, R.id.ImageView04);
			String page = ((TextView) UI.findViewById(mDrawerRight, R.id.tbPage)).getText().toString();
			String sourate = ((TextView) UI.findViewById(mDrawerRight, R.id.tbSourate)).getText().toString();
			String verset = ((TextView) UI.findViewById(mDrawerRight, R.id.tbVerset)).getText().toString();

			// Keeps only the verse number before "/", the same key onDrawerOpened uses to look the
			// bookmark up.
			verset = verset.split("/")[0];

			boolean hasChange;
			if (toggle.isChecked() == true)
			{
				hasChange = bookmarks.addBookmark(page, sourate, verset);
			}
			else
			{
				hasChange = bookmarks.removeBookmark(page, sourate, verset);
			}

			// The bookmarks list adapter is replaced only when addBookmark or removeBookmark
			// reports a change.
			if (hasChange == true)
			{
				((ListView) findViewById(R.id.vListc3)).setAdapter(bookmarks.getAdapter());
			}

		}
		else
		{
			if (currentDetailsPanel != i)
			{
				System.out.println(">>>>>>>>>>> " + currentDetailsPanel + " to " + i);

				ViewFlipper vf = mDrawerRight.findViewById(R.id.tbDetailsFlipperPanel);

				if (currentDetailsPanel > i)
				{
					for (int a = currentDetailsPanel; a > i; a--)
						vf.showPrevious();
				}
				else
				{
					for (int a = currentDetailsPanel; a < i; a++)
						vf.showNext();
				}

				currentDetailsPanel = i;
			}
		}
	}

	public void closeDetailsPanel(View view)
	{

	}

	public void bookmark(View view)
	{

	}

	/**
	 * Steps the flipper to child 5 and keeps currentDetailsPanel in step with each flip;
	 * showNotePanel and showBookmarkPanel do the same for children 6 and 7.
	 */
	public void showTranslatPanel(View view)
	{

		ViewFlipper vf = findViewById(R.id.tbDetailsFlipperPanel);

		if (currentDetailsPanel > 5)
		{
			while (currentDetailsPanel > 5)
			{
				vf.showPrevious();
				currentDetailsPanel--;
			}
		}
		else
		{
			while (currentDetailsPanel < 5)
			{
				vf.showNext();
				currentDetailsPanel++;
			}
		}

	}

	public void showNotePanel(View view)
	{

		ViewFlipper vf = findViewById(R.id.tbDetailsFlipperPanel);

		if (currentDetailsPanel > 6)
		{
			while (currentDetailsPanel > 6)
			{
				vf.showPrevious();
				currentDetailsPanel--;
			}
		}
		else
		{
			while (currentDetailsPanel < 6)
			{
				vf.showNext();
				currentDetailsPanel++;
			}
		}

	}

	public void showBookmarkPanel(View view)
	{

		ViewFlipper vf = findViewById(R.id.tbDetailsFlipperPanel);

		if (currentDetailsPanel > 7)
		{
			while (currentDetailsPanel > 7)
			{
				vf.showPrevious();
				currentDetailsPanel--;
			}
		}
		else
		{
			while (currentDetailsPanel < 7)
			{
				vf.showNext();
				currentDetailsPanel++;
			}
		}
	}

	public void showChapter(View view)
	{
		mDrawerLayout.openDrawer(Gravity.LEFT);
		showChapters(view);
	}

	public void showToc(View view)
	{
		mDrawerLayout.openDrawer(Gravity.LEFT);
		showIndexes(view);
	}

	/**
	 * Progress notifications from QuranReciter while a verse's audio file is fetched; each method
	 * posts its view change to the UI thread.
	 */
	interface Callback
	{
		public void onStart();
		public void onComplete();
		public void onFailed();
	}

	public Callback callback = new Callback()
	{
		@Override
		public void onStart()
		{
			runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.download);
					}
				});
		}

		@Override
		public void onComplete()
		{
			runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.play);
						// Once the file is ready, play is pressed again in code; the button's tag
						// still holds the verse set when the drawer opened.
						playMp3(findViewById(R.id.playingButton));
					}
				});
		}

		@Override
		public void onFailed()
		{
			runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.play);
					}
				});
		}
	};

	/**
	 * A non-null timer means a track is loaded, so a press toggles pause and resume. Otherwise the
	 * verse in the view's tag is fetched and played from the start, and a progress timer is
	 * created.
	 */
	public void playMp3(View view)
	{
		if (timer != null)
		{
			if (mediaPlayer.isPlaying() == true)
			{
				mediaPlayer.pause();
				((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.play);
			}
			else
			{
				mediaPlayer.start();
				((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.pause);
			}
		}
		else
		{
			Verse v = (Verse) view.getTag();
			System.out.println("S" + v.getSourate() + ":V" + v.getVerse());

			if (mediaPlayer != null)
			{
				// Releases the previous player, playing, paused or failed, before the field is
				// replaced.
				mediaPlayer.release();
			}

			mediaPlayer = new MediaPlayer();
			// On completion the progress timer is cancelled and cleared, so the next press loads
			// the audio again instead of resuming.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{

					@Override
					public void onCompletion(MediaPlayer mp)
					{
						((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.play);
						try
						{
							timer.cancel();
							timer = null;
						}
						catch (Exception e)
						{
						}
					}
				});

			// The resource is looked up by the verse's six-digit key and the current reciter; the
			// progress bar and callback are passed so the fetch can report through them.
			String file_url = QuranReciter.getRessource(callback, v.getSixDigit(), (ProgressBar) UI.findViewById(mDrawerRight, R.id.progressBar1), reciter, this);



			try
			{
				// prepare blocks until the source is ready; any of the three exceptions leaves
				// timer null, so the next press tries a full load again.
				mediaPlayer.setDataSource(file_url);
				mediaPlayer.prepare();
				mediaPlayer.start();
				((ProgressBar) UI.findViewById(mDrawerRight, R.id.progressBar1)).setMax(mediaPlayer.getDuration());
				((ImageView) findViewById(R.id.playingButton)).setImageResource(R.drawable.pause);

				timer = new Timer();
				// Updates the drawer progress bar from the player position every 500 ms, starting
				// after 100 ms; the bar's maximum was set to the track duration just before.
				timer.scheduleAtFixedRate(new TimerTask()
					{

						@Override
						public void run()
						{
							runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										((ProgressBar) UI.findViewById(mDrawerRight, R.id.progressBar1)).setProgress(mediaPlayer.getCurrentPosition());
									}
								});
						}
					}, 100, 500);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void callbackMediaCtrlPlay()
	{
		runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{

				}
			});
	}

	Verse verse;
	protected AlertDialog alertDialog;

	public void downloadMissingFiles(Verse v, int type)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.downloadbox, (ViewGroup) findViewById(R.id.body));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(layout);
		alertDialog = builder.create();
		layout.setTag(alertDialog);

		alertDialog.show();
	}

	/**
	 * Decodes an image entry from the expansion zip using RGB_565, which stores each pixel in 2
	 * bytes instead of 4. It returns null when the entry cannot be read.
	 */
	public static Bitmap getBitmap(String fileName)
	{

		Bitmap bitmap = null;

		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		try
		{
			InputStream is = expansionFile.getInputStream(fileName);
			bitmap = BitmapFactory.decodeStream(is, null, bfOptions);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Immutable description of the expected expansion file: whether it is the main file, its
	 * version and its exact size.
	 */
	private static class XAPKFile
	{
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize)
		{
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	@Override
	public void onServiceConnected(Messenger m)
	{

		// Wraps the service messenger, allows downloading over cellular data and registers this
		// client's messenger so progress and state callbacks arrive here.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());

		((TextView) UI.findViewById(this, R.id.textProgress)).setText("Connected !");
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{

		((TextView) UI.findViewById(this, R.id.textProgress)).setText("Connected [" + newState + "]");

		// The finished file is opened first: startUI and getBitmap read the book from it.
		if (newState == IDownloaderClient.STATE_COMPLETED && checkExpansionFile())
		{
			startUI();
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		((ProgressBar) UI.findViewById(this, R.id.progressBar)).setMax(100);
		// The percentage is computed in long arithmetic and then truncated; for example 30 bytes
		// of 120 gives 25.
		int percent = (int) ((100 * progress.mOverallProgress) / progress.mOverallTotal);
		((ProgressBar) UI.findViewById(this, R.id.progressBar)).setProgress(percent);
		((TextView) UI.findViewById(this, R.id.textProgress)).setText("Downloading (" + getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)) + ")");
		((TextView) UI.findViewById(this, R.id.textTime)).setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));
		((TextView) UI.findViewById(this, R.id.textPercent)).setText(Integer.toString(percent) + " %");
	}
}
