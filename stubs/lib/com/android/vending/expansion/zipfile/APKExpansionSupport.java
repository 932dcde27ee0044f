/*
 * Stand-in for Google Play's expansion zip library (not served by any registry): opens the main
 * expansion file that Google Play lays in the app's obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;

public class APKExpansionSupport {

	/**
	 * Only the main file is opened; a patch file is not read.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		String name = Helpers.getExpansionAPKFileName(ctx, true, mainVersion);
		return new ZipResourceFile(Helpers.generateSaveFileName(ctx, name));
	}
}
