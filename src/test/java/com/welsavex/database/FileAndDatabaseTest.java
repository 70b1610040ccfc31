/*
 * Exercises DatabaseBasic through a two-table subclass and the FileUtils helpers against
 * Robolectric's app folders. The database test runs one open, change and close cycle, then reopens
 * at a higher version. The file test checks name parsing and size formatting, then saves, measures
 * and deletes real files under the cache folder. ShopDatabase.version is static, so the upgrade
 * step raises it and sets it back.
 */
package com.welsavex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.soldarix.lib.sdcard.file.FileInfo;
import com.soldarix.lib.sdcard.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAndDatabaseTest {

	/** Two tables, at the version set in the static field. */
	static class ShopDatabase extends DatabaseBasic {
		/**
		 * Static and mutable so the test can change the version the next instance reports.
		 */
		static int version = 1;

		ShopDatabase(Context context) {
			super(context);
		}

		@Override
		protected String getDatabaseName() {
			return "shops.db";
		}

		@Override
		protected int getDatabaseVersion() {
			return version;
		}

		@Override
		protected int getTableCount() {
			return 2;
		}

		@Override
		protected String getTableName(int index) {
			// Any index other than 0 gives Visit.
			return index == 0 ? "Shop" : "Visit";
		}

		@Override
		protected String getTableCreationString(int index) {
			return index == 0 ? "create table Shop (id integer primary key, name text)"
					: "create table Visit (id integer primary key, shop integer)";
		}
	}

	private static ContentValues shop(int id, String name) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		return values;
	}

	@Test
	public void l7_tablesByIndexInsertUpdateReplaceDeleteCountAndUpgrade() {
		Context context = RuntimeEnvironment.getApplication();
		ShopDatabase db = new ShopDatabase(context);
		db.open();
		// With no folder given, the file lands in the app's default database folder.
		assertTrue(context.getDatabasePath("shops.db").exists());
		assertTrue(db.insert(shop(1, "Bakery")));
		assertTrue(db.insert(shop(2, "O'Neil's")));
		// A duplicate primary key makes insert return false instead of throwing.
		assertFalse(db.insert(shop(2, "taken")));
		ContentValues visit = new ContentValues();
		visit.put("shop", 1);
		assertTrue(db.insert("Visit", visit));
		// Calls without a table name act on table 0, Shop, which holds two rows, while Visit holds
		// one.
		assertEquals(2, db.getCount());
		assertEquals(1, db.getCount("Visit"));
		// The apostrophe in the value still matches.
		assertTrue(db.isExist("name", "O'Neil's"));
		assertTrue(db.update(shop(1, "Fruit"), "id = ?", new String[] { "1" }));
		assertTrue(db.isExist("name", "Fruit"));
		// Replacing existing id 2 overwrites that row, so the count stays 2.
		assertTrue(db.replace(shop(2, "Market")));
		assertEquals(2, db.getCount());
		assertTrue(db.delete(DatabaseBasic.createWhereClause("id", 1)));
		assertFalse(db.isExist("id", 1));
		assertTrue(db.delete("Visit", null));
		assertEquals(0, db.getCount("Visit"));
		// A missing table counts as 0 instead of throwing.
		assertEquals(0, db.getCount("NoSuchTable"));
		db.close();

		ShopDatabase.version = 2;
		ShopDatabase upgraded = new ShopDatabase(context);
		upgraded.open();
		// One Shop row remained before the version went from 1 to 2, and none after, so the
		// upgrade leaves the table empty.
		assertEquals(0, upgraded.getCount());
		upgraded.close();
		ShopDatabase.version = 1;
		context.deleteDatabase("shops.db");
	}

	@Test
	public void l6_namesExtensionsSizesPathsSaveAndDelete() throws Exception {
		// Surrounding spaces are accepted; a slash, a question mark or blanks alone are not.
		assertTrue(FileUtils.isFileName(" photo 1.jpg "));
		assertFalse(FileUtils.isFileName("a/b.jpg"));
		assertFalse(FileUtils.isFileName("what?.png"));
		assertFalse(FileUtils.isFileName("   "));
		assertEquals("jpg", FileUtils.getFileExtensionByFileName("photo.1.jpg"));
		// A name with no dot gives back the whole name.
		assertEquals("README", FileUtils.getFileExtensionByFileName("README"));
		assertEquals("512B", FileUtils.createFileSize(512));
		// 1536 / 1024 is 1.5, so "1.5KB"; 3145728 is 3 × 1024 × 1024, so "3.0MB"; 512 stays in
		// bytes.
		assertEquals("1.5KB", FileUtils.createFileSize(1536));
		assertEquals("3.0MB", FileUtils.createFileSize(3145728));
		assertEquals("/Users/someuser", FileUtils.getFolderPath("/Users/someuser/example.jpg"));
		// A 14-digit stamp goes before the extension; a given extension replaces the old one, and
		// an empty path gives null.
		assertTrue(FileUtils.createFilePath("/a/b.jpg", null).matches("/a/b_\\d{14}\\.jpg"));
		assertTrue(FileUtils.createFilePath("/a/b.jpg", "png").matches("/a/b_\\d{14}\\.png"));
		assertTrue(FileUtils.createFilePath("/a/b", "png").matches("/a/b_\\d{14}"));
		assertNull(FileUtils.createFilePath("", "png"));

		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "files");
		// Saves under a folder that does not exist yet.
		String saved = FileUtils.saveFile(new ByteArrayInputStream(new byte[2048]), root.getPath(), "data", ".bin");
		assertEquals(new File(root, "data.bin").getAbsolutePath(), saved);
		assertEquals("2.0KB", FileUtils.createFileSize(saved));
		assertTrue(FileUtils.checkFileIsValid(saved));
		FileInfo info = new FileInfo(saved);
		assertEquals("data.bin", info.getFileName());
		// The MIME type reported here is the bare extension.
		assertEquals("bin", info.getMimeType());
		assertEquals("2.0KB", info.getFileSizeStr());
		assertTrue(FileUtils.saveFile(new ByteArrayInputStream(new byte[10]), new File(root, "sub/x.txt").getPath()) != null);
		// 2048 + 10 = 2058, so the size counts the file in the subfolder.
		assertEquals(2058, FileUtils.getFolderSize(root));

		// A plain file has no folder size, and a missing folder has nothing to delete.
		assertEquals(0, FileUtils.getFolderSize(new File(saved)));
		FileUtils.deleteFolder(root.getPath());
		assertFalse(root.exists());
		assertFalse(FileUtils.checkFilePathIsValid(saved));
		// Deleting an absent folder, or the files in it, does not throw.
		FileUtils.deleteFolder(root.getPath());
		FileUtils.deleteFilesInFolder(root.getPath());
	}
}
