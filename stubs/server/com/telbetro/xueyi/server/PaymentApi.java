// Part of the server stand-in (see StubServer): the payment stand-in. A recharge (POST /Api/user/recharge)
// only creates an order, which stays unpaid: the payment service that would confirm it can't be had here.
// Only a test's own call, markPaid, confirms an order and so adds its coins. charge spends coins for
// whatever is bought with them.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentApi {
	static void install(StubServer s) {
		s.api("user/recharge", q -> {
			JSONObject user = s.user(q.integer("member_id", 0));
			double money;
			try {
				money = Double.parseDouble(q.str("money"));
			} catch (RuntimeException e) {
				money = 0;
			}
			if (user == null) {
				return Reply.fail(500, "用户不存在");
			}
			if (!(money > 0)) {
				return Reply.fail(500, "请输入正确的充值金额");
			}
			return Reply.ok(new JSONObject().put("rechargeId", order(s, user, money))).put("message", "订单已提交，尚未支付");
		});
	}

	/** Makes a recharge order of the user, unpaid, and returns its id. */
	static String order(StubServer s, JSONObject user, double money) throws Exception {
		JSONArray orders = s.list("recharges");
		String id = "R" + (orders.length() + 1);
		orders.put(new JSONObject().put("rechargeId", id).put("member_id", user.getInt("id"))
				.put("total_fee", String.format("%.2f", money)).put("gmt_payment", "").put("paid", false));
		return id;
	}

	/** Confirms a recharge order as paid (tests only): the member gets total_fee × goldProportion coins. */
	public static void markPaid(StubServer s, String rechargeId) throws Exception {
		synchronized (s) {
			JSONArray orders = s.list("recharges");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("rechargeId").equals(rechargeId) && !o.getBoolean("paid")) {
					JSONObject user = s.user(o.getInt("member_id"));
					user.put("coin", user.optDouble("coin", 0) + o.getDouble("total_fee") * user.optInt("goldProportion", 1));
					o.put("paid", true).put("gmt_payment", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				}
			}
		}
	}

	/**
	 * Spends coins of a user (the stored one, as data.json "users" holds it) for title: false, and nothing
	 * spent, when the user has fewer.
	 */
	public static boolean charge(StubServer s, JSONObject user, int coins, String title) throws Exception {
		double left = user.optDouble("coin", 0) - coins;
		if (left < 0) {
			return false;
		}
		user.put("coin", left);
		JSONArray spent = s.list("consumes");
		spent.put(new JSONObject().put("id", spent.length() + 1).put("member_id", user.getInt("id")).put("title", title)
				.put("coin", coins).put("time", System.currentTimeMillis() / 1000));
		return true;
	}

}
