/*
 * Reads one coin-spending record from JSON; a missing or mistyped key among id, title, coin or
 * time makes the constructor throw JSONException.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRecordDto {

    /** 记录id */
    public int id;

    /** 消费名称 */
    public String title;

    /** 金币 */
    public int coin;

    /** 时间 */
    public long time;

    public ConsumeRecordDto(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        this.title = json.getString("title");
        this.coin = json.getInt("coin");
        this.time = json.getLong("time");
    }

}
