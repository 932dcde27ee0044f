/*
 * Stand-in for Google Play's delivery of the main expansion file: writes
 * main.2014051801.fr.ixvetia.apps.time4quranhd.obb into the app's obb folder. The zip holds the
 * sample database (.time4quranhd, made from stubs/host/sample.sql), a plain placeholder image per
 * page (p1001.png to p1606.png) and a stored padding entry that gives the file the size asked for.
 * It also writes the zip that the app's database download fetches when the copy failed.
 */
package host;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.vending.expansion.downloader.Helpers;

import fr.ixvetia.apps.time4quranhd.Main;
import fr.ixvetia.apps.time4quranhd.adapter.Book;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ExpansionFile {

	public static final int VERSION = 2014051801;

	/**
	 * Lays the expansion file of exactly size bytes; without the database entry when withDatabase
	 * is false.
	 */
	public static File lay(Context context, boolean withDatabase, long size) throws IOException {
		File obb = new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, VERSION)));
		obb.getParentFile().mkdirs();
		File db = withDatabase ? database(context) : null;
		byte[] page = pageImage();
		ByteArrayOutputStream unpadded = new ByteArrayOutputStream();
		write(unpadded, db, page, 0);
		try (OutputStream out = new FileOutputStream(obb)) {
			write(out, db, page, size - unpadded.size());
		}
		return obb;
	}

	/**
	 * Builds the sample database from the SQL file, through Android's own SQLite, which adds
	 * android_metadata.
	 */
	public static File database(Context context) throws IOException {
		File file = new File(context.getCacheDir(), "sample.db");
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		String sql = new String(Files.readAllBytes(Paths.get("stubs/host/sample.sql")), StandardCharsets.UTF_8);
		for (String statement : sql.replaceAll("--.*\n", "").split(";\n")) {
			if (!statement.trim().isEmpty()) {
				db.execSQL(statement);
			}
		}
		db.close();
		return file;
	}

	/**
	 * The zip that the database download fetches: the sample database and its marker.
	 */
	public static void databaseZip(Context context, File target) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
			zip.putNextEntry(new ZipEntry(Main.DB_NAME));
			Files.copy(database(context).toPath(), zip);
			zip.putNextEntry(new ZipEntry(Main.DB_VERSION));
		}
	}

	private static void write(OutputStream out, File db, byte[] page, long padding) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		if (db != null) {
			zip.putNextEntry(new ZipEntry(Main.DB_NAME));
			Files.copy(db.toPath(), zip);
		}
		for (Book.Data data : Book.PAGES) {
			zip.putNextEntry(new ZipEntry("p" + data.id + ".png"));
			zip.write(page);
		}
		byte[] zeros = new byte[1 << 20];
		CRC32 crc = new CRC32();
		for (long left = padding; left > 0; left -= zeros.length) {
			crc.update(zeros, 0, (int) Math.min(left, zeros.length));
		}
		ZipEntry pad = new ZipEntry("padding");
		pad.setMethod(ZipEntry.STORED);
		pad.setSize(padding);
		pad.setCrc(crc.getValue());
		zip.putNextEntry(pad);
		for (long left = padding; left > 0; left -= zeros.length) {
			zip.write(zeros, 0, (int) Math.min(left, zeros.length));
		}
		zip.close();
	}

	private static byte[] pageImage() throws IOException {
		BufferedImage image = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(0xFFF8E7));
		graphics.fillRect(0, 0, 320, 480);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
