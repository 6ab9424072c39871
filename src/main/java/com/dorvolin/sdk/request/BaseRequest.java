package com.dorvolin.sdk.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dorvolin.sdk.BuildConfig;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.utils.DigestUtils;
import com.dorvolin.sdk.utils.SdkConfigLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request to the SDK backend: the URL of its subclass and the base parameters that every
 * request carries. The body is the parameters sorted by key as k=v pairs joined with "&", followed
 * by sign, the digest of the app key and the unencoded pairs (the rule JsBridge.getKey uses).
 */
public abstract class BaseRequest {
    /**
     * Token of the logged-in user, sent with every request once login has set it.
     */
    public static String TOKEN = "";
    /**
     * Device OAID, set by SdkManager once the OAID SDK answers.
     */
    public static String oaid = "";
    /**
     * Whether the device supports OAID, so that activation waits for it.
     */
    public static boolean oaidSupported = false;

    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public abstract String getUrl();

    public String getHttpMethod() {
        return "POST";
    }

    /**
     * A new sorted map of the base parameters on each call; subclasses add theirs to it.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new TreeMap<>();
        params.put(Constants.ParamKeys.appId, SdkConfigLoader.getAppId(context));
        params.put(Constants.ParamKeys.appChannel, SdkConfigLoader.getChannelId(context));
        params.put(Constants.ParamKeys.platform, "android");
        params.put(Constants.ParamKeys.sdkVersion, BuildConfig.VERSION_NAME);
        params.put(Constants.ParamKeys.packageName, context.getPackageName());
        params.put(Constants.ParamKeys.model, Build.MODEL);
        params.put(Constants.ParamKeys.brand, Build.BRAND);
        params.put(Constants.ParamKeys.systemVersion, Build.VERSION.RELEASE);
        params.put(Constants.ParamKeys.androidId,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put(Constants.ParamKeys.oaid, oaid);
        params.put(Constants.ParamKeys.TOKEN, TOKEN);
        params.put(Constants.ParamKeys.time, String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * The parameters as sorted, unencoded k=v pairs joined with "&", for the log.
     */
    public String getRawParams() {
        return join(new TreeMap<>(getParams()), false);
    }

    /**
     * The URL-encoded body: the sorted pairs, then sign over the app key and the unencoded pairs.
     */
    public String buildSignedQuery() {
        Map<String, String> params = new TreeMap<>(getParams());
        String sign = DigestUtils.digest(SdkConfigLoader.getAppKey(context) + join(params, false));
        return join(params, true) + "&sign=" + sign;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
