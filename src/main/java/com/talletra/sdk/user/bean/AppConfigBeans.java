/*
 * Plain data holder of seven public string fields, filled by direct assignment after the
 * no-argument constructor, with a toString that prints every field.
 */
package com.talletra.sdk.user.bean;

public final class AppConfigBeans {

	public String confirm;
	public String customer;
	public String community;
	public String close;
	public String quickGame;
	public String loginRealName;
	public String bgImageUrl;

	public AppConfigBeans() {

	}

	@Override
	public String toString() {
		return "PayParam [confirm=" + confirm + ", customer=" + customer
		+ ", community=" + community + ", close=" + close
		+ ", quickGame=" + quickGame + ", loginRealName="
		+ loginRealName +",bgImageUrl="+bgImageUrl+ "]";
	}

}
