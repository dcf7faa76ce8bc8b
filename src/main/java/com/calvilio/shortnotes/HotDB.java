/*
 * Stores notes in one SQLite table; each row has an autoincrement _id, the note text and a date
 * string. Inserting and deleting by text first run an exact-text lookup through getSelected. Every
 * read uses the cols projection, so column indexes 0 to 3 map to _id, Sr_No, Note and Date, and
 * sorts newest _id first.
 */
package com.calvilio.shortnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HotDB extends SQLiteOpenHelper {
	
	
	public static final String DATABASE_NAME = "ShortNotesDB";

	public static final String TABLENAME = "Notes";
	
	public static final int VERSION = 2;
	
	/**
	 * Callers read columns by index, so reordering this array changes what getString(2) or
	 * getString(3) returns.
	 */
	String cols[] = new String[]{"_id", "Sr_No", "Note", "Date"};

	public HotDB(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table "
				+ TABLENAME
				+ " (_id integer primary key autoincrement, Sr_No integer, Note text, Date text);");
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops the table and its rows before recreating it empty.
		db.execSQL("drop table if exists " + TABLENAME);
		onCreate(db);
	}

	public String insertData(String note, String curr_date) {
		
		// A note whose exact text is already stored is refused, so stored texts stay unique while
		// inserts go through here.
		Cursor c = getSelected(note);

		String msg = "";
		if (c.moveToFirst()) 
		{
			msg = "Already exist...";
		} 
		else 
		{
			ContentValues cv = new ContentValues();

			cv.put("Note", note);
			cv.put("Date", curr_date);

			getWritableDatabase().insert(TABLENAME, null, cv);
			msg = "Added...";
		}
		c.close();

		return msg;
	}

	public Cursor getData() {

		return getWritableDatabase().query(TABLENAME, cols, null, null, null, null, "_id DESC");
	}

	public Cursor getSelected(String note) {

		return getWritableDatabase().query(TABLENAME, cols, "Note=?", new String[]{note}, null, null, "_id DESC");
	}
	
	
	public Cursor getSelectedWildCard(String note) {

		// The term is wrapped in % on both sides for a substring match; a % or _ the user types
		// also acts as a LIKE wildcard.
		return getWritableDatabase().query(TABLENAME, cols, "Note like ?", new String[]{"%" + note + "%"}, null, null, "_id DESC");
	}

	public void deleteAll() {

		getWritableDatabase().delete(TABLENAME, null, null);
	}
	
	public void deleteSelected(int id)
	{
		getWritableDatabase().delete(TABLENAME, "_id=" + id, null); 	
	}
	
	public String deleteSelected(String note) {

		Cursor c = getSelected(note);
		String msg = "";
		if (c.moveToFirst()) {
			getWritableDatabase().delete(TABLENAME, "Note=?", new String[]{note});
			msg = "delete_success";
		} else {
			msg = "delete_fail";
		}
		c.close();

		return msg;
	}

	public String updateSelected(int id, String note, String curr_date) {

		ContentValues cv = new ContentValues();

		cv.put("Note", note);
		cv.put("Date", curr_date);

		getWritableDatabase().update(TABLENAME, cv, "_id=" + id, null); 

		// Returns "update" on every call, however many rows matched.
		return "update";
	}

}
