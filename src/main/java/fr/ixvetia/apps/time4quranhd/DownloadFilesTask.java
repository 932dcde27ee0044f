/*
 * Downloads one or more recitation MP3 files in the background and saves them where
 * QuranReciter.getRessource later looks for them. Each DownloadFile is fetched in turn from the
 * address QuranReciter.getURI builds. Its callback gets onStart before the request and onFailed if
 * an error stops the batch. onComplete goes only to the last item's callback once all have
 * succeeded. Progress percentages are published to the current item's bar as secondary progress.
 * The callbacks run on the background thread.
 */
package fr.ixvetia.apps.time4quranhd;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFilesTask extends AsyncTask<DownloadFilesTask.DownloadFile, Integer, Boolean> {

    /**
     * Current item, kept so onProgressUpdate knows which bar to move.
     */
    DownloadFile downloadFile;

    class DownloadFile {
        public String suratAndVerse;
        public int reciter;
        public ProgressBar progress;
        public Main.Callback callback;
    }

    @Override
    protected Boolean doInBackground(DownloadFile... toDownload) {
        for (DownloadFile downloadFile : toDownload) {
            this.downloadFile = downloadFile;
            downloadFile.callback.onStart();

            try {
                URL url = new URL(QuranReciter.getURI(downloadFile.suratAndVerse, downloadFile.reciter));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // A request body would turn the GET into a POST
                conn.setDoOutput(false);
                conn.connect();
                // Asked for before anything is written, so a missing recording leaves no file.
                InputStream in = conn.getInputStream();

                File SDCardRoot = Environment.getExternalStorageDirectory();
                // The first three characters name the sura folder: "001007" is saved as
                // 001/001007.mp3.
                String surat = downloadFile.suratAndVerse.substring(0, 3);
                String dirPath = SDCardRoot.getAbsolutePath()
                        + QuranReciter.APP_ROOT
                        + QuranReciter.RECITERS[downloadFile.reciter]
                        + "/"
                        + surat;
                File downloadDir = new File(dirPath);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                File file = new File(dirPath + "/" + downloadFile.suratAndVerse + ".mp3");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int bufferLength;
                    int downloadedSize = 0;
                    // -1 when the server gives no length
                    int totalSize = conn.getContentLength();
                    while ((bufferLength = in.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                        downloadedSize += bufferLength;
                        if (totalSize > 0) {
                            // This sum is int, so it is exact only while the downloaded size stays
                            // below about 21 MB.
                            publishProgress(downloadedSize * 100 / totalSize);
                        }
                    }
                } catch (IOException e) {
                    // A recording cut short is not kept, or it would be played as it is
                    file.delete();
                    throw e;
                } finally {
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                downloadFile.callback.onFailed();
                // The first failure ends the whole batch, and later items are not fetched.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                downloadFile.callback.onFailed();
                return false;
            }
        }
        // Only the last item's callback hears of completion.
        this.downloadFile.callback.onComplete();
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        // Runs on the UI thread and moves the bar of whichever item is current when it runs.
        if (downloadFile.progress != null) {
            downloadFile.progress.setSecondaryProgress(percent[0]);
        }
    }

    protected void onPostExecute(Long result) {
    }
}
