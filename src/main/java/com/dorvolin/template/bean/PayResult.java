package com.dorvolin.template.bean;

import java.io.Serializable;

/**
 * What a channel reports with a successful payment: the order, and whether the template layer
 * should notify the server of it and/or query its result before telling the game.
 */
public class PayResult implements Serializable {

    private String orderSn;
    private boolean needNotifyResult;
    private boolean needQueryResult;

    public PayResult(String orderSn, boolean needNotifyResult, boolean needQueryResult) {
        this.orderSn = orderSn;
        this.needNotifyResult = needNotifyResult;
        this.needQueryResult = needQueryResult;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public boolean isNeedNotifyResult() {
        return needNotifyResult;
    }

    public boolean isNeedQueryResult() {
        return needQueryResult;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "orderSn='" + orderSn + '\'' +
                ", needNotifyResult=" + needNotifyResult +
                ", needQueryResult=" + needQueryResult +
                '}';
    }
}
