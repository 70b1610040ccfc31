/*
 * Creates the Data table the first time the database file is opened and, when DATABASE_VERSION
 * rises, drops and recreates it, discarding stored rows. SQLiteOpenHelper calls these hooks from
 * getWritableDatabase or getReadableDatabase.
 */
package ivc.merida.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		runScriptCreateDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps the drop from failing when the table was never created.
		String scriptUpgradeDB = "DROP TABLE IF EXISTS "
				+ DatabaseDefine.DataTable.TABLE_NAME_DATA;
		db.execSQL(scriptUpgradeDB);
		onCreate(db);
	}

	/**
	 * Run script to create DB
	 */
	private void runScriptCreateDB(SQLiteDatabase db) {
		db.execSQL(DatabaseDefine.DataTable.SCRIPT_CREATE_TABLE);
	}
}
