package com.telbetro.xueyi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The older version's local tables: the movie downloads (downinfo) and the watch history
 * (history). Callers pass 0 for downloads and 1 for history; each method names its own table. Its own
 * file: the new version's DatabaseHelper holds xueyi.db.
 */
public class XueYiDao {
	private static final String[] DOWN_COLUMNS = { "movie_vid", "movie_name", "movie_url",
			"image_url", "size", "size_is_down", "isstart", "isover" };
	private final SQLiteOpenHelper helper;

	public XueYiDao(Context context, int type) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "xueyidao.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE downinfo (movie_vid TEXT PRIMARY KEY, movie_name TEXT, movie_url TEXT,"
						+ " image_url TEXT, size INTEGER, size_is_down INTEGER, isstart INTEGER, isover INTEGER)");
				db.execSQL("CREATE TABLE history (title TEXT, image TEXT, vid TEXT, id TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Adds a download: {movie_vid, movie_name, movie_url, image_url, size, size_is_down, isstart, isover}. */
	public boolean insert(Object[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < DOWN_COLUMNS.length; i++) {
			cv.put(DOWN_COLUMNS[i], String.valueOf(values[i]));
		}
		return helper.getWritableDatabase().insert("downinfo", null, cv) != -1;
	}

	/** The downloads whose isover is the given value (0 running or paused, 1 finished). */
	public List<HashMap<String, Object>> queryInfo(int isover) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor c = helper.getReadableDatabase().query("downinfo", DOWN_COLUMNS, "isover=?",
				new String[] { String.valueOf(isover) }, null, null, null);
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < DOWN_COLUMNS.length; i++) {
				map.put(DOWN_COLUMNS[i], c.getString(i));
			}
			list.add(map);
		}
		c.close();
		return list;
	}

	/** Sets {size_is_down, isstart, isover} of the download vid. */
	public boolean update(String vid, Object[] values) {
		ContentValues cv = new ContentValues();
		cv.put("size_is_down", String.valueOf(values[0]));
		cv.put("isstart", String.valueOf(values[1]));
		cv.put("isover", String.valueOf(values[2]));
		return helper.getWritableDatabase().update("downinfo", cv, "movie_vid=?", new String[] { vid }) > 0;
	}

	public boolean isExist(String vid) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM downinfo WHERE movie_vid=?",
				new String[] { vid });
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}

	/** Records a watched movie: {title, image, vid, id}. */
	public void insertHistory(Object[] values) {
		helper.getWritableDatabase().execSQL("INSERT INTO history (title, image, vid, id) VALUES (?, ?, ?, ?)",
				values);
	}

	public boolean isHistoryExist(String id) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM history WHERE id=?",
				new String[] { id });
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}

	/** The history, newest first, as columns title, image, vid, id. */
	public Cursor selectHistory() {
		return helper.getReadableDatabase().rawQuery("SELECT title, image, vid, id FROM history ORDER BY rowid DESC",
				null);
	}

	public void deleteHistory(String id) {
		helper.getWritableDatabase().execSQL("DELETE FROM history WHERE id=?", new Object[] { id });
	}
}
