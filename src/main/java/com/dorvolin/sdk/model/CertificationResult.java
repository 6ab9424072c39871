package com.dorvolin.sdk.model;

/**
 * The user's real-name state: verified, age, under age, and the play time allowed today.
 */
public class CertificationResult {
    private int isVerified;
    private int age;
    private int underage;
    private int playTime;

    public CertificationResult(int isVerified, int age, int underage, int playTime) {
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
}
