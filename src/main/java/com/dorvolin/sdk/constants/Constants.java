/*
 * Collects the strings and numbers shared by the SDK's request, response and screen code, grouped
 * into nested classes by use. The groups cover on/off flags, reply field names and status codes,
 * request parameter names, endpoint addresses, login types, screen tags and setting keys. Every
 * member is a compile-time constant except loginFlag, which is a mutable static. Several strings
 * repeat across groups: "token" appears in ResponseKeys, ParamKeys and SettingKeys, and each
 * LoginType value equals a ParamKeys value. Changing one copy without the others leaves them out
 * of step.
 */
package com.dorvolin.sdk.constants;

/**
 * 常量类，包含请求接口所需要的各种常量
 */
public class Constants {
    /**
     * The flags are strings, so a check must compare them with equals against "1" or "0". Treating
     * them as booleans or comparing them with == does not match.
     */
    public static class Flag {
        public static final String enabled = "1";
        public static final String disabled = "0";
    }

    //请求结果状态码，1正确，-404网络出错
    public static class ResponseKeys {
        //通用
        public static final String code = "code";
        /**
         * Names of fields in a reply. code, msg and data are plain field names that callers look
         * up; state is a separate field from code.
         */
        public static final String state = "state";
        public static final String msg = "msg";
        public static final String TOKEN = "token";
        public static final String data = "data";
        /**
         * The status values are ints, while the field names above are strings. A reply's code must
         * be read as a number before it is compared with STATUS_OK or the negative error codes.
         */
        public static final int STATUS_OK = 1;
        public static final int NETWORK_UNAVAILABLE = -404;
        public static final int ERROR_CODE_1001 = -1001;
        public static final int ERROR_CODE_1002 = -1002;
        public static final int ERROR_CODE_1005 = -1005;
        public static final int ERROR_CODE_1010 = -1010;

        /**
         * username also appears with the same string in ParamKeys. The reply and the request
         * therefore share this key name.
         */
        public static final String username = "username";
        public static final String account = "account";
        public static final String pic = "pic";
        /**
         * h5GameUrl reads "h5_game_url" and differs from ParamKeys.h5Url ("h5_url") and
         * SettingKeys.sdkH5Url ("sdk_h5_url"). These three keys are not interchangeable.
         */
        public static final String h5GameUrl = "h5_game_url";

        /**
         * YES and NO are lowercase words, unlike the "1"/"0" values in Flag. A field must be
         * checked against the pair it actually carries.
         */
        public static final String YES = "yes";
        public static final String NO = "no";
    }

    /**
     * Names of request parameters. A field name and the key it sends can differ, so to match a key
     * in a request, search for the string value, not the field name.
     */
    public static class ParamKeys {
        //设备属性
        public static final String model = "model";
        public static final String brand = "brand";
        public static final String systemVersion = "system_version";
        public static final String appVersion = "app_version";
        public static final String versionCode = "version_code";
        public static final String appName = "app_name";
        public static final String sdkVersion = "sdk_version";
        public static final String packageName = "package_name";
        public static final String imei = "imei";
        public static final String oaid = "oaid";
        public static final String androidId = "android_id";
        public static final String netType = "net_type";
        public static final String ssid = "ssid";
        public static final String isp = "isp";
        public static final String screenSize = "screen_size";
        public static final String platform = "platform";
        public static final String isRoot = "is_root";
        public static final String imsi = "imsi";
        /**
         * sdkToken sends "sdk_token" and TOKEN sends "token"; these are two distinct parameters.
         */
        public static final String sdkToken = "sdk_token";
        public static final String TOKEN = "token";
        /**
         * VERSION_NAME sends "version_no", not a key spelled like the field. appVersion
         * ("app_version") and versionCode ("version_code") are further separate keys.
         */
        public static final String VERSION_NAME = "version_no";
        public static final String time = "time";
        public static final String password = "password";
        public static final String phone = "phone";
        public static final String regType = "reg_type";
        /**
         * This "code" is a request parameter, and it shares its string with ResponseKeys.code, the
         * status field of a reply.
         */
        public static final String code = "code";
        public static final String autoReg = "auto_reg";
        public static final String isLogin = "is_login";
        public static final String deviceId = "device_id";

