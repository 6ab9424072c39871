/*
 * Request that reports a newly created game role, sending its role id and server id along with the
 * base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class CreateRoleRequest extends BaseRequest {
	private String roleId;
	private String serverId;

	/**
	 * The server id comes before the role id here, the reverse of the field order, so callers must
	 * pass the server first.
	 */
	public CreateRoleRequest(Context context, String serverId, String roleId) {
		super(context);
		this.roleId = roleId;
		this.serverId = serverId;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=createRole";
    }

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("role_id", roleId);
		params.put("server_id", serverId);
		return params;
	}
}
