/*
 * Carries one lottery activity's fields as plain strings, including the prize counts and the start
 * and end times, without parsing them. Serializable lets a whole object go into an Intent or
 * Bundle extra.
 */
package com.telbetro.xueyi.entity;

import java.io.Serializable;

/**
 * One lottery activity (big wheel or scratch card) as the "activity" reply gives it: id, title,
 * HTML rules, the three prizes with their counts and the period.
 */
public class RewardsUnit implements Serializable {

	/**
	 * Kept fixed, so instances written with this class layout read back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	private String act_id, act_title, act_content;
	/**
	 * Each prize name pairs with the count after it: first_prize with first_prize_num, and so on.
	 */
	private String first_prize, first_prize_num, second_prize, second_prize_num, third_prize, third_prize_num;
	/**
	 * The period's bounds are kept as text in whatever form they are set.
	 */
	private String startTime, endTime;

	public String getAct_id() { return act_id; }
	public void setAct_id(String act_id) { this.act_id = act_id; }
	public void setAct_title(String act_title) { this.act_title = act_title; }
	public String getAct_content() { return act_content; }
	public void setAct_content(String act_content) { this.act_content = act_content; }
	public String getFirst_prize() { return first_prize; }
	public void setFirst_prize(String first_prize) { this.first_prize = first_prize; }
	public void setFirst_prize_num(String first_prize_num) { this.first_prize_num = first_prize_num; }
	public String getSecond_prize() { return second_prize; }
	public void setSecond_prize(String second_prize) { this.second_prize = second_prize; }
	public void setSecond_prize_num(String second_prize_num) { this.second_prize_num = second_prize_num; }
	public String getThird_prize() { return third_prize; }
	public void setThird_prize(String third_prize) { this.third_prize = third_prize; }
	public void setThird_prize_num(String third_prize_num) { this.third_prize_num = third_prize_num; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
}
