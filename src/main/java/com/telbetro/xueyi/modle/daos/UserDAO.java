/*
 * Keeps a single user row through the shared DatabaseHelper's user DAO. Saving clears the table
 * before createOrUpdate, and queryUser reads back whatever row comes first. Every SQLException is
 * printed and swallowed, so callers never see database errors.
 */
package com.telbetro.xueyi.modle.daos;

import com.telbetro.xueyi.modle.DatabaseHelper;
import com.telbetro.xueyi.modle.mo.UserMo;

import java.sql.SQLException;

public class UserDAO extends BaseDao {

	/************************** UserDAO **********************************/
	public static void addOrUdpdateData(UserMo userInfoMO) {

		if (userInfoMO == null) {
			return;
		}
		// Wiping first makes the new record replace, rather than join, any previously stored user.
		removdeAllData();

		try {
			DatabaseHelper.getDBHelper().getUserDao().createOrUpdate(userInfoMO);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public static void removdeAllData() {
		try {
			// A delete builder with no where clause removes every row in the table.
			DatabaseHelper.getDBHelper().getUserDao().deleteBuilder().delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteData(UserMo userInfoMO) {

		if (userInfoMO == null) {
			return;
		}

		try {
			DatabaseHelper.getDBHelper().getUserDao().delete(userInfoMO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static UserMo queryUser() {
		UserMo item = null;

		try {
			// Takes the first row with no filter or ordering; the result is null when the table is
			// empty or the query fails.
			item = (UserMo) DatabaseHelper.getDBHelper().getUserDao().queryBuilder()
					.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return item;
	}

}
