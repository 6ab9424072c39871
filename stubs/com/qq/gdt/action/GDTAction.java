/* Stand-in for the Tencent GDT action SDK (not served by any registry): only the members this app calls. */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

public class GDTAction {

    public static void init(Context context, String actionId, String actionKey) {
    }

    public static void logAction(String actionType) {
    }

    public static void logAction(String actionType, JSONObject actionParam) {
    }

    public static void setUserUniqueId(String userUniqueId) {
    }
}
