/*
 * Each check looks up its rule under its own settings key and runs String.matches, which needs the
 * whole text to match.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.constants.Constants;

/**
 * Checks input against the rules the server sends at init (getRegexp, kept in the settings), or
 * against these defaults until it has.
 */
public class PhoneUtils {

    public static boolean isValidPhone(Context context, String phone) {
        // Default: 11 digits starting with 1, so "13800138000" passes and "12345" fails.
        return matches(context, Constants.SettingKeys.phoneReg, "^1\\d{10}$", phone);
    }

    public static boolean isValidPassword(Context context, String password) {
        return matches(context, Constants.SettingKeys.pwdReg, "^\\S{6,20}$", password);
    }

    public static boolean isValidIdCard(Context context, String idCard) {
        // Default: 17 digits then a digit or X/x, 18 characters in all.
        return matches(context, Constants.SettingKeys.idcardReg, "^\\d{17}[\\dXx]$", idCard);
    }

    public static boolean isValidAccount(Context context, String account) {
        return matches(context, Constants.SettingKeys.userNameReg, "^[A-Za-z0-9_]{4,20}$", account);
    }

    private static boolean matches(Context context, String key, String defaultRule, String text) {
        String rule = SpUtils.getString(context, key);
        // A null text fails; an empty saved rule falls back to the default, and SpUtils.getString
        // gives "" when none was saved.
        return text != null && text.matches(TextUtils.isEmpty(rule) ? defaultRule : rule);
    }
}
