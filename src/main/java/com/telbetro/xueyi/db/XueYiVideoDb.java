package com.telbetro.xueyi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * VideoDBManager's database: the videounit table, columns in the order its insert binds them.
 */
public class XueYiVideoDb extends SQLiteOpenHelper {

	public XueYiVideoDb(Context context) {
		super(context, "xueyivideo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE videounit (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, first_image TEXT,"
				+ " author TEXT, size TEXT, account_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
