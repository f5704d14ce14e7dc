/*
 * Read-only profile holder; with only getters, values arrive by reflection, and flags such as
 * displayStatus and sex are strings, not booleans or enums.
 */
package com.pririvex.bean;

/**
 * 用户信息，字段与服务器userProfile一致
 */
public class UserInfo {
	/**
	 * id is a String here, unlike the long ids in the post and skill beans, so compare it as text.
	 */
	private String id;
	private String loginname;
	private String lastLoginTime;
	private String province;
	private String introduction;
	private String birthday;
	private String telphone;
	private String nickname;
	private String city;
	/**
	 * rpValue is 0 when the source gives no value, so 0 cannot be told apart from a missing value.
	 */
	private int rpValue;
	private String headimg;
	private String anonymousHead;
	private String anonymousName;
	private String introduceCode;
	private String qrcode;
	private String displayStatus;
	private String qq;
	private String wexin;
	private String momo;
	private String email;
	private String alipay;
	/**
	 * balance is a double holding a binary approximation; round it to two places, for example with
	 * Utils.getLiangweixiaoshu, before showing it as money.
	 */
	private double balance;
	private String sex;

	public String getId() { return id; }
	public String getLoginname() { return loginname; }
	public String getLastLoginTime() { return lastLoginTime; }
	public String getProvince() { return province; }
	public String getIntroduction() { return introduction; }
	public String getBirthday() { return birthday; }
	public String getTelphone() { return telphone; }
	public String getNickname() { return nickname; }
	public String getCity() { return city; }
	public int getRpValue() { return rpValue; }
	public String getHeadimg() { return headimg; }
	public String getAnonymousHead() { return anonymousHead; }
	public String getAnonymousName() { return anonymousName; }
	public String getIntroduceCode() { return introduceCode; }
	public String getQrcode() { return qrcode; }
	public String getDisplayStatus() { return displayStatus; }
	public String getQq() { return qq; }
	public String getWexin() { return wexin; }
	public String getMomo() { return momo; }
	public String getEmail() { return email; }
	public String getAlipay() { return alipay; }
	public double getBalance() { return balance; }
	public String getSex() { return sex; }
}
