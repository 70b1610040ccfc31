/*
 * Static entry point to the history database: open creates the folder and the SqliteHelper, and
 * each data method hands the shared SQLiteDatabase to DatabaseQuery. open must run before any data
 * method, since they all pass mSqLiteDatabase along as it stands.
 */
package ivc.merida.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ivc.merida.data.DataItem;

import java.io.File;
import java.util.ArrayList;

public class DatabaseAdapter {
	private static SqliteHelper mSqliteHelper;
	private static SQLiteDatabase mSqLiteDatabase;

	@SuppressLint("SdCardPath")
	public static String getPath(Context context, String dbType) {
		// Sets the shared DATABASE_PATH as a side effect, which open then uses to create the
		// folder; with dbType ".db" and package p the result is /data/data/p/Histories/Merida.db.
		DatabaseDefine.DATABASE_PATH = "/data/data/" + context.getPackageName()
				+ "/Histories/";
		String path = DatabaseDefine.DATABASE_PATH
				+ DatabaseDefine.DATABASE_NAME + dbType;
		return path;
	}

	public static void open(Context context) {
		if (mSqLiteDatabase == null) {
			String path = getPath(context, ".db");
			File file = new File(DatabaseDefine.DATABASE_PATH);
			// Creates the Histories folder and any missing parents before the helper opens a file
			// inside it.
			if (!file.exists()) {
				file.mkdirs();
			}
			// The null check means the helper is built only on the first call; later calls reuse
			// it and just fetch the database again.
			mSqliteHelper = new SqliteHelper(context, path,
					null, DatabaseDefine.DATABASE_VERSION);
		}
		// If a writable open fails, for example on a full disk, it falls back to a read-only
		// handle.
		try {
			mSqLiteDatabase = mSqliteHelper.getWritableDatabase();
		} catch (SQLiteException exception) {
			mSqLiteDatabase = mSqliteHelper.getReadableDatabase();
		}
	}

	public static boolean isOpened() {
		// True only after a successful open and before close.
		return mSqLiteDatabase != null && mSqLiteDatabase.isOpen();
	}

	public static void close() {
		mSqLiteDatabase.close();
	}

	public static long addDataItem(DataItem dataItem) {
		// Returns the new row id, or -1 when the insert fails.
		return DatabaseQuery.addData(dataItem, mSqLiteDatabase);
	}

	public static int updateDataItem(DataItem dataItem) {
		return DatabaseQuery.updateData(dataItem, mSqLiteDatabase);
	}

	public static int removeDataItem(int dataItemID) {
		return DatabaseQuery.removeData(dataItemID, mSqLiteDatabase);
	}

	public static DataItem getDataItem(int id) {
		return DatabaseQuery.getDataItem(mSqLiteDatabase, id);
	}

	public static ArrayList<DataItem> getDataItemList() {
		return DatabaseQuery.getListData(mSqLiteDatabase);
	}

	public static int getTotalRowDataItem(String table) {
		return DatabaseQuery.totalRowTable(mSqLiteDatabase, table);
	}
}
