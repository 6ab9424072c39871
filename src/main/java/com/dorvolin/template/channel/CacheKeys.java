/*
 * String constants used as names for cached values. Changing a value makes anything saved under
 * the old name unreachable through the new one.
 */
package com.dorvolin.template.channel;

//缓存key
public class CacheKeys {
    //保存token
    public static final String TOKEN = "min77_token";
    public static final String SP_NAME = "min77_sp";
    //保存用户信息
    public static final String USER = "user";
    //保存渠道用户id
    public static final String CHANNEL_USER_ID = "channel_user_id";
    //保存回调记录的订单
    public static final String NOTIFY_ORDERS = "notify_orders";
    //保存用户id
    public static final String USER_ID = "min77_user_id";
}
