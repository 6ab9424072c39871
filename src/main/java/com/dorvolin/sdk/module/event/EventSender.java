/*
 * Reports role milestones and custom events to the server without telling the caller the result.
 * Each method builds one request type from its arguments and executes it through
 * HttpRequestDispatcher with a null ResponseCallback and loading turned off. The caller gets
 * neither the response nor any errors. The class is a lazily created singleton.
 */
package com.dorvolin.sdk.module.event;

import android.content.Context;

import com.dorvolin.sdk.network.HttpRequestDispatcher;
import com.dorvolin.sdk.request.CreateRoleRequest;
import com.dorvolin.sdk.request.PostDataRequest;
import com.dorvolin.sdk.request.RoleLevelRequest;
import com.dorvolin.sdk.request.RoleOnlineRequest;
import com.dorvolin.sdk.request.ServerLoginRequest;

import java.util.Map;

public class EventSender {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to every thread.
     */
    private static volatile EventSender instance;

    private EventSender() {}

    public static EventSender getInstance() {
        if (null == instance) {
            synchronized (EventSender.class) {
                if (null == instance) {
                    instance = new EventSender();
                }
            }
        }
        return instance;
    }

    public void sendCreateRole(Context context, String serverId, String roleId) {
        CreateRoleRequest request = new CreateRoleRequest(context, serverId, roleId);
        // With a null ResponseCallback, this send and the three that follow get no result.
        new HttpRequestDispatcher(context, request, null).setShowLoading(false).execute();
    }

    public void sendRoleOnline(Context context, String serverId, String roleId) {
        RoleOnlineRequest request = new RoleOnlineRequest(context, serverId, roleId);
        new HttpRequestDispatcher(context, request, null).setShowLoading(false).execute();
    }

    public void sendRoleLevel(Context context, String serverId, String roleId, String level) {
        RoleLevelRequest request = new RoleLevelRequest(context, serverId, roleId, level);
        new HttpRequestDispatcher(context, request, null).setShowLoading(false).execute();
    }

    public void sendServerLogin(Context context, String serverId, String roleId) {
        ServerLoginRequest request = new ServerLoginRequest(context, serverId, roleId);
        new HttpRequestDispatcher(context, request, null).setShowLoading(false).execute();
    }

    /**
     * POST事件
     *
     * @param evtType 事件类型。
     * @param params  上报参数。
     */
    public void sendEvent(Context context, String evtType, Map<String, Object> params) {
        // params is handed to PostDataRequest as given, and evtType tells the request which event
        // it is.
        PostDataRequest request = new PostDataRequest(context, evtType, params);
        new HttpRequestDispatcher(context, request, null).setShowLoading(false).execute();
    }
}
