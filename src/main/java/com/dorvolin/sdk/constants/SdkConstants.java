/*
 * Defines the SDK's shared constants as public static fields grouped in nested static classes, so
 * there is no state and no call order to respect. Strings are request form keys, server reply
 * field names, local cache key names, fragment tags and full endpoint URLs, and ints are reply
 * status codes. Several groups reuse the same text, for example "token" appears as a response key,
 * a request key and a storage key, and "bind_phone" appears in three groups. Each group holds its
 * own literal, so renaming one value leaves its twins unchanged.
 */
package com.dorvolin.sdk.constants;

/**
 * Only static members are declared, so callers read the fields directly and never need an
 * instance.
 */
public class SdkConstants {

    //===================================常量定义====================================

    public static String DEFAULT_FLAG = "1";

    /**
     * Flags are the strings "1" and "0", not numbers, so they must be compared with String
     * equality; an int such as ResponseKeys.SUCCESS, which is also 1, is never equal to
     * Flag.ENABLED without conversion.
     */
    public static class Flag{
        public static final String ENABLED  = "1";  //启用标志
        public static final String DISABLED = "0";  //禁用标志
    }

    /**
     * Fragment 标记
     */
    public static class FragmentTag{
        /**
         * Each tag is a distinct string, so a lookup by tag finds one fragment; a new tag must not
         * repeat an existing value.
         */
        public static final String QUICK_LOGIN_TAG = "quick_login_tag";
        public static final String CHOOSE_LOGIN_TAG = "choose_login_tag";
        public static final String PHONE_LOGIN_TAG = "phone_login_tag";
        public static final String ACCOUNT_LOGIN_TAG = "account_login_tag";
        public static final String DYNAMIC_LOGIN_TAG = "dynamic_login_tag";
        public static final String SAVE_GUEST_ACCOUNT_TAG = "save_guest_account_tag";
        public static final String CERTIFICATION_TAG = "certification_tag";
        public static final String RETRIEVE_PWD_TAG = "retrieve_pwd_tag";
        /**
         * Differs from RETRIEVE_PWD_TAG only by the "2" in its text, so the two name separate
         * fragments.
         */
        public static final String RETRIEVE_PWD2_TAG = "retrieve_pwd2_tag";
        public static final String ACCOUNT_REGISTER_TAG = "account_register_tag";
        public static final String WEBVIEW_TAG = "webview_tag";
    }

    /**
     * 主机返回参数定义
     */
    public static class ResponseKeys{
        /**
         * Field names read from a server reply; TOKEN and CODE share their text with
         * RequestParams.TOKEN and RequestParams.CODE but live in a different group.
         */
        public static final String TOKEN = "token";
        public static final String CODE = "code";
        public static final String STATE = "state";
        public static final String MSG = "msg";
        public static final String DATA = "data";
        public static final String USERNAME = "username";
        public static final String ACCOUNT = "account";
        public static final String PIC = "pic";
        public static final String H5_GAME_URL = "h5_game_url";

        /**
         * Status values are ints, unlike the string Flag values, so a reply's code field is
         * compared as a number, for example code == 1 for SUCCESS.
         */
        public static final int SUCCESS = 1;
        /**
         * Each name carries the absolute value of its code, so ERROR_1001 is -1001 and ERROR_1010
         * is -1010.
         */
        public static final int ERROR_1001 = -1001;
        public static final int ERROR_1002 = -1002;
        public static final int ERROR_1005 = -1005;
        /**
         * The local NETWORK_UNAVAILABLE code below is -404, which matches none of SUCCESS, -1001,
         * -1002, -1005 or -1010, so a caller can tell a local network failure from any server code
         * listed here.
         */
        public static final int ERROR_1010 = -1010;
        //本地自定义错误码
        public static final int NETWORK_UNAVAILABLE = -404;

        //属性值
        public static final String YES = "yes";
        /**
         * YES and NO are lowercase strings, so the attributes they describe are compared as text
         * rather than as booleans or as the "1"/"0" flags.
         */
        public static final String NO  = "no";
    }

    /**
     * 请求参数键
     */
    public static class RequestParams{
        /**
         * Keys of the parameters sent to the server; TOKEN and SDK_TOKEN are different keys, so
         * the two values travel under separate names.
         */
        public static final String TOKEN = "token";

