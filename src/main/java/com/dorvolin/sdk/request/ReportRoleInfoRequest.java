/*
 * Request that reports a role's level and a money amount to the pay service's jc action, adding
 * both to the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class ReportRoleInfoRequest extends BaseRequest {

	private String gameRoleLevel;
	private String money;
	
	public ReportRoleInfoRequest(Context context, String gameRoleLevel, String money) {
		super(context);
		this.gameRoleLevel = gameRoleLevel;
		this.money = money;
	}
	
	@Override
	public String getUrl() {
        return "https://pay.gamesdk.example/?ct=index&ac=jc";
    }
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// Both values are sent as given, and a null one is still put into the map under its key.
		params.put("game_role_level", this.gameRoleLevel);
		params.put("money", this.money);
		return params;
	}
}
