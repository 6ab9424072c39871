/*
 * Sends the order's money, goods, server, role and trade fields to poUrl. The map is built in
 * three layers: base parameters, then the caller's extras, then the fixed order fields. Each later
 * put wins on a duplicate key. Every fixed field is written even when it is null, and a null field
 * is sent as an empty value.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Creates an order on the partner host. The caller's extra parameters go in first, so the fixed
 * keys overwrite an extra of the same name.
 */
public class PayRequest extends BaseRequest {
    /**
     * May be null. Its keys are put after the base parameters, so an extra can also replace a base
     * parameter with the same key.
     */
    private Map<String, String> extraParams;
    private String money;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private String serverId;
    private String server;
    private String roleId;
    private String roleName;
    private String extinfo;
    private String cpTradeSn;

    public PayRequest(Context context, Map<String, String> extraParams, String money, String goodsName,
                      String goodsDesc, String goodsId, String serverId, String server, String roleId,
                      String roleName, String extinfo, String cpTradeSn) {
        super(context);
        this.extraParams = extraParams;
        this.money = money;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.serverId = serverId;
        this.server = server;
        this.roleId = roleId;
        this.roleName = roleName;
        this.extinfo = extinfo;
        this.cpTradeSn = cpTradeSn;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.poUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Skipped when null, unlike the fixed fields below.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        // money is passed through as the caller's string; no amount formatting happens here.
        params.put("money", money);
        params.put("goods_name", goodsName);
        params.put("goods_desc", goodsDesc);
        params.put("goods_id", goodsId);
        params.put("server_id", serverId);
        params.put("server", server);
        params.put("game_role_id", roleId);
        params.put("game_role_name", roleName);
        params.put("extinfo", extinfo);
        // Put last, but its place in the body comes from the sorted key order.
        params.put("cp_trade_sn", cpTradeSn);
        return params;
    }
}
