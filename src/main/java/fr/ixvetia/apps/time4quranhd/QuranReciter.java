/*
 * Maps reciter indexes to display names and storage folder names, and locates each verse
 * recitation both online and on external storage. getRessource returns the local MP3 path and
 * starts a DownloadFilesTask when that file is missing. getCacheSize counts the files already
 * saved for one sura and reciter. The storage path layout is rebuilt in getRessource, in
 * getCacheSize and in DownloadFilesTask, so the three must change together.
 */
package fr.ixvetia.apps.time4quranhd;

import android.content.Context;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

public class QuranReciter {

    /**
     * Leading and trailing slashes let it sit between the storage root and the reciter folder.
     */
    protected static final String APP_ROOT = "/data/time4dhikr/";
    public static final String[] RECITERS_NAME = {
            "AbdulBasit",
            "AbdulBasit (Mujawwad)",
            "Abdullah Basfar",
            "Abdullah Basfar II",
            "Ahmad Al-Ajamy",
            "Al-Ghamadi",
            "Al-Hudhaify",
            "Al-Husary",
            "Al-Husary (Mujawwad)",
            "Al-Minshawi",
            "Al-Minshawi (Mujawwad)",
            "Ash-Shateri",
            "Ash-Shuraim",
            "As-Sudais",
            "At-Tablawi",
            "Hani Rafai",
            "Ibrahim Al-Akhdar",
            "Maher Al-Muaiqly",
            "Mishari Al-Afasy",
            "Muhammad Ayyub",
            "Muhammad Jibreel",
            "Shahriar Parhizgar",
            "English: Sahih Intl.",
            "Persian",
            "Persian makarem",
            "Al-Juhany",
            "Al-Qasim",
            "Bukhatir",
            "Azerbaijani: Musayev"
    };
    /**
     * Parallel to RECITERS_NAME: the same index gives the display name there and the folder name
     * here, 29 entries each.
     */
    public static final String[] RECITERS = {
            "abdulbasit",           // 0
            "abdulbasit-mjwd",      // 1
            "basfar",               // 2
            "basfar2",              // 3
            "ajamy",                // 4
            "ghamadi",              // 5
            "hudhaify",             // 6
            "husary",               // 7
            "husary-mjwd",          // 8
            "minshawi",             // 9
            "minshawi-mjwd",        //10
            "shateri",              //11
            "shuraim",              //12
            "sudais",               //13
            "tablawi",              //14
            "hani",                 //15
            "akhdar",               //16
            "muaiqly",              //17
            "afasy",                //18
            "ayyub",                //19
            "jibreel",              //20
            "parhizgar",            //21
            "ibrahim",              //22
            "fooladvand",           //23
            "makarem",              //24
            "juhany",               //25
            "qasim",                //26
            "bukhatir",             //27
            "musayev"               //28
    };

    public static String getURI(String surat, String verse, int reciter) {

        return "http://tanzil.net/res/audio/" + RECITERS[reciter] + "/"
                + surat + verse + ".mp3";
    }

    /**
     * Gives the same address as the three-argument form when suratAndVerse equals surat followed
     * by verse.
     */
    public static String getURI(String suratAndVerse, int reciter) {

        return "http://tanzil.net/res/audio/" + RECITERS[reciter] + "/"
                + suratAndVerse + ".mp3";
    }

    public static String getRessource(Main.Callback callback, String suratAndVerse,
                                      ProgressBar pb, int reciter, Context ctx) {

        File SDCardRoot = Environment.getExternalStorageDirectory();
        String surat = suratAndVerse.substring(0, 3);
        // The same layout DownloadFilesTask writes to: root, APP_ROOT, reciter folder, then the
        // first three characters.
        String dirPath = SDCardRoot.getAbsolutePath() + APP_ROOT + QuranReciter.RECITERS[reciter] + "/" + surat;
        File file = new File(dirPath + "/" + suratAndVerse + ".mp3");
        if (!file.exists()) {
            Toast.makeText(ctx, "\n" + ctx.getString(R.string.dl_title) + "\n", Toast.LENGTH_LONG).show();
            DownloadFilesTask dlTask = new DownloadFilesTask();
            DownloadFilesTask.DownloadFile df = dlTask.new DownloadFile();
            df.callback = callback;
            df.suratAndVerse = suratAndVerse;
            df.reciter = reciter;
            df.progress = pb;
            dlTask.execute(df);
        }
        // The path is returned even when the file does not exist yet, since the download runs
        // asynchronously. Callers must wait for the callback before playing it.
        return file.getAbsolutePath();
    }

    /**
     * getCacheSize
     *
     * @param surat   the sura
     * @param reciter the reciter
     * @return the number of cached files, or -1 if the folder doesn't exist
     */
    public static int getCacheSize(String surat, int reciter) {
        File SDCardRoot = Environment.getExternalStorageDirectory();
        String dirPath = SDCardRoot.getAbsolutePath()
                + APP_ROOT
                + QuranReciter.RECITERS[reciter]
                + "/" + surat;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return -1;
        }
        // Counts every entry in the folder, so any other file saved there is counted too.
        return dir.list().length;
    }
}
