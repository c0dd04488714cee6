/*
 * A mutable holder for the signed-in user. It joins two sources: the credentials set by hand and
 * the profile fields that fastjson binds through the setters. Fields whose keys are missing from
 * the JSON keep Java defaults: null for strings and 0 for numbers.
 */
package com.privirio.floatingcloudsdk.bean;

/**
 * The signed-in user. userid, account, password and loginType are the credentials the game hands
 * over (kept by AppContext); the other fields are the user centre's answer, bound by fastjson
 * from the userinfo JSON (keys Result, Message, Nickname, Gameid, ..., matched ignoring case).
 */
public class UserInfo {

	/**
	 * These four fields are not expected in the userinfo JSON, so a bind that lacks them leaves
	 * them as they were set.
	 */
	private String userid;
	private String account;
	private String password;
	/**
	 * Holds 0 until it is set, so an unset login type cannot be told apart from a type of 0.
	 */
	private int loginType;
	/**
	 * result and message are the user centre's answer head as text; they stay null when the JSON
	 * lacks those keys.
	 */
	private String result;
	private String message;
	private String nickname;
	/**
	 * An int here, while GameInfo carries the game id as decimal text. To compare them, parse one
	 * side or convert the other with Integer.toString.
	 */
	private int gameid;
	/**
	 * level, experience and experienceNext are ints, so a missing key reads as 0 and not as
	 * unknown.
	 */
	private int level;
	private int experience;
	private int experienceNext;
	/**
	 * An int flag kept as the server sends it; test its value and do not treat it as a boolean.
	 */
	private int isvisitorzz;
	private int vip;
	/**
	 * memberOverdate and monthcarddate stay as the server's text; no date parsing happens here.
	 */
	private String memberOverdate;
	private int monthcardlevel;
	private String monthcarddate;
	/**
	 * Kept as an int and not a boolean, so any value the server sends survives binding.
	 */
	private int isReceivemonthcard;
	/**
	 * score, goldEgg and gamePoint are longs, so values above Integer.MAX_VALUE still fit; the
	 * other counters are ints.
	 */
	private long score;
	private long goldEgg;
	private long gamePoint;
	private int sex;
	private int faceid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGameid() {
		return gameid;
	}

	public void setGameid(int gameid) {
		this.gameid = gameid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getExperienceNext() {
		return experienceNext;
	}

	public void setExperienceNext(int experienceNext) {
		this.experienceNext = experienceNext;
	}

	public int getIsvisitorzz() {
		return isvisitorzz;
	}

	public void setIsvisitorzz(int isvisitorzz) {
		this.isvisitorzz = isvisitorzz;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getMemberOverdate() {
		return memberOverdate;
	}

	public void setMemberOverdate(String memberOverdate) {
		this.memberOverdate = memberOverdate;
	}

	public int getMonthcardlevel() {
		return monthcardlevel;
	}

	public void setMonthcardlevel(int monthcardlevel) {
		this.monthcardlevel = monthcardlevel;
	}

	public String getMonthcarddate() {
		return monthcarddate;
	}

	public void setMonthcarddate(String monthcarddate) {
		this.monthcarddate = monthcarddate;
	}

	public int getIsReceivemonthcard() {
		return isReceivemonthcard;
	}

	public void setIsReceivemonthcard(int isReceivemonthcard) {
		this.isReceivemonthcard = isReceivemonthcard;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getGoldEgg() {
		return goldEgg;
	}

	public void setGoldEgg(long goldEgg) {
		this.goldEgg = goldEgg;
	}

	public long getGamePoint() {
		return gamePoint;
	}

	public void setGamePoint(long gamePoint) {
		this.gamePoint = gamePoint;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getFaceid() {
		return faceid;
	}

	public void setFaceid(int faceid) {
		this.faceid = faceid;
	}
}
