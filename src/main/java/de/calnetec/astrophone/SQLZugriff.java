/*
 * Stores named places in a single SQLite table, with name, longitude, latitude and time zone all
 * kept as TEXT. The constructor opens a cursor over every row sorted by name and keeps it in
 * m_Cursor for callers to walk. Each write method opens the writable database, changes one row and
 * closes it again. The open cursor does not show those changes, so callers close it and call
 * loadCursor after each write.
 */
package de.calnetec.astrophone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLZugriff extends SQLiteOpenHelper
{
	static final String TABLE_NAME = "ortdaten";
	
	/**
	 * Shared cursor that callers read and reposition directly; the helper closes it in close().
	 */
	Cursor m_Cursor;
	
	public SQLZugriff(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		// Opening the database here runs onCreate on first use, so the table exists and m_Cursor
		// is set as soon as construction returns.
		loadCursor();
	}

	@Override
	public void onCreate(SQLiteDatabase sb)
	{
		try
		{
			String sql = "CREATE TABLE " + TABLE_NAME + " ("+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"ortname TEXT, "+
					"longitude TEXT, "+
					"latitude TEXT, "+
					"zeitzone TEXT"+
					")";
			
			sb.execSQL(sql);
		}
		catch (Exception e)
		{
			// A failure is only logged, not rethrown, so construction still goes on.
			Log.e("*** ortdaten", e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sb, int ult, int unt)
	{
	}

	@Override
	public synchronized void close()
	{
		// The cursor is closed before the helper closes its database.
		m_Cursor.close();
		super.close();
	}
	
	public void aendereDatensatz(long id, String name, String longitude,String latitude, String zeitzone)
	{
		ContentValues sqlDaten = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		
		sqlDaten.put("ortname", name);
		sqlDaten.put("longitude", longitude);
		sqlDaten.put("latitude", latitude);
		sqlDaten.put("zeitzone", zeitzone);
		// The id is a long, so it can be concatenated into the where clause without quoting.
		db.update(TABLE_NAME, sqlDaten, "_id=" + id, null);
		db.close();
	}
	
	public void loescheDatensatz(long id)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete(TABLE_NAME, "_id=" + id, null);
		db.close();
	}
	
	public void loadCursor()
	{
		SQLiteDatabase db = getReadableDatabase();
        
		// Null columns select every column in table order: 0 _id, 1 ortname, 2 longitude, 3
		// latitude, 4 zeitzone; callers read by these indices.
		m_Cursor = db.query(TABLE_NAME, null, null, null, null, null, "ortname");
	}
	
	public void addDatensatz(String name, String longitude,String latitude, String zeitzone)
	{
		ContentValues sqlDaten = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		
		sqlDaten.put("ortname", name);
		sqlDaten.put("longitude", longitude);
		sqlDaten.put("latitude", latitude);
		sqlDaten.put("zeitzone", zeitzone);
		// _id is filled by AUTOINCREMENT; the returned row id is not used.
		db.insert(TABLE_NAME, null, sqlDaten);
		db.close();
	}
}
