/*
 * Holds the real-name check result that IVerifyIdCardVCallback2.onSuccess delivers. The
 * constructor sets all four ints, and they are only read back through the getters.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

/**
 * Result of the real-name check, as the SDK reports it.
 */
public class VerifyIdCardInfo implements Serializable {

    /**
     * 1 verified, 0 not.
     */
    private int isVerified;
    private int age;
    /**
     * 1 underage.
     */
    private int underage;
    private int playTime;

    /**
     * Arguments follow the field order. Swapping two of the ints still compiles but mislabels the
     * result.
     */
    public VerifyIdCardInfo(int isVerified, int age, int underage, int playTime) {
        this.isVerified = isVerified;
        this.age = age;
        this.underage = underage;
        this.playTime = playTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getAge() {
        return age;
    }

    public int getUnderage() {
        return underage;
    }

    public int getPlayTime() {
        return playTime;
    }

    @Override
    public String toString() {
        return "VerifyIdCardInfo{" +
                "isVerified=" + isVerified +
                ", age=" + age +
                ", underage=" + underage +
                ", playTime=" + playTime +
                '}';
    }
}
