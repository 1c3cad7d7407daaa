package com.telbetro.xueyi.activity.person;

import android.content.Intent;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.widget.sPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the older person screens' tests share: a fresh server state per test, a member logged in, views by id. */
public abstract class OldPersonTest extends AppTest {

	/** Each test starts from the seeded state (draws, passwords and records change it). */
	@Before
	public void seededServer() throws Exception {
		freshServer();
	}

	static sPreferences prefs() {
		return new sPreferences(RuntimeEnvironment.getApplication());
	}

	/** The member as LoginActivity leaves it after a login. */
	static void loggedIn(String id, String name, String teacherId) {
		prefs().updateSp("c_id", id);
		prefs().updateSp("c_name", name);
		prefs().updateSp("c_teacher_id", teacherId);
		prefs().updateSp("isLogin", true);
	}

	static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static JSONObject row(String key, String field, String value) throws Exception {
		JSONArray a = server.data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).get(field).toString().equals(value)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}
}
