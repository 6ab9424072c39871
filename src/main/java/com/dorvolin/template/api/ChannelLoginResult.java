/*
 * Serializable holder for a channel login outcome: the channel's callback parameters in a TreeMap,
 * so keys iterate in sorted order, plus the user name, the signature and a final-result flag. The
 * string constants are key names, but the class itself never reads them.
 */
package com.dorvolin.template.api;

import java.io.Serializable;
import java.util.TreeMap;

public class ChannelLoginResult implements Serializable {

    public static final String TOKEN = "token";           //token
    public static final String CODE = "code";
    public static final String UNDERAGE = "underage";     //是否是未成年
    public static final String AGE = "age";               //年龄
    public static final String LIMIT_TOTAL_PLAY_TIME = "limitTotalPlayTime";     //限制总游戏时长
    public static final String USER_ID = "userId";        //用户ID
    public static final String GAME_URL = "gameUrl";



    // 渠道登录回调参数
    private TreeMap<String,String> channelData;
    private String userName;

    /**
     * Defaults to false until setFinalResult is called.
     */
    private boolean finalResult;

    private String sign;//签名

    public TreeMap<String, String> getChannelData() {
        return channelData;
    }

    /**
     * Stores the given map reference itself, so later changes the caller makes to that map show
     * through getChannelData.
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

    /**
     * Includes the signature and all channel data, so the whole login result is in the printed
     * text.
     */
    @Override
    public String toString() {
        return "ChannelLoginResult{" +
                "userName='" + userName + '\'' +
                ", channelData=" + channelData +
                ", sign='" + sign + '\'' +
                ", isFinalResult=" +finalResult+
                '}';
    }
}