        public static final String appId = "app_id";
        public static final String appChannel = "app_channel";
        public static final String deviceName = "device_name";

        public static final String money = "money";
        public static final String extinfo = "extinfo";
        public static final String moneyType = "money_type";
        public static final String goodsId = "goods_id";
        public static final String goodsName = "goods_name";
        public static final String goodsDesc = "goods_desc";
        public static final String server = "server";
        public static final String h5Url = "h5_url";
        public static final String openplatform = "openplatform";

        public static final String isCutout = "is_cutout";
        public static final String mac = "mac";


        //用户信息相关
        public static final String openid = "openid";
        public static final String userId = "user_id";
        public static final String username = "username";
        public static final String userType = "user_type";
        public static final String accessToken = "access_token";

        //游戏角色相关
        public static final String key = "key";
        public static final String roleId = "role_id";
        public static final String level = "level";
        public static final String serverId = "server_id";
        public static final String loginTime = "login_time";
        public static final String language = "language";
        /**
         * reg, bindPhone and phoneLogin hold the same strings as LoginType.register, bindPhone and
         * phoneLogin. Keep both sets in step if either changes.
         */
        public static final String reg = "reg";
        public static final String bindPhone = "bind_phone";
        public static final String phoneLogin = "phone_login";
        public static final String type = "type";

        //游戏订单相关
        public static final String gameRoleId = "game_role_id";
        public static final String gameRoleName = "game_role_name";
        public static final String gameRoleLevel = "game_role_level";
        public static final String cpTradeSn = "cp_trade_sn";

        /**
         * orderSn ("order_sn") and cpTradeSn ("cp_trade_sn") are two distinct order identifiers.
         */
        public static final String orderSn = "order_sn";
    }

    /**
     * Each address already contains a query string with ct and ac values. Anything appended to it
     * must therefore start with "&", not "?".
     */
    public static class ApiUrls {
        public static final String REGISTER = "https://user.gamesdk.example/?ct=index&ac=reg";
        public static final String infoUrl = "https://user.gamesdk.example/?ct=sys&ac=getInfo";
        public static final String gameInfoUrl = "https://user.gamesdk.example/?ct=sys&ac=getGameInfo";
        public static final String onlineKefuUrl = "https://user.gamesdk.example/?ct=sys&ac=getOnlineKefuUrl";
        public static final String regexpUrl = "https://user.gamesdk.example/?ct=sys&ac=getRegexp";
        public static final String checkUpdateUrl = "https://user.gamesdk.example/?ct=gengXin&ac=jianChaGengXin";
        public static final String submitUpdateUrl = "https://user.gamesdk.example/?ct=gengXin&ac=tiJiaoGengXinData";

