/*
 * Holds the role, server and extra character data for one role event, with type meant to be one of
 * the four TYPE_ constants. Every setter returns this, so a caller fills an instance by chaining
 * calls, and toString renders every field for logging. Display strings such as names start as "无",
 * numbers start at zero, and type, roleId and serverId start as null. It declares no
 * serialVersionUID, so Java serialization uses the default one derived from the class shape, which
 * changes when fields are added, removed or retyped.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

public class RoleParam implements Serializable {
    /**
     * Expected values for type; setType accepts any string and nothing here checks it against
     * these four.
     */
    public static final String TYPE_ENTER_SERVER="enterServer";
    public static final String TYPE_CREATE_ROLE="createRole";
    public static final String TYPE_LEVEL_UP="levelUp";
    public static final String TYPE_EXIT_SERVER="exitServer";
    private String type;

    //角色相关参数
    private String roleId;
    /**
     * Starts as "无", so an unset name shows that marker in toString instead of null, unlike
     * roleId, which stays null until set.
     */
    private String roleName = "无";
    private int roleLevel;
    /**
     * Held as a long, like roleLevelUpTime; this class does not fix the time unit, so callers must
     * agree on it.
     */
    private long roleCTime;


    //服务器相关参数
    private String serverId;
    private String serverName = "无";

    //角色补充参数
    private int vipLevel;
    /**
     * Zero until set, so a zero here cannot be told apart from a time that was never supplied.
     */
    private long roleLevelUpTime;
    private String chapter = "无";
    private String gender = "无";
    private String profession = "无";
    /**
     * Each id is stored apart from its matching name (profession, balanceName, partyName,
     * partyProfessionName), so nothing keeps the two in step.
     */
    private int professionId;
    private int power;
    private int balanceId;
    private String balanceName = "无";
    /**
     * Plain int, so a balance over Integer.MAX_VALUE cannot be stored without wrapping.
     */
    private int balanceNum;
    private int partyId;
    private String partyName = "无";
    private int partyProfessionId;
    private String partyProfessionName = "无";

    public String getType() {
        return type;
    }

    /**
     * Returns this so calls chain, for example new
     * RoleParam().setType(TYPE_LEVEL_UP).setRoleLevel(10) gives a level-up event at level 10.
     */
    public RoleParam setType(String type) {
        this.type = type;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleParam setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public RoleParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public RoleParam setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleParam setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public RoleParam setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public RoleParam setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
        return this;
    }

    public String getChapter() {
        return chapter;
    }

    public RoleParam setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public RoleParam setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public RoleParam setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public int getProfessionId() {
        return professionId;
    }

    public RoleParam setProfessionId(int professionId) {
        this.professionId = professionId;
        return this;
    }

    public int getPower() {
        return power;
    }

    public RoleParam setPower(int power) {
        this.power = power;
        return this;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public RoleParam setBalanceId(int balanceId) {
        this.balanceId = balanceId;
        return this;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public RoleParam setBalanceName(String balanceName) {
        this.balanceName = balanceName;
        return this;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public RoleParam setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
        return this;
    }

    public int getPartyId() {
        return partyId;
    }

    public RoleParam setPartyId(int partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public RoleParam setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public int getPartyProfessionId() {
        return partyProfessionId;
    }

    public RoleParam setPartyProfessionId(int partyProfessionId) {
        this.partyProfessionId = partyProfessionId;
        return this;
    }

    public String getPartyProfessionName() {
        return partyProfessionName;
    }

    public RoleParam setPartyProfessionName(String partyProfessionName) {
        this.partyProfessionName = partyProfessionName;
        return this;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are left bare, so a null roleId
        // prints as roleId='null'. Every field appears in declaration order, including the
        // defaults of fields that were never set.
        return "RoleParam{" +
                "type='" + type + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleCTime=" + roleCTime +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipLevel=" + vipLevel +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", chapter='" + chapter + '\'' +
                ", gender='" + gender + '\'' +
                ", profession='" + profession + '\'' +
                ", professionId=" + professionId +
                ", power=" + power +
                ", balanceId=" + balanceId +
                ", balanceName='" + balanceName + '\'' +
                ", balanceNum=" + balanceNum +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyProfessionId=" + partyProfessionId +
                ", partyProfessionName='" + partyProfessionName + '\'' +
                '}';
    }
}
