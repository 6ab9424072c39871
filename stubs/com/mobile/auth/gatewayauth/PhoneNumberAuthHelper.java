/* Stand-in for the Aliyun phone-number auth SDK (not served by any registry): only the members this app calls. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Reports the environment as available and answers every token request with a random token at
 * once, on the calling thread, as if the user had pressed the login button. Results reach the
 * TokenResultListener as JSON strings: the environment check carries code "600001", which the app
 * reads as the check result; a token carries the key "token".
 */
public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener tokenResultListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String authSdkInfo) {
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public boolean checkEnvAvailable() {
        if (tokenResultListener != null) {
            tokenResultListener.onTokenSuccess(result("code", "600001"));
        }
        return true;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (listener != null) {
            listener.onTokenSuccess("{}");
        }
    }

    public void getLoginToken(Context context, int timeout) {
        if (tokenResultListener != null) {
            tokenResultListener.onTokenSuccess(result("token", UUID.randomUUID().toString()));
        }
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static String result(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
