/*
 * A mutable order record that callers and AccountManager.checkOrder fill in and that SdkCore.pay
 * reads to report a purchase. Every setter returns this, so calls can be chained, for example new
 * PayOrderData().setProductId(id).setPrice(600). It implements Serializable, so Java serialization
 * can write it as a whole.
 */
package com.dorvolin.sdk.module.event.model;

import java.io.Serializable;

public class PayOrderData implements Serializable {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Amount in cents, 0 by default. checkOrder stores the server amount times 100, rounded, and
     * SdkCore divides by 100 for the tracking calls that take whole units.
     */
    private int price;
    private String serverName;
    private String serverID;
    private String roleID;
    private String roleName;
    private String extend;
    private String cpOrderId;

    public String getProductId() {
        return productId;
    }

    public PayOrderData setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayOrderData setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public PayOrderData setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public int getPrice() {
        return price;
    }

    /**
     * No range check: zero or negative amounts are stored and then reported by SdkCore.pay as they
     * are.
     */
    public PayOrderData setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public PayOrderData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    public PayOrderData setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getRoleID() {
        return roleID;
    }

    public PayOrderData setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayOrderData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getExtend() {
        return extend;
    }

    public PayOrderData setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PayOrderData setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }
}
