/*
 * Writes debug log lines under one fixed tag, formatting each message with String.format first.
 */
package fr.ixvetia.apps.time4quranhd.utils;

import android.util.Log;

public class AphidLog {

	private static final String TAG = "Time4QuranHD";

	/**
	 * Debug log with String.format arguments.
	 */
	public static void d(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
