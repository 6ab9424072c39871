/*
 * Request that places a payment order on the pay service. The constructor stores the order, goods
 * and role details, and getParams layers them onto the base parameters together with any
 * caller-supplied extra entries.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class PayOrderRequest extends BaseRequest {
    private String money;
    private String moneyType;
    private String server;
    private String cpTradeSn;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String gameRoleId;
    private String gameRoleName;
    private String gameRoleLevel;
    private String extInfo;
    private Map<String, String> extraParams;

    /**
     * extraParams is the second argument, before money, and it may be null.
     */
    public PayOrderRequest(Context context, Map<String, String> extraParams, String money, String server, String cpTradeSn,
                           String goodsId, String goodsName, String goodsDesc,
                           String gameRoleId, String gameRoleName,
                           String gameRoleLevel, String extInfo) {
        super(context);
        this.extraParams = extraParams;
        this.money = money;
        this.server = server;
        this.cpTradeSn = cpTradeSn;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.gameRoleId = gameRoleId;
        this.gameRoleName = gameRoleName;
        this.gameRoleLevel = gameRoleLevel;
        this.extInfo = extInfo;
        // The currency is fixed to CNY and no constructor argument sets it, unlike the web payment
        // request, where the caller passes it in.
        this.moneyType = "CNY";
    }

    @Override
    public String getUrl() {
        return "https://pay.gamesdk.example/?ct=index&ac=payOrder";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The extra entries are merged after the base parameters but before the fixed keys, so
        // they can override base entries, while the fixed keys override them. For example, extras
        // {money: 1, channel: x} with money 6 give money=6 and channel=x.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("money", this.money);
        params.put("money_type", this.moneyType);
        params.put("server", this.server);
        params.put("cp_trade_sn", this.cpTradeSn);
        params.put("goods_id", this.goodsId);
        params.put("goods_name", this.goodsName);
        params.put("goods_desc", this.goodsDesc);
        params.put("game_role_id", this.gameRoleId);
        params.put("game_role_name", this.gameRoleName);
        params.put("game_role_level", this.gameRoleLevel);
        params.put("extinfo", this.extInfo);
        
        return params;
    }
}