        /**
         * The constant name and its wire text differ, with VERSION_NAME sent as "version_no", so a
         * search for the key on the server side must use the value.
         */
        public static final  String VERSION_NAME = "version_no";
        public static final  String MODEL = "model";
        public static final  String BRAND = "brand";
        public static final  String SYSTEM_VERSION = "system_version";
        /**
         * APP_VERSION, VERSION_CODE and VERSION_NAME are three separate keys, so each version
         * field needs its own entry.
         */
        public static final String APP_VERSION = "app_version";
        public static final  String VERSION_CODE = "version_code";
        public static final  String APP_NAME = "app_name";
        public static final  String SDK_VERSION = "sdk_version";
        public static final  String PACKAGE_NAME = "package_name";
        /**
         * Device identity keys from IMEI through IMSI, plus DEVICE_ID and MAC below, are separate
         * names, so each identifier is sent under its own key.
         */
        public static final  String IMEI = "imei";
        public static final  String OAID = "oaid";
        public static final  String ANDROID_ID = "android_id";
        public static final  String NET_TYPE = "net_type";
        public static final  String SSID = "ssid";
        public static final  String ISP = "isp";
        public static final  String SCREEN_SIZE = "screen_size";
        public static final  String PLATFORM = "platform";
        public static final  String IS_ROOT = "is_root";
        public static final  String IMSI = "imsi";
        public static final  String SDK_TOKEN = "sdk_token";
        public static final  String TIME = "time";
        public static final  String PASSWORD = "password";
        public static final  String PHONE = "phone";
        public static final  String REG_TYPE = "reg_type";
        /**
         * Same text as ResponseKeys.CODE, so the same word names an outgoing parameter and a reply
         * field.
         */
        public static final  String CODE = "code";
        public static final  String AUTO_REG = "auto_reg";
        public static final  String IS_LOGIN = "is_login";
        public static final  String DEVICE_ID = "device_id";
        /**
         * APP_ID and APP_CHANNEL sit next to APP_NAME and PACKAGE_NAME as distinct keys.
         */
        public static final String APP_ID = "app_id";
        public static final String APP_CHANNEL = "app_channel";
        public static final String DEVICE_NAME = "device_name";
        /**
         * MONEY and MONEY_TYPE are separate keys, so an amount and its type are sent as two
         * parameters.
         */
        public static final String MONEY = "money";
        public static final String EXTINFO = "extinfo";
        public static final String MONEY_TYPE = "money_type";
        public static final String GOODS_ID = "goods_id";
        public static final String GOODS_NAME = "goods_name";
        public static final String GOODS_DESC = "goods_desc";
        public static final String SERVER = "server";
        public static final String H5_URL = "h5_url";
        public static final String OPENPLATFORM = "openplatform";
        public static final String IS_CUTOUT = "is_cutout";
        public static final String MAC = "mac";
        /**
         * OPENID, USER_ID, USERNAME and USER_TYPE are four distinct keys for user identity fields.
         */
        public static final String OPENID = "openid";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String USER_TYPE = "user_type";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String KEY = "key";
        public static final String ROLE_ID = "role_id";
        public static final String LEVEL = "level";
        public static final String SERVER_ID = "server_id";
        public static final String LOGIN_TIME = "login_time";
        public static final String LANGUAGE = "language";
        //reg,bind_phone,phone_login
        public static final String REG = "reg";
        /**
         * Same text as LoginType.BIND_PHONE and StorageKeys.BIND_PHONE; Java interns equal string
         * literals, but code should still compare with equals rather than rely on which group a
         * value came from.
         */
        public static final String BIND_PHONE = "bind_phone";
        public static final String PHONE_LOGIN = "phone_login";
        public static final String TYPE = "type";
        /**
         * GAME_ROLE_ID, GAME_ROLE_NAME and GAME_ROLE_LEVEL are separate from ROLE_ID and LEVEL
         * above, so both sets of keys exist side by side.
         */
        public static final String GAME_ROLE_ID = "game_role_id";
        public static final String GAME_ROLE_NAME = "game_role_name";
        public static final String GAME_ROLE_LEVEL = "game_role_level";
        /**
         * CP_TRADE_SN and ORDER_SN are two distinct order number keys, so both can be sent in one
         * request.
         */
        public static final String CP_TRADE_SN = "cp_trade_sn";
        public static final String ORDER_SN = "order_sn";



    }

