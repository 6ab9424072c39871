/*
 * Key names for the payment request parameters, plus a success state value, "1"/"0" flag strings
 * and an error code.
 */
package com.dorvolin.template.channel;

public class GameParamKeys {

    // 支付需要传入的参数
    public  static final String MONEY = "money";
    /**
     * The constant is named EXT_INFO but its key is "extinfo" with no underscore, unlike the
     * underscored keys around it.
     */
    public  static final String EXT_INFO = "extinfo";
    public  static final String MONEY_TYPE = "money_type";
    public  static final String GOODS_ID = "goods_id";
    public  static final String GOODS_NAME = "goods_name";
    public  static final String GOODS_DESC = "goods_desc";
    public  static final String SERVER = "server";
    public  static final String H5_URL = "h5_url";
    public  static final String GAME_ROLE_ID = "game_role_id";
    public  static final String GAME_ROLE_NAME = "game_role_name";
    public  static final String GAME_ROLE_LEVEL = "game_role_level";
    public  static final String CP_TRADE_SN = "cp_trade_sn";
    public  static final String ORDER_SN = "order_sn";

    /**
     * Success state as an int, unlike the flags below, which are strings.
     */
    public static final int STATE_OK = 1;

    /**
     * Flags are the strings "1" and "0", so compare them with equals, not as numbers.
     */
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";

    /**
     * Negative code named for invalid parameters.
     */
    public static final int ERROR_PARAM_INVALID = -1018;
}
