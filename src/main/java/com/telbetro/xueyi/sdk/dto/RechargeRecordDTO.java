/*
 * Holds one recharge record with all values kept as strings, built from given values or from JSON.
 * The JSON constructor catches and prints JSONException, so a missing key leaves that field and
 * the later ones null.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 * 
 *
 */
public class RechargeRecordDTO {

	/** 记录id */
	public String rechargeId;
	/** 时间 */
	public String payment;
	/** 金额 */
	public String total_fee;
	
	public RechargeRecordDTO(String rechargeId, String payment,String total_fee) {
		this.rechargeId = rechargeId;
		this.payment= payment;
		this.total_fee = total_fee;
	}
	
	public RechargeRecordDTO(JSONObject obj) {
		try {
			this.rechargeId = obj.getString("rechargeId");
			this.payment = obj.getString("gmt_payment");
			this.total_fee = obj.getString("total_fee");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
