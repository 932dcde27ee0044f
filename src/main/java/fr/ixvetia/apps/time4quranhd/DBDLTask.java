/*
 * Downloads a zipped database from a list of mirror addresses on a timer thread, then unpacks it
 * and reports the outcome to the helper on the UI thread. The run method first streams the first
 * reachable address into fileDB, moving to the next address whenever an IOException occurs. It
 * then extracts every entry of _zipFile under _zipLocation, deletes the archive, and calls
 * closeDialog. The helper gets tryLater instead when every address fails or extraction throws.
 * downloadedSize and totalSize are shared with the posted progress runnables, which read them when
 * they run, not when they are posted.
 */
package fr.ixvetia.apps.time4quranhd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import fr.ixvetia.apps.time4quranhd.persistence.Time4QuranHDDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DBDLTask extends TimerTask {

    private Activity context;
    private long downloadedSize;
    private long totalSize;
    private ProgressBar pb;
    private File fileDB;
    private String _zipLocation;
    private String _zipFile;
    private Time4QuranHDDBHelper dbHelper;
    private String[] _url;
    /**
     * Index into _url of the address tried next; it only grows, so each address is tried at most
     * once per task.
     */
    private int retry;
    private int maxRetry;

    /**
     * DBDLTask
     *
     * @param ur   the url
     * @param f    the file
     * @param pb   the progress bar
     * @param ctx  the context
     * @param db   the database
     * @param zipF the zip file
     * @param zipL the zip location
     */
    public DBDLTask(String[] ur, File f, ProgressBar pb,
                    Context ctx, Time4QuranHDDBHelper db, String zipF,
                    String zipL) {
        this._url = ur;
        this.pb = pb;
        this.fileDB = f;
        // The cast fails here unless the caller passes an Activity, which runOnUiThread needs.
        this.context = (Activity) ctx;
        this.dbHelper = db;
        this._zipFile = zipF;
        this._zipLocation = zipL;
        this.retry = 0;
        // One attempt per address: with three addresses, a third failure ends the download.
        this.maxRetry = ur.length;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(_url[retry]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // A request body would turn the GET into a POST
            conn.setDoOutput(false);
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                // totalSize holds the HTTP length during download and is later reused for each zip
                // entry's size.
                totalSize = conn.getContentLength();
                if (totalSize < 0) {
                    throw new IOException("No content length");
                }
                try (FileOutputStream fos = new FileOutputStream(fileDB)) {
                    downloadedSize = 0L;
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    while ((bufferLength = in.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                        downloadedSize += bufferLength;
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (pb != null && totalSize > 0) {
                                    // The product is taken in long before dividing, e.g. 512000 of
                                    // 2048000 bytes gives 25.
                                    pb.setSecondaryProgress((int) (downloadedSize
                                            * 100 / totalSize));
                                }
                            }
                        });
                    }
                }
            }

        } catch (MalformedURLException mue) {
            // A malformed address is caught before the IOException branch, so it does not advance
            // retry.
            mue.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // No content length or a failed download: try the next server
            retry++;
            if (retry >= maxRetry) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(
                                context,
                                "All server are busy, try again later"
                                        + "\n" + "Tout les serveurs "
                                        + "sont occup\u00e9s, "
                                        + "veuillez essayer plus tard",
                                Toast.LENGTH_LONG).show();
                        dbHelper.tryLater();
                    }
                });
            } else {
                // Retries by calling run again on the same thread, one stack frame per failed
                // address.
                run();
            }

            // Returning here keeps a failed download from reaching the unzip step.
            return;
        }

        // Create a ZipInputStream to read the zip file
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(_zipFile))) {
            ZipEntry entry;

            // Process each entry
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().contains("..")) {
                    // Skip entries that would be written outside the target folder
                    zis.closeEntry();
                    continue;
                }
                totalSize = entry.getSize();
                downloadedSize = 0L;

                byte[] data = new byte[256];
                int current;
                // The entry name is appended directly to _zipLocation, so that path must end with
                // its own separator.
                File out = new File(_zipLocation + entry.getName());
                try (FileOutputStream fo = new FileOutputStream(out)) {
                    while ((current = zis.read(data)) > 0) {
                        fo.write(data, 0, current);
                        downloadedSize += current;

                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // An entry's size may be unknown (-1) or, once the next entry
                                // has begun, 0
                                if (pb != null && totalSize > 0) {
                                    pb.setProgress((int) (downloadedSize * 100 / totalSize));
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // A partly written file goes, so that the next start downloads it again
                    out.delete();
                    // Rethrown so the outer catch reports tryLater after the partial file is
                    // removed.
                    throw e;
                }

                zis.closeEntry();
            }

        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            // Ends the download without the close button of a finished one
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dbHelper.tryLater();
                }
            });
            return;
        }

        File file = new File(_zipFile);
        // The archive is removed only after every entry has been written.
        file.delete();
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs only after both the download and the extraction have succeeded.
                dbHelper.closeDialog();
            }
        });
    }

}
