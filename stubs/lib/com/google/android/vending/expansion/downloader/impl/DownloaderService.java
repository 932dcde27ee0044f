/*
 * Stand-in for Google Play's expansion downloader library (not served by any registry): the download service base. The download comes from Google Play behind its licence server, which can't be had: the licence check always refuses, and the service reports that to its client.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class DownloaderService extends Service {

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The download flags matter only to a download, which the refused licence never starts.
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE && !isLicensed()) {
				report(msg.replyTo, IDownloaderClient.STATE_FAILED_UNLICENSED);
			}
		}
	});

	/**
	 * The licence server can't be reached from here: the check always refuses.
	 */
	private boolean isLicensed() {
		return false;
	}

	private void report(Messenger client, int state) {
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