    /**
     * API接口地址
     */
    public static class ApiUrls{
        /**
         * Each endpoint is a complete URL made of one of three hosts (user, pay or partner) and a
         * query whose ct and ac parameters pick the action. For example, LOGIN_URL uses ct "index"
         * and ac "login". The host is spelled out in every literal, so moving a service means
         * editing each line that uses that host.
         */
        public static final  String REGISTER = "https://user.sdk.example/?ct=index&ac=reg"; //sdk注册接口地址
        public static final  String GET_INFO_URL = "https://user.sdk.example/?ct=sys&ac=getInfo"; //获取sdk初始化信息接口地址
        public static final  String GET_GAME_INFO_URL = "https://user.sdk.example/?ct=sys&ac=getGameInfo"; //获取游戏信息
        public static final  String GET_ONLINE_KEFU_URL = "https://user.sdk.example/?ct=sys&ac=getOnlineKefuUrl"; //获取在线客服地址
        public static final  String GET_REGEXP_URL = "https://user.sdk.example/?ct=sys&ac=getRegexp"; //获取正则表达式
        /**
         * The update pair uses its own ct value on the user host, so it differs from the index
         * actions only in the query.
         */
        public static final  String CHECK_UPDATE_URL = "https://user.sdk.example/?ct=gengXin&ac=jianChaGengXin"; //检查更新
        public static final  String SUBMIT_UPDATE_DATA_URL = "https://user.sdk.example/?ct=gengXin&ac=tiJiaoGengXinData"; //提交更新数据
        public static final  String ACTIVE_URL = "https://user.sdk.example/?ct=index&ac=active"; //提交设备激活接口地址
        public static final  String CHECK_USERNAME_URL = "https://user.sdk.example/?ct=index&ac=checkUsername"; //检查用户名是否存在
        public static final  String LOGIN_URL = "https://user.sdk.example/?ct=index&ac=login"; //登录接口地址
        public static final  String PHONE_LOGIN_URL = "https://user.sdk.example/?ct=index&ac=phoneLogin"; //手机登录接口地址
        public static final  String GUEST_LOGIN_URL = "https://user.sdk.example/?ct=index&ac=guestLogin"; //游客登录接口地址
        public static final  String GUEST_USERNAME_CREATE_URL = "https://user.sdk.example/?ct=index&ac=guestUsernameCreate"; //产生游客名接口地址
        public static final  String CHECK_OTHER_PLATFORM_REG_URL = "https://user.sdk.example/?ct=index&ac=checkOtherPlatformReg"; //第三方平台用户是否注册
        public static final  String OTHER_PLATFORM_LOGIN_URL = "https://user.sdk.example/?ct=index&ac=otherPlatformLogin"; //第三方平台用户登录接口
        public static final  String CHECK_TOKEN_URL = "https://user.sdk.example/?ct=index&ac=checkToken"; //SDK token 验证
        public static final  String AD_POST_DATA_URL = "https://user.sdk.example/?ct=ad&ac=postData"; //广告对接发送数据
        public static final  String VERIFY_DYNAMIC_PASSWORD_URL = "https://user.sdk.example/?ct=index&ac=verifyDynamicPassword"; //验证动态密码
        public static final  String CREATE_ROLE_URL = "https://user.sdk.example/?ct=index&ac=createRole"; //创建角色接口地址
        public static final  String ROLE_LEVEL_URL = "https://user.sdk.example/?ct=index&ac=roleLevel"; //提交角色等级修改
        /**
         * WEB_URL and PAY_ORDER_URL are on the pay host, not the user host used by the lines
         * above.
         */
        public static final  String WEB_URL = "https://pay.sdk.example/?ct=index&ac=web"; //web 下单接口地址
        public static final  String PAY_ORDER_URL = "https://pay.sdk.example/?ct=index&ac=payOrder";
        /**
         * The next five URLs are on the partner host.
         */
        public static final  String AUTH_AND_LOGIN_URL = "https://partner.sdk.example/?ct=index&ac=authAndLogin"; //授权并登录接口地址
        public static final  String PO_URL = "https://partner.sdk.example/?ct=index&ac=po";
        public static final  String ZFHD_URL = "https://partner.sdk.example/?ct=index&ac=zfhd";
        public static final  String GET_ONLINE_URL = "https://partner.sdk.example/?ct=index&ac=getOnline";
        public static final  String NOTIFY_APP_STATUS_URL = "https://partner.sdk.example/?ct=index&ac=notifyAppStatus";
        /**
         * The list returns to the user host here, so the hosts are not grouped by position and
         * each line must be checked on its own.
         */
        public static final  String ROLE_ONLINE_URL = "https://user.sdk.example/?ct=index&ac=roleOnline";
        public static final  String SERVER_LOGIN_URL = "https://user.sdk.example/?ct=index&ac=serverLogin";
        public static final  String EDIT_PWD_URL = "https://user.sdk.example/?ct=index&ac=editPwd";
        public static final  String GET_ACCOUNT_INFO_URL = "https://user.sdk.example/?ct=index&ac=getAccountInfo";
        public static final  String GET_ACCOUNT_INFO_BY_DEVICE_URL = "https://user.sdk.example/?ct=index&ac=getAccountInfoByDeviceIdAndImei";
        /**
         * SMS_URL/CHECK_SMS_URL and SEND_EDIT_PWD_SMS_URL/CHECK_EDIT_PWD_SMS_URL form two separate
         * send-and-check pairs with different ac values.
         */
        public static final String SMS_URL = "https://user.sdk.example/?ct=index&ac=sms";
        public static final String CHECK_SMS_URL = "https://user.sdk.example/?ct=index&ac=checkSms";
        public static final String SEND_EDIT_PWD_SMS_URL = "https://user.sdk.example/?ct=index&ac=sendEditPwdSms"; //发送编辑密码的短信
        public static final  String CHECK_EDIT_PWD_SMS_URL = "https://user.sdk.example/?ct=index&ac=checkEditPwdSms";
        /**
         * The following URLs use ct values other than "index" ("user", "notice", "push", "gift",
         * "sys", "GameActivity"), so ac names may repeat across them without clashing.
         */
        public static final  String GET_USER_INFO_URL = "https://user.sdk.example/?ct=user&ac=getUserInfo";
        public static final  String CHECK_LOGIN_NOTICE_URL = "https://user.sdk.example/?ct=notice&ac=checkLoginNotice";
        public static final  String GET_HOT_NEW_GAME_NOTICE_URL = "https://user.sdk.example/?ct=notice&ac=getHotNewGameNoticeList";
        public static final  String CHECK_USER_GAME_NOTICE_URL = "https://user.sdk.example/?ct=notice&ac=checkUserGameNotice";
        public static final  String SET_USER_DEVICE_ID_URL = "https://user.sdk.example/?ct=push&ac=setUserDeviceId";
        public static final  String VERIFY_IDCARD_URL = "https://user.sdk.example/?ct=user&ac=verifyIdcard";
        public static final  String BIND_PHONE_URL = "https://user.sdk.example/?ct=user&ac=bindPhone";
        public static final  String ONE_CLICK_LOGIN_URL = "https://user.sdk.example/?ct=index&ac=oneClickLogin";
        public static final  String GET_GIFT_BY_BIND_PHONE_URL= "https://user.sdk.example/?ct=gift&ac=getGiftByBindPhone";
        public static final  String GET_GIFT_CODE_URL = "https://user.sdk.example/?ct=gift&ac=getGiftCode";
        public static final  String GAME_INIT_URL = "https://user.sdk.example/?ct=sys&ac=gameInitByAndroid";
        public static final  String CHECK_GAME_ACTIVITY_UNREAD_QTY_URL = "https://user.sdk.example/?ct=GameActivity&ac=checkGameActivityUnreadQty";
        /**
         * QUERY_URL and JC_URL are back on the pay host.
         */
        public static final  String QUERY_URL = "https://pay.sdk.example/?ct=index&ac=query";
        public static final  String JC_URL = "https://pay.sdk.example/?ct=index&ac=jc";

    }

