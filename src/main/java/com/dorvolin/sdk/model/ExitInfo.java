package com.dorvolin.sdk.model;

/**
 * How the pay page was left: the order to ask about, and whether its result must be queried.
 */
public class ExitInfo {
    private String message;
    private String orderSn;
    private boolean needQueryResult;

    public ExitInfo(String message, String orderSn, boolean needQueryResult) {
        this.message = message;
        this.orderSn = orderSn;
        this.needQueryResult = needQueryResult;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public boolean isNeedQueryResult() {
        return needQueryResult;
    }

    @Override
    public String toString() {
        return "ExitInfo{message='" + message + "', orderSn='" + orderSn + "', needQueryResult=" + needQueryResult + "}";
    }
}
