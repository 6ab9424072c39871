/*
 * Reports a role's level to roleLevelUrl, with the server id and role id that identify the role,
 * added to the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Reports a role's new level.
 */
public class RoleLevelRequest extends BaseRequest {
    private String serverId;
    private String roleId;
    private String level;

    public RoleLevelRequest(Context context, String serverId, String roleId, String level) {
        super(context);
        this.serverId = serverId;
        this.roleId = roleId;
        this.level = level;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.roleLevelUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // level stays a caller-supplied string; nothing here checks that it is numeric.
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("level", level);
        return params;
    }
}
