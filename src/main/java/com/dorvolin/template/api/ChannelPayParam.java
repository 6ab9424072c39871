/*
 * Serializable bean carrying the payment fields sent to a channel: an int amount, role and server
 * identity, product details, a pass-through extension, free-form extra data and a signature. It
 * performs no validation, so setters accept any value, including null or a zero amount, and an
 * unset int money stays 0.
 */
package com.dorvolin.template.api;

import java.io.Serializable;

public class ChannelPayParam implements Serializable {
    /**
     * Kept as a plain field beside the others; toString prints it too.
     */
    private String sign;
    private int money;//价格
    private String extension;//透传参数
    private String roleId;//角色id
    private String roleName;//角色名称
    private String serverId;//区服id
    private String serverName;//区服名称
    private String productId;//商品id
    private String productName;//商品名称
    private String productDesc;//商品描述
    /**
     * Separate from extension; the class gives neither field any format.
     */
    private String extraData;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Lists every field. String fields are wrapped in quotes, so an unset productId prints as
     * productId='null'.
     */
    @Override
    public String toString() {
        return "ChannelPayParam{" +
                "sign='" + sign + '\'' +
                ", money=" + money +
                ", extension='" + extension + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
