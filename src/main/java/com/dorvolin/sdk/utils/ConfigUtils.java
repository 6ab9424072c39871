package com.dorvolin.sdk.utils;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.constants.WebUrls;
import com.dorvolin.sdk.request.BaseRequest;

/**
 * The addresses of the SDK's H5 pages that the announcement dialog shows: pages of the SDK's H5
 * site (the sdk_h5_url that init saves), for this app and the logged-in user.
 */
public class ConfigUtils {
    private static final ConfigUtils instance = new ConfigUtils();

    public static ConfigUtils getInstance() {
        return instance;
    }

    /**
     * The announcement shown at start.
     */
    public String getAnnouncement(Context context) {
        return page(context, "notice");
    }

    /**
     * The notice shown after login.
     */
    public String getCustomDialogContent(Context context) {
        return page(context, "popup");
    }

    private String page(Context context, String name) {
        String site = SpUtils.getPreferences(context).getString(Constants.SettingKeys.sdkH5Url, WebUrls.sdkH5IndexUrl);
        return site + "#/" + name + "?" + Constants.ParamKeys.appId + "=" + SdkConfigLoader.getAppId(context)
                + "&" + Constants.ParamKeys.TOKEN + "=" + BaseRequest.TOKEN;
    }
}
