/*
 * loadConfig fills the four core strings. Each init* method first references a third-party class,
 * then copies one JSON section into that integration's static fields and returns whether the
 * required keys are non-empty. Resolving that class literal throws a Throwable at runtime when the
 * library is absent, and the catch turns a missing dependency into a logged false. All readers
 * share configJson and configObject, so whichever runs first parses the file for the rest.
 * getChannelId follows its own path through two caches and sdk_Channel.json.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.qq.gdt.action.GDTAction;
import com.dorvolin.sdk.thirdparty.GdtManager;
import com.dorvolin.sdk.thirdparty.KwaiManager;
import com.dorvolin.sdk.thirdparty.PhoneAuthManager;
import com.dorvolin.sdk.thirdparty.PushManager;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.thirdparty.TodayTopSdk;
import com.dorvolin.sdk.thirdparty.UcSdk;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads sswl_config.json from assets and hands each section to static fields, here or on the
 * matching helper class. The raw text and the parsed object are cached, and every reader below
 * re-reads the asset only while no parsed object is cached.
 */
public class SdkConfigLoader {
    /**
     * loadConfig fills these together. Each getter reloads while its own field is empty, so a key
     * missing from the sswl section (optString stores "") makes every call rerun loadConfig, which
     * reuses the cached object and copies the section again.
     */
    private static String urlScheme, openPlatform, appId, appKey;

    //配置文件原文与解析后的对象，读取一次后全局使用
    private static String configJson;
    private static JSONObject configObject;


    public static String getUrlScheme(Context context) {
        if (TextUtils.isEmpty(urlScheme)) {
            loadConfig(context);
        }
        return urlScheme;
    }

