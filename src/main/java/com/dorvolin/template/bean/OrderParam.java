package com.dorvolin.template.bean;

import java.util.Map;

/**
 * A payment as handed to a channel: the game's PayParam plus what the channel and the server add.
 * Built by IChannelSdk.createOrderParam.
 */
public class OrderParam {

    private PayParam payParam;

    /**
     * Channel-specific parameters sent along with the server order request; may be null.
     */
    private Map<String, String> extraParam;

    /**
     * The SDK server's order number, set once the server order exists.
     */
    private String sswlOrderId;

    /**
     * The raw data of the server's order response.
     */
    private String extraResult;

    public OrderParam(PayParam payParam, Map<String, String> extraParam) {
        this.payParam = payParam;
        this.extraParam = extraParam;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public Map<String, String> getExtraParam() {
        return extraParam;
    }

    public String getSswlOrderId() {
        return sswlOrderId;
    }

    public void setSswlOrderId(String sswlOrderId) {
        this.sswlOrderId = sswlOrderId;
    }

    public String getExtraResult() {
        return extraResult;
    }

    public void setExtraResult(String extraResult) {
        this.extraResult = extraResult;
    }
}
