/*
 * Copies the registered account's id, username, uid and mobile out of a JSON object; toString
 * prints all four.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegisterResponse extends BaseResponses {
	public int id;
	public String userName;
	public String uid;
	public String mobile;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;
			// Each getter throws JSONException when its key is missing, so a partial payload stops
			// the parse after the earlier fields are already set.
			id = json.getInt("id");
			userName = json.getString("username");
			uid = json.getString("uid");
			mobile = json.getString("mobile");
		}
	}

	@Override
	public String toString() {
		return "RegisterResponse [id=" + id + ", userName=" + userName
				+ ", uid=" + uid + ", mobile=" + mobile + "]";
	}

}