    /**
     * 登录类型
     */
    public static class LoginType{
        /**
         * These three values repeat RequestParams.PHONE_LOGIN, BIND_PHONE and REG as separate
         * literals, so a changed value must be changed in both groups.
         */
        public static final String PHONE_LOGIN = "phone_login";
        public static final String BIND_PHONE = "bind_phone";
        public static final String REG= "reg";

    }


    /**
     * 缓存用键名
     */
    public static class StorageKeys{
        /**
         * Names of locally cached values. All values in this group are distinct, so if they share
         * one store no entry overwrites another; a new key must keep that true.
         */
        public static final String TOKEN = "token"; //token
        public static final String PHONE_REG = "phone_reg";
        public static final String SYSDK_USERNAME = "sysdk_username"; //SDK账号
        public static final String SDK_PREFIX = "sswl"; //前缀

        //user 对象
        public static final String USER = "user";

        //开关设置
        public static final String LOGIN_NEED_VERIFIED = "login_need_verified";
        /**
         * Verification switches come in need/force pairs, one pair for login and one for pay
         * (PAY_NEED_VERIFIED, PAY_FORCE_VERIFIED below), each with its own key.
         */
        public static final String LOGIN_FORCE_VERIFIED = "login_force_verified";
        public static final String BIND_PHONE = "bind_phone";
        public static final String USERINFO_WEIXIN = "userinfo_weixin";
        public static final String USERINFO_QQ = "userinfo_qq";
        /**
         * SYSDK_USERNAME above and USERINFO_USERNAME here are different keys, so an SDK account
         * name and a user-info name are cached apart.
         */
        public static final String USERINFO_USERNAME = "userinfo_username";
        public static final String USERINFO_REG_TIME = "userinfo_reg_time";
        public static final String USERINFO_LEVEL = "userinfo_level";
        public static final String PAY_NEED_VERIFIED = "pay_need_verified";
        public static final String PAY_FORCE_VERIFIED = "pay_force_verified";

