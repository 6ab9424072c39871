/*
 * A mutable role snapshot that SdkCore keeps as its current role; onRoleLevelUp reads roleLevel
 * from it. Setters return this for chaining. The two names start as a placeholder string, so a
 * fresh instance has non-null names, while ids stay null and numbers stay 0 until set.
 */
package com.dorvolin.sdk.module.event.model;

import java.io.Serializable;

public class RoleData implements Serializable {

    private String roleId;
    /**
     * Placeholder default; setRoleName(null) replaces it with null.
     */
    private String roleName = "无";
    private int roleLevel;
    private long roleCTime;
    private String serverId;
    private String serverName = "无";
    private int vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public RoleData setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Stored without a range check; SdkCore.onRoleLevelUp passes this value to UcSdk.onUpgrade.
     */
    public RoleData setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public RoleData setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleData setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public RoleData setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    @Override
    public String toString() {
        // Prints all seven fields, so an unset role shows null ids, zeros and the placeholder
        // names.
        return "RoleData{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleCTime=" + roleCTime +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vipLevel=" + vipLevel +
                '}';
    }
}
