/*
 * Holds the login result that ISSWLCallback.onLoginSuccess delivers to the game. The constructor
 * sets all seven fields, the getters only read them back, and toString prints every field for
 * logging.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

/**
 * What the game receives on login success.
 */
public class LoginResult implements Serializable {

    private String token;
    private String code;
    private String userId;
    private String userName;
    private String gameUrl;
    /**
     * 1 underage, 0 adult, -1 unknown.
     */
    private int underage;
    /**
     * -1 when unknown.
     */
    private int age;

    /**
     * Arguments follow the field order. underage and age are stored as given without a range
     * check, so -1 is kept to mean unknown.
     */
    public LoginResult(String token, String code, String userId, String userName, String gameUrl, int underage, int age) {
        this.token = token;
        this.code = code;
        this.userId = userId;
        this.userName = userName;
        this.gameUrl = gameUrl;
        this.underage = underage;
        this.age = age;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getUnderage() {
        return underage;
    }

    public int getAge() {
        return age;
    }

    @Override
    public String toString() {
        // The token is printed in full, so logging this value also logs the token.
        return "LoginResult{" +
                "token='" + token + '\'' +
                ", code='" + code + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", underage=" + underage +
                ", age=" + age +
                '}';
    }
}
