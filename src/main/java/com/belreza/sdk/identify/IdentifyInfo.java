/*
 * Mutable holder for the player's real-name status that turns server-style int flags into
 * booleans, any nonzero value counting as true. HWGameIDActivity and SimpleIdentify read and
 * update the one instance that TempSDK returns, so a change made after verification shows up in
 * later queries.
 */
package com.belreza.sdk.identify;

import org.json.JSONArray;

public class IdentifyInfo {
	private boolean createTime;//是否已实名认证
	private boolean isSwitch;//开关
	private boolean isAuth;//是否认证
	private boolean isAdult;//是否成年
	private boolean forceAuth;//是否必须实名认证
	private JSONArray jsonArray;
	private String dateString;

	/**
	 * For example isAdult 2 becomes true and 0 becomes false; jsonArray and dateString are kept by
	 * reference as given.
	 */
	public IdentifyInfo(int createTime, int isSwitch, int isAuth, int isAdult, int forceAuth, JSONArray jsonArray, String dateString) {
		this.createTime = createTime != 0;
		this.isSwitch = isSwitch != 0;
		this.isAuth = isAuth != 0;
		this.isAdult = isAdult != 0;
		this.forceAuth = forceAuth != 0;
		this.jsonArray = jsonArray;
		this.dateString = dateString;
	}

	public boolean getCreateTime() {
		return createTime;
	}

	public void setCreateTime(boolean createTime) {
		this.createTime = createTime;
	}

	public boolean isSwitch() {
		return isSwitch;
	}

	/**
	 * isSwitch(boolean) and setIsSwitch write the same field, and isSwitch() and getIsSwitch()
	 * both read it.
	 */
	public void isSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	public boolean getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public boolean getIsAdult() {
		return isAdult;
	}

	public void setIsAdult(boolean isAdult) {
		this.isAdult = isAdult;
	}

	public boolean getForceAuth() {
		return forceAuth;
	}

	public void setForceAuth(boolean forceAuth) {
		this.forceAuth = forceAuth;
	}

	public boolean getIsSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	@Override
	public String toString() {
		return "IdentifyInfo{" +
				"createTime=" + createTime +
				", isSwitch=" + isSwitch +
				", isAuth=" + isAuth +
				", isAdult=" + isAdult +
				", forceAuth=" + forceAuth +
				", jsonArray=" + jsonArray +
				", dateString='" + dateString + '\'' +
				'}';
	}
}
