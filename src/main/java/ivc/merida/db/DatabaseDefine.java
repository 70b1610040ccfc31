/*
 * Names the history database file, its schema version and the single Data table with its columns
 * and create script. DATABASE_PATH starts empty and is filled by DatabaseAdapter.getPath at
 * runtime.
 */
package ivc.merida.db;

public class DatabaseDefine {

	public static final String DATABASE_NAME = "Merida";
	/**
	 * Raising this makes SqliteHelper.onUpgrade drop and recreate the Data table, losing stored
	 * rows.
	 */
	public static final int DATABASE_VERSION = 1;
	public static String DATABASE_PATH = "";

	public class DataTable {

		public static final String TABLE_NAME_DATA = "Data";
		public static final String COLUMN_DATA_CONTENT_PATH = "ContentPath";
		public static final String COLUMN_DATA_TYPE_ID = "TypeId";
		public static final String COLUMN_DATA_TITLE = "Title";
		public static final String COLUMN_DATA_TIME = "Time";
		public static final String COLUMN_DATA_DATE = "Date";
		public static final String COLUMN_DATA_CONTENT = "Content";
		public static final String COLUMN_DATA_ID = "ID";
		
		/**
		 * ID is declared integer primary key, which makes it SQLite's row id, so an inserted row
		 * keeps the id the DataItem carries.
		 */
		public static final String SCRIPT_CREATE_TABLE =
				"create table " + TABLE_NAME_DATA + " ( "
						+ COLUMN_DATA_ID + " integer primary key, "
						+ COLUMN_DATA_TITLE + " text, "
						+ COLUMN_DATA_DATE + " date, "
						+ COLUMN_DATA_TIME + " time, "
						+ COLUMN_DATA_CONTENT_PATH + " text, "
						+ COLUMN_DATA_CONTENT + " text, "
						+ COLUMN_DATA_TYPE_ID + " integer "
						+ "); ";
	}
}
