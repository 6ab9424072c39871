/*
 * Holds the outcome of a channel login as a Serializable object: user name, the key-value data the
 * channel returned, a signature and a flag telling whether this is the final callback. The static
 * KEY_ constants name string keys such as code, underage, age and userId, but this class never
 * reads them itself.
 */
package com.dorvolin.template.api;

import java.io.Serializable;
import java.util.TreeMap;

public class ChannelLoginResult2 implements Serializable {

	/**
	 * token
	 */
	public static final String TOKEN = "token";

	/**
	 * 响应码
	 */
	public static final String KEY_CODE = "code";

	/**
	 * 是否未成年
	 */
	public static final String KEY_UNDERAGE = "underage";

	/**
	 * 实名的用户的年龄
	 */
	public static final String KEY_AGE = "age";

	/**
	 * 该用户累计的游戏时长
	 */
	public static final String KEY_LIMIT_TOTAL_PLAY_TIME = "limitTotalPlayTime";


	/**
	 * 用户id
	 */
	public static final String KEY_USER_ID = "userId";

	/**
	 * 游戏链接
	 */
	public static final String KEY_GAME_URL = "gameUrl";


	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 渠道返回的数据
	 */
	private TreeMap<String, String> channelData;

	/**
	 * 渠道登录的签名
	 */
	private String sign;

	/**
	 * 是否最终的回调结果
	 */
	private boolean finalResult;

	public TreeMap<String, String> getChannelData() {
		return channelData;
	}

	/**
	 * The map reference is kept as given, so later changes by the caller show through here; its
	 * keys stay sorted.
	 */
	public void setChannelData(TreeMap<String, String> channelData) {
		this.channelData = channelData;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isFinalResult() {
		return finalResult;
	}

	public void setFinalResult(boolean finalResult) {
		this.finalResult = finalResult;
	}

	@Override
	public String toString() {
		// The printed label is ChannelLoginResult and the flag shows as isFinalResult, so log
		// searches must use those names; the map prints in key order.
		return "ChannelLoginResult{" +
				"userName='" + userName + '\'' +
				", channelData=" + channelData +
				", sign='" + sign + '\'' +
				", isFinalResult=" + finalResult +
				'}';
	}
}
