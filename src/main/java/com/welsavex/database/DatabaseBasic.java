/*
 * Wraps an Android SQLite database for subclasses that name the database, its version and a list
 * of tables with their CREATE statements. A private helper subclass of AdvancedSQLiteOpenHelper
 * calls back into onCreateDB and onUpgradeDB, so a new database gets every table and a version
 * change drops and recreates them all. After open() stores the writable handle in mSQLDB, the
 * insert, update, replace, delete, query and count helpers run against it, log any exception and
 * return false, null or 0 instead of throwing. Each overload without a table name works on the
 * table at index 0.
 */
package com.welsavex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welsavex.lib.util.Log;

public abstract class DatabaseBasic
{
	protected Context mContext;
	/**
	 * Null until open() is called; every data helper reads it, so calls made before open() fail
	 * inside their try blocks and return false, null or 0.
	 */
	protected SQLiteDatabase mSQLDB;
	private static final String TAG = "DatabaseBasic";

	/**
	 * Subclass contract: table indexes run from 0 to getTableCount() minus 1, and index 0 is the
	 * default table for the short overloads.
	 */
	protected abstract String getDatabaseName();
	protected abstract int getDatabaseVersion();
	protected abstract int getTableCount();
	protected abstract String getTableName(int index);
	protected abstract String getTableCreationString(int index);

	public DatabaseBasic(Context context)
	{
		mContext=context;
		// The helper is built here, but no database is opened until open().
		mDBHelper=new DatabaseHelper(mContext,null,getDatabaseName());
	}


	protected void onCreateDB(SQLiteDatabase db)
	{
		int count=getTableCount();
		for (int i=0;i<count;i++)
		{
			Log.d(TAG,"onCreate DB, DB name="+getDatabaseName()+", table name="+getTableName(i));
			db.execSQL(getTableCreationString(i));
		}
	}

