/*
 * Stand-in for Google Play's expansion zip library (not served by any registry): reads the
 * entries of an expansion zip.
 */
package com.android.vending.expansion.zipfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final ZipFile zip;

	public ZipResourceFile(String path) throws IOException {
		zip = new ZipFile(path);
	}

	/**
	 * Throws FileNotFoundException, an IOException, when the zip has no such entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zip.getEntry(assetPath);
		if (entry == null) {
			throw new FileNotFoundException(assetPath);
		}
		return zip.getInputStream(entry);
	}
}
