/*
 * Builds the game's payment request as a mutable bean that OrderParam later wraps. Each field has
 * a getter and a setter that returns this, so a request can be written as one chain, for example
 * new PayParam().setPrice(600).setCount(1).setProductId(id). Fields the game never sets keep their
 * defaults: 0 for the ints and null for the strings.
 */
package com.dorvolin.template.bean;

import java.io.Serializable;

/**
 * The game's payment request. Every setter returns this, so a value can be built by chaining
 * calls.
 */
public class PayParam implements Serializable {

    /**
     * Unit price in fen (1/100 yuan); the amount paid is price / 100.0 * count yuan.
     */
    private int price;
    /**
     * This is the number of units bought. With price 600 and count 2 the amount is 600 / 100.0 * 2
     * = 12.0 yuan. If setCount is never called, count stays 0 and the amount is 0 yuan.
     */
    private int count;
    private String productId;
    private String productName;
    private String productDesc;
    private String cpOrderId;
    private String roleID;
    private String roleName;
    private String serverID;
    private String serverName;
    /**
     * Passed through to the game's server unchanged.
     */
    private String extend;

    public int getPrice() {
        return price;
    }

    /**
     * Price is in fen and has no range check, so 600 means 6.00 yuan, and zero or negative values
     * are stored as given.
     */
    public PayParam setPrice(int price) {
        this.price = price;
        return this;
    }

    public int getCount() {
        return count;
    }

    public PayParam setCount(int count) {
        this.count = count;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public PayParam setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayParam setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public PayParam setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PayParam setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public String getRoleID() {
        return roleID;
    }

    public PayParam setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    public PayParam setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public PayParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * The setter stores the text unchanged; the bean does no encoding or length check.
     */
    public PayParam setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    @Override
    public String toString() {
        // Every field is printed. An unset string shows as the text null inside quotes, for
        // example productId='null'.
        return "PayParam{" +
                "price=" + price +
                ", count=" + count +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