	/**
	 * Drops each table named by the subclass and then recreates all of them, so an upgrade keeps
	 * no rows.
	 */
	protected void onUpgradeDB(SQLiteDatabase db)
	{
		Log.d(TAG,"onUpgrade DB");
		int count=getTableCount();
		for (int i=0;i<count;i++)
		{
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(i));
		}
		onCreateDB(db);
	}

	/********************************************************************************************
	 *
	 * private stuff
	 *
	 *******************************************************************************************/
	private DatabaseHelper mDBHelper;

	private class DatabaseHelper extends AdvancedSQLiteOpenHelper
	{


		public DatabaseHelper(Context context,String path,String name)
		{
			super(context, path,name, null, getDatabaseVersion());
			Log.d("DatabaseHelper", "DatabaseHelper->name="+name);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			Log.d("DatabaseHelper", "onCreate");
			onCreateDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			onUpgradeDB(db);
		}
	}

	/**
	 * Must be called before any read or write; returns this so the call can be chained.
	 */
	public DatabaseBasic open() throws SQLException
	{
		mSQLDB=mDBHelper.getWritableDatabase();
		return this;
	}
	/**
	 * Closes the helper before the handle; any exception is ignored, so close() can be called more
	 * than once.
	 */
	public void close()
	{
		try
		{
			mDBHelper.close();
			if (mSQLDB!=null && mSQLDB.isOpen())
			{
				mSQLDB.close();
			}
		}
		catch (Exception e)
		{
		}
	}

	protected int getCount()
	{
		return getCount(getTableName(0));
	}

	protected int getCount(String tablename)
	{
		return getCount(tablename,null);
	}

	/**
	 * Counts by running a full query and reading the cursor size; a null cursor or any exception
	 * gives 0, and the cursor is always closed.
	 */
	protected int getCount(String tablename,String whereClause)
	{
		Cursor cursor=null;
		int count=0;
		try
		{
			cursor=query(tablename,whereClause);
			if (cursor!=null)
				count=cursor.getCount();
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
			count=0;
		}finally
		{
			if (cursor!=null)
			{
				cursor.close();
				cursor=null;
			}
		}
		return count;
	}

	protected boolean insert(ContentValues values)
	{
		return insert(getTableName(0),values);
	}

	protected boolean insert(String tablename, ContentValues values)
	{
		boolean res = false;
		try
		{
			// insert returns -1 on failure, so a non-negative row id means success.
			long nRes = mSQLDB.insert(tablename, null, values);
			if(nRes >= 0)
			{
				res=true;
			}
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
		}
		return res;
	}

	protected boolean update(ContentValues values,String whereClause,String[] whereArgs)
	{
		return update(getTableName(0),values,whereClause,whereArgs);
	}

	protected boolean update(String table,ContentValues values,String whereClause,String[] whereArgs)
	{
		boolean res = false;
		try
		{
			// This counts a match of zero rows as success, because update returns the number of
			// rows changed.
			long nRes = mSQLDB.update(table, values, whereClause, whereArgs);
			if(nRes >= 0)
			{
				res=true;
			}
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
		}
		return res;
	}

	protected boolean replace(ContentValues values)
	{
		return replace(getTableName(0),values);
	}

	protected boolean replace(String tablename,ContentValues values)
	{
		boolean res = false;
		try
		{
			// replace inserts the row or, if a unique constraint clashes, substitutes the existing
			// row.
			long nRes = mSQLDB.replace(tablename, null, values);
			if(nRes >= 0)
			{
				res=true;
			}
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
		}
		return res;
	}

	protected boolean delete(String whereClause)
	{
		return delete(getTableName(0),whereClause);
	}

	protected boolean delete(String tablename,String whereClause)
	{
		boolean res = false;
		try
		{
			// A null where clause deletes every row in the table.
			long nRes = mSQLDB.delete(tablename, whereClause, null);
			if(nRes >= 0)
			{
				res=true;
			}
			// With no where clause, success is judged by whether the table now counts 0 rows,
			// rather than by the returned count.
			if (whereClause==null)
				res=getCount(tablename, whereClause)==0;


		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
		}
		return res;
	}

	protected Cursor query(String whereClause)
	{
		return query(getTableName(0), whereClause);
	}

	protected Cursor query(String tableName, String whereClause)
	{
		return query(tableName,whereClause,null);
	}

	protected Cursor query(String tableName, String whereClause,String sortOrder)
	{
		return query(tableName, whereClause, null, sortOrder);
	}


	/**
	 * The array goes in the column-list position of SQLiteDatabase.query; the shorter overloads
	 * pass null, which returns every column. Returns null on any exception, so callers must check
	 * it before use.
	 */
	protected Cursor query(String tableName, String whereClause,String[] args,String sortOrder)
	{
		Cursor cursor = null;
		try
		{
			cursor = mSQLDB.query(tableName, args, whereClause, null, null,
					null, sortOrder);
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Builds an equality test: ("name", "O'Neil") gives name == 'O''Neil', and ("id", 5) gives id
	 * == 5, with non-string values appended as their string form.
	 */
	public static String createWhereClause(String colName,Object specialValueInThisCol)
	{
		String whereClause="";
		if ((specialValueInThisCol instanceof String))
		{
			// escape single quotes so the value stays inside the SQL literal
			whereClause=colName+" == '"+((String)specialValueInThisCol).replace("'","''")+"'";
		}
		else
		{
			whereClause=colName+" == "+specialValueInThisCol;
		}
		return whereClause;
	}

	public boolean isExist(String colName,Object specialValueInThisCol)
	{
		return isExist(getTableName(0),colName,specialValueInThisCol);
	}

	public boolean isExist(String tablename,String colName,Object specialValueInThisCol)
	{
		String whereClause=createWhereClause(colName, specialValueInThisCol);
		// True when at least one row matches; a failed query also counts 0 and so reads as not
		// existing.
		return getCount(tablename,whereClause)!=0;
	}

	/********************************************************************************************
	 *
	 * useful inner functions
	 *
	 *******************************************************************************************/

	protected DatabaseBasic getRoot()
	{
		return this;
	}


	/**
	 * Close a cursor without letting an exception escape; null is ignored.
	 */
	protected void closeCursorSilently(Cursor cursor)
	{
		try
		{
			if (cursor!=null)
				cursor.close();
		}
		catch (Exception e)
		{
			Log.printStackTrace(e);
		}
	}


}
