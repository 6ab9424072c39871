package com.dorvolin.sdk.module.event;

import android.content.Context;

import com.dorvolin.sdk.network.HttpRequestLauncher;
import com.dorvolin.sdk.request.CreateRoleRequest;
import com.dorvolin.sdk.request.PostDataRequest;
import com.dorvolin.sdk.request.RoleLevelRequest;
import com.dorvolin.sdk.request.RoleOnlineRequest;
import com.dorvolin.sdk.request.ServerLoginRequest;

import java.util.Map;

/**
 * Singleton that sends report requests and ignores the replies, since the callback is null. It
 * never shows a loading indicator.
 */
public class ReportManager {

    /**
     * volatile is required for the double-checked locking below.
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
     * 注册上报
     */
    public void reportRegister(Context context, String role, String param) {
        // Sends role and param through CreateRoleRequest.
        CreateRoleRequest request = new CreateRoleRequest(context, role, param);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 角色创建上报
     */
    public void reportRoleCreate(Context context, String role, String param) {
        // Sends role and param through RoleOnlineRequest.
        RoleOnlineRequest request = new RoleOnlineRequest(context, role, param);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 登录
     */
    public void reportLaunch(Context context, String role, String param1, String param2) {
        // Sends role and both params through RoleLevelRequest.
        RoleLevelRequest request = new RoleLevelRequest(context, role, param1, param2);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 预登录上报
     */
    public void reportAdvance(Context context, String role, String param) {
        ServerLoginRequest request = new ServerLoginRequest(context, role, param);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * 自定义上报
     */
    public void reportCustom(Context context, String role, Map<String, Object> param) {
        // Only this report takes a map, which is passed to PostDataRequest.
        PostDataRequest request = new PostDataRequest(context, role, param);
        new HttpRequestLauncher(context, request, null).setShowLoading(false).execute();
    }
}
