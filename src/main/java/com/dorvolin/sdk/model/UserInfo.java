/*
 * Mutable holder of a login result: code, token, user name and id, game URL, and the underage, age
 * and state ints. It is Serializable, so instances can be written with Java serialization.
 */
package com.dorvolin.sdk.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String code;
    private String token;
    private String userName;
    private String userId;
    private String gameUrl;
    private int underage;
    private int age;
    private int state;

    /**
     * Five String parameters come first in a fixed order. Swapping two of them still compiles and
     * silently stores values under the wrong fields.
     */
    public UserInfo(String code, String token, String userName, String userId, String gameUrl, int underage, int age, int state) {
        this.code = code;
        this.token = token;
        this.userName = userName;
        this.userId = userId;
        this.gameUrl = gameUrl;
        this.underage = underage;
        this.age = age;
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only the getter is deprecated. setToken, the constructor and serialization still carry the
     * token.
     */
    @Deprecated
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public int getUnderage() {
        return underage;
    }

    public void setUnderage(int underage) {
        this.underage = underage;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
