/*
 * Runs the SQL behind DatabaseAdapter on the Data table, turning DataItem objects into
 * ContentValues rows and cursor rows back into DataItems. Each method takes the open database as a
 * parameter and keeps no state of its own. updateData, removeData and the three read methods catch
 * SQLiteException, log it and return 0, null or an empty list; addData instead passes on the -1
 * that insert returns on failure.
 */
package ivc.merida.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import ivc.merida.common.Def;
import ivc.merida.data.DataItem;

import java.util.ArrayList;

public class DatabaseQuery {
	
	private static final String TAG = DatabaseQuery.class.getSimpleName();
	
	/**
	 * Add data
	 * 
	 * @param data
	 * @param db
	 * @return
	 */
	public static long addData(DataItem data, SQLiteDatabase db) {
		ContentValues value = createDataRow(data);
		// Because createDataRow always sets ID, inserting an item whose id already exists breaks
		// the primary key and returns -1.
		long rowId = db.insert(DatabaseDefine.DataTable.TABLE_NAME_DATA, null, value);
		return rowId;
	}
	
	
	/**
	 * Update data
	 * 
	 * @param data
	 * @param db
	 * @return
	 */
	public static int updateData(DataItem data, SQLiteDatabase db) {
		ContentValues value = createDataRow(data);
		// Matches the single row whose ID equals the item's id; the update rewrites all seven
		// columns, including ID with its own value.
		String whereClause = DatabaseDefine.DataTable.COLUMN_DATA_ID + " = " + data.getId();
		int update=0;
		try {
			update = db.update(DatabaseDefine.DataTable.TABLE_NAME_DATA, value, whereClause, null);
		}catch (SQLiteException ex) {
			Log.d(TAG, "SQLiteException: "+ex.getMessage());
		}
		// Stays 0 when no row matched or the update threw.
		return update;
	}
	
	
	/**
	 * Remove 1 data item
	 * 
	 * @param id
	 * @param db
	 * @return
	 */
	public static int removeData(int id, SQLiteDatabase db) {
		int delete=0;
		try {
			// Returns the number of rows deleted: 1 when the id exists, otherwise 0.
			delete = db.delete(DatabaseDefine.DataTable.TABLE_NAME_DATA,
					DatabaseDefine.DataTable.COLUMN_DATA_ID + " = " + id,
					null);
		}catch (SQLiteException ex) {
			Log.d(TAG, "SQLiteException: "+ex.getMessage());
		}
		return delete;
	}
	
	
	/**
	 * Get data item
	 * @param db
	 * @param dataItemID
	 * @return
	 */
	public static DataItem getDataItem(SQLiteDatabase db, int dataItemID) {
		DataItem dataItem = null;
		String sql = "SELECT * FROM " + DatabaseDefine.DataTable.TABLE_NAME_DATA
				+ " WHERE " + DatabaseDefine.DataTable.COLUMN_DATA_ID + " = " + dataItemID;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// moveToFirst is false for an unknown id, which leaves dataItem null.
			if (cursor.moveToFirst()) {
				dataItem = createDataFromCursor(cursor);
			}
		}catch (SQLiteException ex) {
			Log.d(TAG, ex.getMessage());
		}finally {
			if (cursor != null) {
				// The finally block closes the cursor even after an exception.
				cursor.close();
			}
		}
		return dataItem;
	}

	
	/**
	 * Get all data from database
	 * 
	 * @param db
	 * @return
	 */
	public static ArrayList<DataItem> getListData(SQLiteDatabase db) {
		ArrayList<DataItem> listData = new ArrayList<DataItem>();

		String sql = "SELECT * FROM " + DatabaseDefine.DataTable.TABLE_NAME_DATA;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			// Reads from the last cursor row back to the first, so the list reverses the query's
			// order; an empty table skips the loop and returns an empty list.
			if  (cursor.moveToLast()) {
				do {
					DataItem dataItem = createDataFromCursor(cursor);
					listData.add(dataItem);
				}while (cursor.moveToPrevious());
			}
		}catch (SQLiteException ex) {
			Log.d(TAG, ex.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listData;
	}
		
	
	/**
	 * Get total row of table
	 * 
	 * @param db
	 * @param table
	 * @return
	 */
	public static int totalRowTable(SQLiteDatabase db, String table) {
		int total = 0;
		// The table name is placed directly into the SQL; COUNT(*) always yields exactly one row,
		// so moveToFirst succeeds unless the query throws.
		String sql = " SELECT COUNT(*)  FROM " + table;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				total = cursor.getInt(0);
			}
		}catch (SQLiteException ex) {
			Log.d(TAG, ex.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}
	
		
	/**
	 * Create data item from cursor
	 * 
	 * @param cursor
	 * @return
	 */
	private static DataItem createDataFromCursor(Cursor cursor) {
		// Columns are looked up by name, so reordering the create script does not break this
		// mapping.
		int id = cursor.getInt(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_ID));
		String title = cursor.getString(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_TITLE));
		String date = cursor.getString(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_DATE));
		String time = cursor.getString(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_TIME));
		String contentPath = cursor.getString(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_CONTENT_PATH));
		String content = cursor.getString(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_CONTENT));
		int typeId = cursor.getInt(cursor.getColumnIndex(DatabaseDefine.DataTable.COLUMN_DATA_TYPE_ID));
		
		// The table stores neither a data type nor an icon, so every row read back is labelled
		// TYPE_HISTORY with ICON_LOCAL.
		DataItem dataItem = new DataItem(id, title, date, time, Def.ICON_LOCAL,
				contentPath, content, typeId, Def.TYPE_HISTORY);	
		return dataItem;
	}

	
	/**
	 * Create data row for data item
	 * @param dataItem
	 * @return
	 */
	private static ContentValues createDataRow(DataItem dataItem) {
		ContentValues contentvalue = new ContentValues();
		
		// ID is written explicitly, so SQLite uses the item's own id instead of assigning one.
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_ID, dataItem.getId());
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_TITLE, dataItem.getTitle());
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_DATE, dataItem.getDate());
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_TIME, dataItem.getTime());
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_CONTENT_PATH, dataItem.getContentPath());
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_CONTENT, dataItem.getContent());
		contentvalue.put(DatabaseDefine.DataTable.COLUMN_DATA_TYPE_ID, dataItem.getTypeId());
		
		return contentvalue;
	}
	
}
