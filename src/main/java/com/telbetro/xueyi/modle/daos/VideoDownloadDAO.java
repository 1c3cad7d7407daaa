/*
 * Reads and writes download records in the table behind the shared helper's video-download DAO,
 * keyed by vid. Single-record calls go straight to the DAO and print and drop SQL errors. The list
 * variant opens its own connection, turns autocommit off and sets a savepoint, so either every
 * record in the batch is committed or the writes are rolled back. Queries return null when they
 * fail.
 */
package com.telbetro.xueyi.modle.daos;

import com.telbetro.xueyi.modle.DatabaseHelper;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;
import com.telbetro.xueyi.utils.LogUtil;
import com.j256.ormlite.android.AndroidDatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class VideoDownloadDAO extends BaseDao {

	public static void addOrUpdate(VideoDownloadMo mo) {

		if (mo == null) {
			return;
		}

		try {
			// createOrUpdate checks the vid id field to decide between insert and update.
			DatabaseHelper.getDBHelper().getVideoDownloadDao()
					.createOrUpdate(mo);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	public static void addOrUpdateVideoDownloads(List<VideoDownloadMo> cMoList) {
		AndroidDatabaseConnection ac = null;
		
		Savepoint savepoint = null;
		String pointName = "VideoDownloadPointName";
		
		try {
			// Autocommit is switched off before the savepoint, so the loop's writes stay pending
			// until commit.
			ac = new AndroidDatabaseConnection(
					DatabaseHelper.getDBHelper().getWritableDatabase(), true);
			DatabaseHelper.getDBHelper().getVideoDownloadDao()
					.setAutoCommit(ac, false);
			savepoint = ac.setSavePoint(pointName);

			// update data
			for (VideoDownloadMo cmo : cMoList) {
				DatabaseHelper.getDBHelper().getVideoDownloadDao()
						.createOrUpdate(cmo);
			}
			
			// Commits the whole batch, then restores autocommit so later single-record writes save
			// immediately again.
			ac.commit(savepoint);
			DatabaseHelper.getDBHelper().getVideoDownloadDao()
					.setAutoCommit(ac, true);

		} catch (SQLException e) {
			LogUtil.w("VideoDownloadDAO", "addOrUpdateVideoDownloads, write:" + e.getMessage());
			try {
				// Undoes every write made since the savepoint; autocommit is re-enabled below even
				// if the rollback itself fails.
				ac.rollback(savepoint);
			} catch (SQLException e2) {
				LogUtil.w("VideoDownloadDAO", "addOrUpdateVideoDownloads, rollback:" + e2.getMessage());
			}
			try {
				DatabaseHelper.getDBHelper().getVideoDownloadDao()
						.setAutoCommit(ac, true);
			} catch (SQLException e3) {
				LogUtil.w("VideoDownloadDAO", "addOrUpdateVideoDownloads, autocommit:" + e3.getMessage());
			}
		}
	}

	public static void removeAllData() {
		try {
			DatabaseHelper.getDBHelper().getVideoDownloadDao().deleteBuilder()
					.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteData(VideoDownloadMo mo) {

		if (mo == null) {
			return;
		}

		try {
			DatabaseHelper.getDBHelper().getVideoDownloadDao().delete(mo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static List<VideoDownloadMo> queryAllData() {
		List<VideoDownloadMo> data = null;

		try {
			// The result is null, not an empty list, when the query throws.
			data = DatabaseHelper.getDBHelper().getVideoDownloadDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return data;
	}
	
	public static VideoDownloadMo queryDataWithId(String vid) {
		VideoDownloadMo item = null;
		
		try {
			// Because vid is the id field, at most one row can match; null means there is no
			// record or the query failed.
			item = DatabaseHelper.getDBHelper().getVideoDownloadDao().queryBuilder().where().eq("vid", vid).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return item;
	}
}