        public static final String activeUrl = "https://user.gamesdk.example/?ct=index&ac=active";
        public static final String checkUsernameUrl = "https://user.gamesdk.example/?ct=index&ac=checkUsername";
        public static final String loginUrl = "https://user.gamesdk.example/?ct=index&ac=login";
        public static final String phoneLoginUrl = "https://user.gamesdk.example/?ct=index&ac=phoneLogin";
        public static final String guestLoginUrl = "https://user.gamesdk.example/?ct=index&ac=guestLogin";
        public static final String guestUsernameCreateUrl = "https://user.gamesdk.example/?ct=index&ac=guestUsernameCreate";
        public static final String checkOtherPlatformRegUrl = "https://user.gamesdk.example/?ct=index&ac=checkOtherPlatformReg";
        public static final String otherPlatformLoginUrl = "https://user.gamesdk.example/?ct=index&ac=otherPlatformLogin";
        public static final String checkTokenUrl = "https://user.gamesdk.example/?ct=index&ac=checkToken";
        public static final String postAdDataUrl = "https://user.gamesdk.example/?ct=ad&ac=postData";
        public static final String verifyDynamicPasswordUrl = "https://user.gamesdk.example/?ct=index&ac=verifyDynamicPassword";
        public static final String createRoleUrl = "https://user.gamesdk.example/?ct=index&ac=createRole";
        public static final String roleLevelUrl = "https://user.gamesdk.example/?ct=index&ac=roleLevel";
        /**
         * webPayUrl, payOrderUrl, queryUrl and jcUrl share one host, separate from the account
         * endpoints. authAndLoginUrl through notifyAppStatusUrl use a third host.
         */
        public static final String webPayUrl = "https://pay.gamesdk.example/?ct=index&ac=web";
        public static final String payOrderUrl = "https://pay.gamesdk.example/?ct=index&ac=payOrder";
        public static final String authAndLoginUrl = "https://partner.gamesdk.example/?ct=index&ac=authAndLogin";
        public static final String poUrl = "https://partner.gamesdk.example/?ct=index&ac=po";
        public static final String zfhdUrl = "https://partner.gamesdk.example/?ct=index&ac=zfhd";
        public static final String getOnlineUrl = "https://partner.gamesdk.example/?ct=index&ac=getOnline";
        public static final String notifyAppStatusUrl = "https://partner.gamesdk.example/?ct=index&ac=notifyAppStatus";
        /**
         * roleOnlineUrl and serverLoginUrl use the account host again, even though they come after
         * the group on the third host.
         */
        public static final String roleOnlineUrl = "https://user.gamesdk.example/?ct=index&ac=roleOnline";
        public static final String serverLoginUrl = "https://user.gamesdk.example/?ct=index&ac=serverLogin";

        public static final String editPwdUrl = "https://user.gamesdk.example/?ct=index&ac=editPwd";
        public static final String accountInfoUrl = "https://user.gamesdk.example/?ct=index&ac=getAccountInfo";
        public static final String accountInfoByDeviceUrl = "https://user.gamesdk.example/?ct=index&ac=getAccountInfoByDeviceIdAndImei";
        public static final String smsUrl = "https://user.gamesdk.example/?ct=index&ac=sms";
        public static final String checkSmsUrl = "https://user.gamesdk.example/?ct=index&ac=checkSms";
        public static final String sendEditPwdSmsUrl = "https://user.gamesdk.example/?ct=index&ac=sendEditPwdSms";
        public static final String checkEditPwdSmsUrl = "https://user.gamesdk.example/?ct=index&ac=checkEditPwdSms";
        public static final String userInfoUrl = "https://user.gamesdk.example/?ct=user&ac=getUserInfo";
        public static final String checkLoginNoticeUrl = "https://user.gamesdk.example/?ct=notice&ac=checkLoginNotice";
        public static final String hotNewGameNoticeUrl = "https://user.gamesdk.example/?ct=notice&ac=getHotNewGameNoticeList";
        public static final String checkUserGameNoticeUrl = "https://user.gamesdk.example/?ct=notice&ac=checkUserGameNotice";
        public static final String setUserDeviceIdUrl = "https://user.gamesdk.example/?ct=push&ac=setUserDeviceId";
        public static final String verifyIdcardUrl = "https://user.gamesdk.example/?ct=user&ac=verifyIdcard";
        public static final String bindPhoneUrl = "https://user.gamesdk.example/?ct=user&ac=bindPhone";
        public static final String oneClickLoginUrl = "https://user.gamesdk.example/?ct=index&ac=oneClickLogin";
        public static final String giftByBindPhoneUrl = "https://user.gamesdk.example/?ct=gift&ac=getGiftByBindPhone";
        public static final String giftCodeUrl = "https://user.gamesdk.example/?ct=gift&ac=getGiftCode";
        public static final String gameInitUrl = "https://user.gamesdk.example/?ct=sys&ac=gameInitByAndroid";
        public static final String activityUnreadUrl = "https://user.gamesdk.example/?ct=GameActivity&ac=checkGameActivityUnreadQty";
        public static final String queryUrl = "https://pay.gamesdk.example/?ct=index&ac=query";
        public static final String jcUrl = "https://pay.gamesdk.example/?ct=index&ac=jc";
    }

