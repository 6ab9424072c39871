/*
 * Holds the account data given to a login listener: a code, token, user name and id, game URL, and
 * integer underage, age and status values. The single constructor sets every field, and each field
 * can be changed later through its setter without any checks. Because the class is Serializable,
 * it can be placed in a Bundle or Intent extra.
 */
package com.dorvolin.sdk.model;

import java.io.Serializable;

public class UserInfo2 implements Serializable {

    private String code;
    private String token;
    private String userName;
    private String userId;
    private String gameUrl;
    /**
     * Stored as an int rather than a boolean; this class assigns no meaning to its values.
     */
    private int underage;
    private int age;
    private int status;

    /**
     * Arguments are positional: five Strings followed by three ints, so swapping two of the int
     * values compiles without error.
     */
    public UserInfo2(String code, String token, String userName, String userId, String gameUrl, int underage, int age, int status) {
        this.code = code;
        this.token = token;
        this.userName = userName;
        this.userId = userId;
        this.gameUrl = gameUrl;
        this.underage = underage;
        this.age = age;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only this getter is deprecated; the constructor and setToken still store a token.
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
