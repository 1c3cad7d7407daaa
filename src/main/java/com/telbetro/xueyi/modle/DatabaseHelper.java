/*
 * Opens the app's SQLite database through ORMLite as one shared helper built on the application
 * context. On first creation it makes the user and video-download tables, and it hands out a DAO
 * for each, built on first request and then reused.
 */
package com.telbetro.xueyi.modle;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telbetro.xueyi.common.PBApplication;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;

import java.sql.SQLException;

/**
 * The app's ORMLite database: the stored user and the video downloads.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "xueyi.db";
	/**
	 * Raising this number makes Android call onUpgrade, which as it stands changes no table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper helper;

	private Dao<UserMo, Integer> userDao;
	private Dao<VideoDownloadMo, String> videoDownloadDao;

	private DatabaseHelper() {
		super(PBApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two threads calling at once can't each build a helper; the first call
	 * creates it and every later call returns it.
	 */
	public static synchronized DatabaseHelper getDBHelper() {
		if (helper == null) {
			helper = new DatabaseHelper();
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, UserMo.class);
			TableUtils.createTable(connectionSource, VideoDownloadMo.class);
		} catch (SQLException e) {
			// A failed table creation is rethrown unchecked, so opening the database fails instead
			// of going on without the tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<UserMo, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(UserMo.class);
		}
		return userDao;
	}

	public Dao<VideoDownloadMo, String> getVideoDownloadDao() throws SQLException {
		if (videoDownloadDao == null) {
			videoDownloadDao = getDao(VideoDownloadMo.class);
		}
		return videoDownloadDao;
	}
}
