/*
 * Request for the web payment page. It holds the same order, goods and role details as the order
 * request, but the currency comes from the caller and the URL can be replaced.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class PayWebRequest extends BaseRequest {
	/**
	 * This default URL is used until setUrl is called, and getUrl returns whatever value the field
	 * holds at that moment.
	 */
	private String url = "https://pay.gamesdk.example/?ct=index&ac=web";
	private String gameRoleId;
	private String gameRoleName;
	private String gameRoleLevel;
	private String cpTradeSn;
	private String money;
	private String moneyType;
	private String goodsId;
	private String goodsName;
	private String goodsDesc;
	private String server;
	private String extinfo;
	
	// 设置WEB地址
	public void setUrl(String url) {
	    this.url = url;
	}
	
	/**
	 * The argument order differs from PayOrderRequest: role fields come first and money is
	 * followed by moneyType, so positional calls must follow this signature.
	 */
	public PayWebRequest(Context context, String gameRoleId, String gameRoleName, String gameRoleLevel, 
			String cpTradeSn, String money, String moneyType,
			String goodsId, String goodsName, String goodsDesc, String server, String extinfo) {
		super(context);
		this.gameRoleId = gameRoleId;
		this.gameRoleName = gameRoleName;
		this.gameRoleLevel = gameRoleLevel;
		this.cpTradeSn = cpTradeSn;
		this.money = money;
		this.moneyType = moneyType;
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.server = server;
		this.extinfo = extinfo;
	}
	
	@Override
	public String getUrl() {
        return this.url;
    }
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("game_role_id", this.gameRoleId);
		params.put("game_role_name", this.gameRoleName);
		params.put("game_role_level", this.gameRoleLevel);
		params.put("cp_trade_sn", this.cpTradeSn);
		params.put("money", this.money);
		params.put("extinfo", this.extinfo);
		params.put("money_type", this.moneyType);
		params.put("goods_id", this.goodsId);
		params.put("goods_name", this.goodsName);
		params.put("goods_desc", this.goodsDesc);
		params.put("server", this.server);
		return params;
	}
}
