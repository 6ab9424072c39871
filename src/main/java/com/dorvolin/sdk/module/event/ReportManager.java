/*
 * Sends one-way role and event reports to the server through a lazily created singleton. Each
 * method builds one request object and runs it on a new HttpRequestLauncher with a null callback
 * and setShowLoading(false). Callers therefore get no result back, and this class never examines a
 * reply.
 */
package com.dorvolin.sdk.module.event;

import android.content.Context;

import com.dorvolin.sdk.network.HttpRequestLauncher;
import com.dorvolin.sdk.request.CreateRoleRequest;
import com.dorvolin.sdk.request.PostDataRequest;
import com.dorvolin.sdk.request.RoleLevelRequest;
import com.dorvolin.sdk.request.RoleOnlineRequest;
import com.dorvolin.sdk.request.ServerLoginRequest;

import java.util.Map;

public class ReportManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile ReportManager instance;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建角色上报
     */
    public void reportCreateRole(Context context, String serverId, String roleId) {
        // Sends serverId and roleId through CreateRoleRequest.
        CreateRoleRequest request = new CreateRoleRequest(context, serverId, roleId);
        // With a null callback, no reply or error reaches any caller.
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 角色在线上报
     */
    public void reportRoleOnline(Context context, String serverId, String roleId) {
        // Sends serverId and roleId through RoleOnlineRequest.
        RoleOnlineRequest request = new RoleOnlineRequest(context, serverId, roleId);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 角色等级上报
     */
    public void reportRoleLevel(Context context, String serverId, String roleId, String level) {
        // Sends serverId, roleId and level through RoleLevelRequest.
        RoleLevelRequest request = new RoleLevelRequest(context, serverId, roleId, level);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 预登录上报
     */
    public void reportServerLogin(Context context, String serverId, String roleId) {
        // Sends serverId and roleId through ServerLoginRequest in the same quiet, callback-free
        // way as the other reports.
        ServerLoginRequest request = new ServerLoginRequest(context, serverId, roleId);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 自定义上报
     */
    public void reportCustom(Context context, String type, Map<String, Object> data) {
        // The type string and data map go to PostDataRequest without any checks here.
        PostDataRequest request = new PostDataRequest(context, type, data);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }
}
