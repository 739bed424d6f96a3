/*
 * Opens the version-1 SQLite file Reyun.db and creates two tables, game and track. Both have the
 * same columns: an autoincrement id, a what tag, a BLOB value and an integer priority.
 */
package com.reyun.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReYunDbHelper extends SQLiteOpenHelper {

	final EventStore store;

	public ReYunDbHelper(EventStore store, Context context) {
		super(context, "Reyun.db", null, 1);
		this.store = store;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS game("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "what char, "
				+ "value BLOB, "
				+ "priority INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS track("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "what char, "
				+ "value BLOB, "
				+ "priority INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