    public static String getOpenPlatform(Context context) {
        if (TextUtils.isEmpty(openPlatform)) {
            loadConfig(context);
        }
        return openPlatform;
    }

    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            loadConfig(context);
        }
        return appId;
    }

    public static String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            loadConfig(context);
        }
        return appKey;
    }

    public static void loadConfig(Context context) {
        try {
            // readAssetFile returns "" when the asset cannot be opened. Parsing "" or malformed text
            // throws a JSONException, which is caught below before configObject is used. Because no
            // parsed object is cached, the next call tries the asset again.
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            // A missing sswl section leaves all four fields unchanged and only logs. optString
            // turns each absent key into an empty string, never null.
            JSONObject sswlObject = configObject.optJSONObject("sswl");
            if (sswlObject != null) {

                appId = sswlObject.optString("appId");
                appKey = sswlObject.optString("appKey");
                urlScheme = sswlObject.optString("urlScheme");
                openPlatform = sswlObject.optString("openPlatform");


            } else {
                Logger.e("gamesdk", "sswl_config.json没有sswl节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static boolean initAliAuth(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<PhoneNumberAuthHelper> authHelperClass = PhoneNumberAuthHelper.class;
            // The lazy parse is the same as in loadConfig. A JSONException from an unreadable
            // asset is caught below and yields false, leaving configObject null so the next reader
            // tries the asset again.
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("aliPhoneNumAuthLogin");
            if (section != null) {

                // authSdkInfo is overwritten, possibly with "", whenever the section exists, but
                // only a non-empty accessKey returns true.
                PhoneAuthManager.authSdkInfo = section.optString("accessKey");
                if (!TextUtils.isEmpty(PhoneAuthManager.authSdkInfo)) {
                    isConfig = true;
                } else {
                    Logger.e("gamesdk", "阿里云一键登录/号码认证参数没有配置，不做初始化");
                }


            } else {
                Logger.e("gamesdk", "sswl_config.json没有aliPhoneNumAuthLogin节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Reached when the class literal cannot be resolved at runtime, or on any other
            // non-JSON error in the block; both end as false.
            Logger.i("gamesdk", "没有配置阿里云一键登录/号码认证依赖库");
        }

        return isConfig;
    }

    public static boolean initTalkingData(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<TCAgent> tcAgentClass = TCAgent.class;
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("talkingdata");
            if (section != null) {

                TalkingDataSdk.appId = section.optString("appId");
                TalkingDataSdk.channel = section.optString("channelId");
                // appId and channelId are both required; either empty gives false, though both
                // fields have already been assigned.
                if (!TextUtils.isEmpty(TalkingDataSdk.appId)
                        && !TextUtils.isEmpty(TalkingDataSdk.channel)) {
                    isConfig = true;
                } else {
                    Logger.e("gamesdk", "talkingdata参数没有配置，不做初始化");
                }


            } else {
                Logger.e("gamesdk", "sswl_config.json没有talkingdata节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.i("gamesdk", "没有配置TalkingData依赖库");
        }

        return isConfig;
    }

    public static boolean initGdt(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<GDTAction> gdtActionClass = GDTAction.class;
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("gdt");
            if (section != null) {

                GdtManager.actionId = section.optString("actionId");
                GdtManager.actionKey = section.optString("actionKey");
                // actionId and actionKey must both be non-empty.
                if (!TextUtils.isEmpty(GdtManager.actionId)
                        && !TextUtils.isEmpty(GdtManager.actionKey)) {
                    isConfig = true;
                } else {
                    Logger.e("gamesdk", "广点通/腾讯社交参数没有配置，不做初始化");
                }


            } else {
                Logger.e("gamesdk", "sswl_config.json没有gdt节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.i("gamesdk", "没有配置广点通/腾讯社交依赖库");
        }

        return isConfig;
    }


    public static boolean initAliPush(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<PushServiceFactory> pushFactoryClass = PushServiceFactory.class;
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("alipush");
            if (section != null) {

                PushManager.aliAppKey = section.optString("alipushAppKey");
                PushManager.aliAppSecret = section.optString("alipushAppSecret");

                // The vendor keys are copied but not checked. Only alipushAppKey and
                // alipushAppSecret decide the result, so absent vendor keys still return true when
                // those two are set.
                PushManager.miAppId = section.optString("xiaomiPushAppId");
                PushManager.miAppKey = section.optString("xiaomiPushAppKey");
                PushManager.oppoAppKey = section.optString("oppoPushAppKey");
                PushManager.oppoAppSecret = section.optString("oppoPushAppSecret");
                PushManager.meizuAppId = section.optString("meizuPushAppId");
                PushManager.meizuAppKey = section.optString("meizuPushAppKey");


                if (!TextUtils.isEmpty(PushManager.aliAppKey)
                        && !TextUtils.isEmpty(PushManager.aliAppSecret)) {
                    isConfig = true;
                } else {
                    Logger.d("配置的阿里云推送参数为空，不做初始化");
                }

            } else {
                Logger.e("gamesdk", "sswl_config.json没有alipush节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            Logger.i("gamesdk", "没有配置阿里云依赖库");
        }



        return isConfig;
    }

    public static boolean initUcSdk(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<GismSDK> gismClass = GismSDK.class;
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("ucSDK");
            if (section != null) {

                //初始化参数
                UcSdk.appId = section.optString("appId");
                UcSdk.appName = section.optString("appName");
                UcSdk.appChannel = section.optString("channelId");

                // appId, appName and channelId must all be non-empty.
                if (!TextUtils.isEmpty(UcSdk.appId)
                        && !TextUtils.isEmpty(UcSdk.appName) && !TextUtils.isEmpty(UcSdk.appChannel)) {
                    isConfig = true;
                } else {
                    Logger.d("配置的UC汇川参数为空，不做初始化");
                }

            } else {
                Logger.e("gamesdk", "sswl_config.json没有UC汇川节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("ucSDK_JSONObject转化失败");
        } catch (Throwable e) {
            Logger.info("没有配置UC汇川依赖库");
        }

        return isConfig;
    }

    public static boolean initKwaiSdk(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<TurboAgent> turboAgentClass = TurboAgent.class;
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("kwaiSdk");
            if (section != null) {

                //初始化参数
                KwaiManager.appId = section.optString("appId");
                KwaiManager.appName = section.optString("appName");
                KwaiManager.appChannel = section.optString("channelId");

                // All three keys are required, as in initUcSdk. The Throwable branch below also
                // prints the stack trace.
                if (!TextUtils.isEmpty(KwaiManager.appId)
                        && !TextUtils.isEmpty(KwaiManager.appName) && !TextUtils.isEmpty(KwaiManager.appChannel)) {
                    isConfig = true;
                } else {
                    Logger.d("配置的快手参数为空，不做初始化");
                }

            } else {
                Logger.e("gamesdk", "sswl_config.json没有快手节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("kwaiSdk_JSONObject转化失败");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.info("没有配置快手依赖库");
        }

        return isConfig;
    }

    public static boolean initTodayTop(Context context) {
        boolean isConfig = false;

        try {
            //检查依赖库是否存在
            Class<AppLog> appLogClass = AppLog.class;
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("todayTop");
            if (section != null) {

                TodayTopSdk.appName = section.optString("appName");
                TodayTopSdk.channel = section.optString("channelId");
                // The JSON appId is stored in aid, and appName, channelId and appId must all be
                // non-empty.
                TodayTopSdk.aid = section.optString("appId");
                if (!TextUtils.isEmpty(TodayTopSdk.appName)
                        && !TextUtils.isEmpty(TodayTopSdk.channel)
                        && !TextUtils.isEmpty(TodayTopSdk.aid)) {
                    isConfig = true;
                } else {
                    Logger.d("配置的今日头条参数为空，不做初始化");
                }

            } else {
                Logger.e("gamesdk", "sswl_config.json没有todayTop节点");
            }
        } catch (Throwable e) {
            // A single Throwable handler covers everything here, so a parse failure and an absent
            // AppLog class both just print the stack trace and return false, with no log line of
            // their own.
            e.printStackTrace();
        }


        return isConfig;
    }

    public static void loadPermissions(Context context) {
        try {
            if (configObject == null) {

                configJson = readAssetFile(context, "sswl_config.json");
                configObject = new JSONObject(configJson);
            }

            JSONObject section = configObject.optJSONObject("permissions");
            if (section != null) {

                JSONArray all = section.optJSONArray("all");
                JSONArray force = section.optJSONArray("force");

                // An absent or empty array leaves the PermissionConfig array with whatever value
                // it already had, instead of replacing it with an empty one. all and force are
                // handled independently.
                if (all != null && all.length() > 0) {

                    PermissionConfig.allPermissions = new String[all.length()];
                    for (int i = 0; i < all.length(); i++) {
                        PermissionConfig.allPermissions[i] = all.getString(i);
                    }
                }

                if (force != null && force.length() > 0) {
                    PermissionConfig.forcePermissions = new String[force.length()];
                    for (int i = 0; i < force.length(); i++) {
                        PermissionConfig.forcePermissions[i] = force.getString(i);
                    }
                }


            } else {
                Logger.e("gamesdk", "sswl_config.json没有permissions节点");
            }
        } catch (JSONException e) {
            // Unlike the init methods, only JSON errors are caught here, and the message is logged
            // as well as printed.
            e.printStackTrace();
            Logger.e("gamesdk", e.getMessage());
        }


    }

    public static String readAssetFile(Context context, String fileName) {
        InputStream input = null;
        //先收集全部字节再统一解码，避免多字节字符被分块截断
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            // If opening fails, the IOException is logged and output stays empty, so the method
            // returns "". A failure mid-read returns the bytes read so far.
            input = context.getAssets().open(fileName);
            byte[] buffer = new byte[256];

            int len;
            while ((len = input.read(buffer)) > -1)
                output.write(buffer, 0, len);

        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("gamesdk", "assets目录找不到：" + fileName);
        } finally {
            IoUtil.closeQuietly(input);
        }

        // new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
        return new String(output.toByteArray());
    }

    /**
     * Looks up channel JSON in order: ChannelFileCache at the path built below, then ChannelCache
     * under the same filename, then the sdk_Channel.json asset. A value found lower down is
     * written back to the caches above it. Example: on a first run with both caches empty, the
     * asset is read, stored in ChannelCache, then in ChannelFileCache, and later calls stop at the
     * first lookup.
     */
    public static String getChannelId(Context context) {

        String filename = DigestUtils.toFileName("channel_id");

        String path = "Android" + File.separator + "min77" + File.separator + context.getPackageName() + File.separator + filename;
        String cache = ChannelFileCache.read(context, path);

        if (TextUtils.isEmpty(cache)) {
            cache = ChannelCache.read(context, filename);
            if (TextUtils.isEmpty(cache)) {
                cache = SdkConfigLoader.readAssetFile(context, "sdk_Channel.json");
                if (!TextUtils.isEmpty(cache)) {
                    ChannelCache.write(context, filename, cache);
                }
            }

            // The file cache is refilled from either ChannelCache or the asset, so a missing file
            // is restored from whichever source still has the text.
            if (!TextUtils.isEmpty(cache)) {
                ChannelFileCache.write(context, path, cache);
            }
        }

        // Returns "" when all three sources are empty or the text is not valid JSON. optString
        // also gives "" when CHANNEL_ID is absent.
        if (TextUtils.isEmpty(cache)) {
            return "";
        } else {
            try {
                JSONObject json = new JSONObject(cache);
                return json.optString("CHANNEL_ID");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        }

    }
}
