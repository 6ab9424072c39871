package com.dorvolin.template.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.channel.CacheKeys;
import com.dorvolin.template.channel.GameParamKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Game state the template layer keeps between calls and starts, in the CacheKeys.SP_NAME store:
 * the current role, the orders still to be notified, and the server's online flag.
 */
public class GameUtil {

    /**
     * The last role passed to uploadUserData, serialized.
     */
    private static final String KEY_ROLE_DATA = "role_data";

    /**
     * The "is_online" value from the server's status check, read back as the channel flag.
     */
    private static final String KEY_ONLINE_STATUS = "online_status";

    /**
     * Order numbers in NOTIFY_ORDERS are joined with this separator.
     */
    private static final String ORDER_SEPARATOR = ",";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(CacheKeys.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The channel flag saved by saveOnlineStatus. "0" turns the extra channel off. Before the
     * server has answered once it is "1" (GameParamKeys.FLAG_YES).
     */
    public static String getChannelFlag(Context context) {
        return getSp(context).getString(KEY_ONLINE_STATUS, GameParamKeys.FLAG_YES);
    }

    public static void saveOnlineStatus(Context context, String onlineStatus) {
        getSp(context).edit().putString(KEY_ONLINE_STATUS, onlineStatus).apply();
    }

    /**
     * Saves the role, so the pay path can read its level later.
     */
    public static synchronized void saveRoleData(Context context, RoleParam roleParam) {
        if (roleParam == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(bytes);
            output.writeObject(roleParam);
            output.close();
            String data = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            getSp(context).edit().putString(KEY_ROLE_DATA, data).apply();
        } catch (Exception e) {
            LogUtil.e("保存角色信息失败：" + e.getMessage());
        }
    }

    /**
     * The role last saved by saveRoleData, or null if none was saved.
     */
    public static synchronized RoleParam getCurrentRole(Context context) {
        String data = getSp(context).getString(KEY_ROLE_DATA, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return (RoleParam) input.readObject();
            } finally {
                input.close();
            }
        } catch (Exception e) {
            LogUtil.e("读取角色信息失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * Order numbers saved by saveOrderSn and not yet removed, oldest first. Empty, never null.
     */
    public static synchronized String[] getPendingOrderSns(Context context) {
        List<String> orders = readOrders(context);
        return orders.toArray(new String[orders.size()]);
    }

    /**
     * Stores the order number for a later notify; an order already stored is kept once.
     */
    public static synchronized void saveOrderSn(Context context, String orderSn) {
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }
        List<String> orders = readOrders(context);
        if (!orders.contains(orderSn)) {
            orders.add(orderSn);
            writeOrders(context, orders);
        }
    }

    public static synchronized void removeOrderSn(Context context, String orderSn) {
        List<String> orders = readOrders(context);
        if (orders.remove(orderSn)) {
            writeOrders(context, orders);
        }
    }

    private static List<String> readOrders(Context context) {
        String data = getSp(context).getString(CacheKeys.NOTIFY_ORDERS, "");
        List<String> orders = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            for (String order : Arrays.asList(data.split(ORDER_SEPARATOR))) {
                if (!TextUtils.isEmpty(order)) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }

    private static void writeOrders(Context context, List<String> orders) {
        getSp(context).edit().putString(CacheKeys.NOTIFY_ORDERS, TextUtils.join(ORDER_SEPARATOR, orders)).apply();
    }
}
