/*
 * Stores video records in the SQLite table videounit, reached through a XueYiVideoDb helper. The
 * constructor opens one writable database that add, query, queryTheCursor and closeDB share.
 * isExist opens its own readable handle instead. Call closeDB last, because the other methods
 * reuse the shared handle.
 */
package com.telbetro.xueyi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class VideoDBManager {
  private XueYiVideoDb helper;
  private SQLiteDatabase db;

  public VideoDBManager(Context context) {
    helper = new XueYiVideoDb(context);
    // Opened once here and kept for the object's life, so each later call works on the same
    // connection.
    db = helper.getWritableDatabase();
  }

  public void add(List<VideoDBUnit> persons) {
    db.beginTransaction(); // 开始事务
    try {
      for (VideoDBUnit videounit : persons) {
        // The leading null lets SQLite assign the first column, and the five values bind in table
        // column order. A list of two units therefore runs two inserts.
        db.execSQL("INSERT INTO videounit VALUES(null, ?, ?, ?, ?, ?)", new Object[]{
            videounit.title, videounit.first_image, videounit.author, videounit.size, videounit.account_id});
      }
      // If any insert throws, this is skipped, and endTransaction rolls back the whole batch
      // rather than keeping a partial list.
      db.setTransactionSuccessful(); // 设置事务成功完成
    } finally {
      db.endTransaction(); // 结束事务
    }
  }

  /**
   * query all videos, return list
   *
   *
   * @return List<VideoDBUnit>
   */
  public List<VideoDBUnit> query() {
    ArrayList<VideoDBUnit> videos = new ArrayList<VideoDBUnit>();
    Cursor c = queryTheCursor();
    // Columns are looked up by name, so each row is mapped into a new VideoDBUnit whatever the
    // column order.
    while (c.moveToNext()) {
      VideoDBUnit video = new VideoDBUnit();
      video.title = c.getString(c.getColumnIndex("title"));
      video.first_image = c.getString(c.getColumnIndex("first_image"));
      video.author = c.getString(c.getColumnIndex("author"));
      video.size = c.getString(c.getColumnIndex("size"));
      video.account_id = c.getInt(c.getColumnIndex("account_id"));
      videos.add(video);
    }
    c.close();
    return videos;
  }

  public Cursor queryTheCursor() {
    // Returns an open cursor over every row, which the caller must close, as query does.
    Cursor c = db.rawQuery("SELECT * FROM videounit", null);
    return c;
  }

  public boolean isExist(String vid) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    boolean bExist = false;
    try {
      db = helper.getReadableDatabase();
      cursor = db.query("videounit", null,
              "movie_vid=?", new String[]{vid}, null,
              null, null);
      // True exactly when at least one row matches; a query error is printed and leaves the result
      // false.
      bExist = cursor.moveToFirst();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return bExist;
  }

  /**
   * close database
   */
  public void closeDB() {
    db.close();
  }
}
