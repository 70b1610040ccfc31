package com.welsavex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLiteOpenHelper that can keep its database in a folder of the caller's choice: with a path the
 * database is path/name, without one it is name in the app's own database folder.
 */
public abstract class AdvancedSQLiteOpenHelper extends SQLiteOpenHelper {

	public AdvancedSQLiteOpenHelper(Context context, String path, String name,
			CursorFactory factory, int version) {
		super(context, buildName(path, name), factory, version);
	}

	private static String buildName(String path, String name) {
		// With a null or empty path, the bare name goes to SQLiteOpenHelper, which keeps the file
		// in the app's database folder.
		if (path == null || path.equals("")) {
			return name;
		}
		File folder = new File(path);
		// This creates every missing parent before SQLite opens the file there. An existing folder
		// is left as is.
		folder.mkdirs();
		return new File(folder, name).getAbsolutePath();
	}
}
