/*
 * Maps the logged-in user to the UserTable row through ORMLite, with userid as the primary key. An
 * instance is filled by ORMLite through the no-arg constructor, by hand from the four identity
 * fields, or from a UserInfoDTO the server returned. The setters let screens change profile fields
 * before the row is stored again.
 */
package com.telbetro.xueyi.modle.mo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telbetro.xueyi.sdk.dto.UserInfoDTO;

/**
 * The logged-in user, stored as the single row of UserTable so that it survives a restart.
 */
@DatabaseTable(tableName = "UserTable")
public class UserMo extends BaseMo {

	/**
	 * userid is the primary key, so two users with the same userid can't exist as separate rows.
	 */
	@DatabaseField(id = true)
	private int userid;
	@DatabaseField
	public String uid;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String phoneNum;
	@DatabaseField
	private String nick;
	@DatabaseField
	private String sign;
	@DatabaseField
	private String avatarURL;
	@DatabaseField
	private String email;
	@DatabaseField
	private String password;
	@DatabaseField
	private float coin;
	@DatabaseField
	private boolean vip;
	@DatabaseField
	private String vipExpireDate;
	/**
	 * Boxed Boolean so the gender can stay unknown as null, unlike the primitive vip flag.
	 */
	@DatabaseField
	private Boolean isMan;

	public UserMo() {
		// ORMLite needs a no-arg constructor
	}

	public UserMo(String uid, int userid, String userName, String phoneNum) {
		this.uid = uid;
		this.userid = userid;
		this.userName = userName;
		this.phoneNum = phoneNum;
	}

	/**
	 * Copies the DTO field by field, with isMain going to isMan and isVip to vip; password is not
	 * taken from the DTO and stays null.
	 */
	public UserMo(UserInfoDTO dto) {
		this(dto.uid, dto.userId, dto.userName, dto.phone);
		nick = dto.nick;
		sign = dto.sign;
		avatarURL = dto.avatarURL;
		email = dto.email;
		coin = dto.coin;
		vip = dto.isVip;
		vipExpireDate = dto.vipExpireDate;
		isMan = dto.isMain;
	}

	public int getUserid() {
		return userid;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public float getCoin() {
		return coin;
	}

	public void setCoin(float coin) {
		this.coin = coin;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getVipExpireDate() {
		return vipExpireDate;
	}

	public Boolean getIsMan() {
		return isMan;
	}

	public void setIsMan(Boolean isMan) {
		this.isMan = isMan;
	}
}
