/*
 * Sends a server id and role id to roleOnlineUrl on top of the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Reports that a role was created and is online.
 */
public class RoleOnlineRequest extends BaseRequest {
    private String serverId;
    private String roleId;

    public RoleOnlineRequest(Context context, String serverId, String roleId) {
        super(context);
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.roleOnlineUrl;
    }

    @Override
    public Map<String, String> getParams() {
        // Same keys as ServerLoginRequest; only the URL tells the two reports apart.
        Map<String, String> params = super.getParams();
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        return params;
    }
}
