/*
 * Keeps two name-to-value lists in one private SharedPreferences file. Each list is stored as a
 * JSON object string under its own key. Every change reads the whole list into a LinkedHashMap,
 * rebuilds it and writes it back. The newest-first order holds as long as the JSON keeps its key
 * order. getAccountList merges the names of both lists, with the password names first.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts saved on this device: those logged in with a password (name to password) and
 * those logged in without one (name to token, for quick login), newest first.
 */
public class AccountUtils {
    /**
     * Package-visible name of the preferences file that holds both lists.
     */
    static final String PREFS = "sswl_accounts";
    private static final String PASSWORDS = "passwords";
    private static final String TOKENS = "tokens";

    /**
     * The key of the last login in the auto-login preferences.
     */
    public static String getAutoLoginKey(Context context) {
        // Ignores context and always returns the same constant.
        return Constants.SettingKeys.userKey;
    }

    public static Map<String, String> getAccountHistory(Context context) {
        return read(context, PASSWORDS);
    }

    public static Map<String, String> getPhoneHistory(Context context) {
        return read(context, TOKENS);
    }

    public static List<String> getAccountList(Context context) {
        // Password names come first, and a name found in both lists appears once. For example,
        // passwords {a, b} and tokens {b, c} give [a, b, c].
        List<String> accounts = new ArrayList<>(getAccountHistory(context).keySet());
        for (String name : getPhoneHistory(context).keySet()) {
            if (!accounts.contains(name)) {
                accounts.add(name);
            }
        }
        return accounts;
    }

    public static void saveAccount(Context context, String username, String password) {
        put(context, PASSWORDS, username, password);
    }

    public static void saveTokenAccount(Context context, String username, String token) {
        put(context, TOKENS, username, token);
    }

    /**
     * Removes the name from the password list only; the same name in the token list stays.
     */
    public static void removePassword(Context context, String username) {
        Map<String, String> accounts = read(context, PASSWORDS);
        // Removing an absent name leaves the map unchanged, but the map is still written back.
        accounts.remove(username);
        write(context, PASSWORDS, accounts);
    }

    public static void removeTokenAccount(Context context, String username) {
        Map<String, String> accounts = read(context, TOKENS);
        accounts.remove(username);
        write(context, TOKENS, accounts);
    }

    private static void put(Context context, String list, String username, String value) {
        // The new entry goes in first and the others follow. For example, the list {x, y, z} with
        // put(y, v) becomes {y=v, x, z}, so a re-saved name moves to the front and appears only
        // once.
        Map<String, String> accounts = new LinkedHashMap<>();
        accounts.put(username, value);
        for (Map.Entry<String, String> entry : read(context, list).entrySet()) {
            if (!entry.getKey().equals(username)) {
                accounts.put(entry.getKey(), entry.getValue());
            }
        }
        write(context, list, accounts);
    }

    private static Map<String, String> read(Context context, String list) {
        Map<String, String> accounts = new LinkedHashMap<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // A missing key gives an empty object. If the stored string does not parse, the catch
            // below returns an empty map.
            JSONObject json = new JSONObject(prefs.getString(list, "{}"));
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                accounts.put(name, json.getString(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    private static void write(Context context, String list, Map<String, String> accounts) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read sees the new list.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(list, new JSONObject(accounts).toString()).apply();
    }
}
