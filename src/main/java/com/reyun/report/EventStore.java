/*
 * Wraps a helper built with this store and the Context; open hands back the helper's writable
 * database.
 */
package com.reyun.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Owner of the report database Reyun.db.
 */
public class EventStore {

	private final ReYunDbHelper helper;

	public EventStore(Context context) {
		helper = new ReYunDbHelper(this, context);
	}

	public SQLiteDatabase open() {
		return helper.getWritableDatabase();
	}
}