    /**
     * Each value here equals a ParamKeys constant: "phone_login", "bind_phone" and "reg".
     */
    public static class LoginType {
        public static final String phoneLogin = "phone_login";
        public static final String bindPhone = "bind_phone";
        public static final String register = "reg";
    }

    /**
     * Tags for the SDK's screens. Every value is distinct, so no two screens in this set share a
     * tag.
     */
    public static class FragmentTag {
        public static final String quickLoginTag = "quick_login_tag";
        public static final String chooseLoginTag = "choose_login_tag";
        public static final String phoneLoginTag = "phone_login_tag";
        public static final String accountLoginTag = "account_login_tag";
        public static final String dynamicLoginTag = "dynamic_login_tag";
        public static final String saveGuestAccountTag = "save_guest_account_tag";
        public static final String certificationTag = "certification_tag";
        public static final String retrievePwdTag = "retrieve_pwd_tag";
        public static final String retrievePwd2Tag = "retrieve_pwd2_tag";
        public static final String accountRegisterTag = "account_register_tag";
        public static final String webviewTag = "webview_tag";
    }

    /**
     * Key names for stored settings. appTag has the same value as BuildConfig.FLAVOR ("sswl") but
     * is its own constant, so changing the flavor does not change it.
     */
    public static class SettingKeys {
        public static final String appTag = "sswl";
        public static final String userKey = "user";
        /**
         * This is the third "token" constant, after ResponseKeys.TOKEN and ParamKeys.TOKEN; all
         * three hold the same string.
         */
        public static final String TOKEN = "token";

        /**
         * Login and payment each have a separate need/force pair of keys, giving four independent
         * entries.
         */
        public static final String loginNeedVerified = "login_need_verified";
        public static final String loginForceVerified = "login_force_verified";
        public static final String bindPhone = "bind_phone";
        public static final String userinfoWeixin = "userinfo_weixin";
        public static final String userinfoQq = "userinfo_qq";
        public static final String userinfoUsername = "userinfo_username";
        public static final String userinfoRegTime = "userinfo_reg_time";
        public static final String userinfoLevel = "userinfo_level";

        public static final String payNeedVerified = "pay_need_verified";
        public static final String payForceVerified = "pay_force_verified";

        public static final String csTel = "cs_tel";
        public static final String onlineCsUrl = "online_cs_url";
        public static final String popPerfectUserinfo = "pop_perfect_userinfo";
        public static final String oneClickLoginStatus = "one_click_login_status";
        public static final String sdkH5Url = "sdk_h5_url";

        public static final String activeState = "active_state";
        public static final String firstLogin = "first_login";
        public static final String userNameReg = "user_name_reg";
        public static final String pwdReg = "pwd_reg";
        public static final String idcardReg = "idcard_reg";

        /**
         * The four vercode keys are separate entries, so updating one does not change the others.
         */
        public static final String vercodeLeftTime = "vercode_left_time";
        public static final String vercodeSaveTime = "vercode_save_time";
        public static final String vercodePhoneNum = "vercode_phone_num";
        public static final String vercodeUserName = "vercode_user_name";
        //实名认证
        public static final String userinfoPhone = "userinfo_phone";
        public static final String userinfoEmail = "userinfo_email";
        public static final String userinfoIdcard = "userinfo_idcard";
        public static final String isVerified = "is_verified";
        public static final String underage = "underage";
        public static final String playTime = "play_time";
        public static final String age = "age";
        /**
         * phoneReg is "phone_reg", which differs from ParamKeys.reg ("reg") and from
         * LoginType.register.
         */
        public static final String phoneReg = "phone_reg";
        /**
         * sysdkUsername ("sysdk_username") and userinfoUsername ("userinfo_username") are distinct
         * keys, so storing a name under one does not fill the other.
         */
        public static final String sysdkUsername = "sysdk_username";
    }

    /**
     * The only non-final member, so any code can reassign it globally. Its initial "1" equals
     * Flag.enabled but is not defined from it.
     */
    public static String loginFlag = "1";
}