        //其他配置
        public static final String CS_TEL = "cs_tel"; // 客服电话
        public static final String ONLINE_CS_URL = "online_cs_url"; //在线客服地址
        public static final String POP_PERFECT_USERINFO = "pop_perfect_userinfo";
        public static final String ONE_CLICK_LOGIN_STATUS = "one_click_login_status";
        /**
         * This is the key name of a cached URL, not the URL itself.
         */
        public static final String SDK_H5_URL = "sdk_h5_url"; //sdk h5 地址
        //SDK激活状态
        public static final String ACTIVE_STATE = "active_state";
        public static final String FIRST_LOGIN = "first_login";
        //注册账号 密码 正则表达式
        public static final String USER_NAME_REG = "user_name_reg";
        /**
         * USER_NAME_REG, PWD_REG and IDCARD_REG name cached regular expressions; the patterns
         * themselves are not defined here.
         */
        public static final String PWD_REG = "pwd_reg";
        public static final String IDCARD_REG = "idcard_reg";

        //登录发送验证码剩余时间
        public static final String VERCODE_LEFT_TIME = "vercode_left_time";
        //登录发送验证码保存时间
        public static final String  VERCODE_SAVE_TIME= "vercode_save_time";
        //发送验证码的对应手机号
        public static final String VERCODE_PHONE_NUM = "vercode_phone_num";
        //发送验证码的对应用户名
        public static final String VERCODE_USER_NAME = "vercode_user_name";

        //USER INFO
        public static final String USERINFO_PHONE = "userinfo_phone";
        /**
         * USERINFO_PHONE, USERINFO_IDCARD and USERINFO_EMAIL carry the userinfo_ prefix, while
         * IS_VERIFIED, UNDERAGE, PLAY_TIME and AGE do not, so a lookup by prefix misses those
         * four.
         */
        public static final String USERINFO_IDCARD = "userinfo_idcard";
        public static final String IS_VERIFIED = "is_verified";//是否已实名认证
        public static final String UNDERAGE = "underage";//是否未成年
        public static final String PLAY_TIME = "play_time";//游戏时间
        public static final String AGE = "age";//年龄
        public static final String USERINFO_EMAIL = "userinfo_email";//用户邮箱

    }

}
