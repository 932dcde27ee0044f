/*
 * Stand-in for Google Play's expansion downloader library (not served by any registry): what a client asks of the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void setDownloadFlags(int flags);

	/**
	 * Registers the client's messenger, to which the service reports.
	 */
	void onClientUpdated(Messenger clientMessenger);
}
