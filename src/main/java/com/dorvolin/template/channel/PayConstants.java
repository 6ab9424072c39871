/*
 * Gathers the string keys used for payment parameters, together with integer result codes and
 * string flags for payment handling.
 */
package com.dorvolin.template.channel;

public class PayConstants {

	public static final String KEY_MONEY = "money";

	public static final String KEY_EXTINFO = "extinfo";

	/**
	 * 支付参数-货币类型
	 */
	public static final String KEY_MONEY_TYPE = "money_type";

	/**
	 * 支付参数-商品ID
	 */
	public static final String KEY_GOODS_ID = "goods_id";


	/**
	 * 支付参数-商品名称
	 */
	public static final String KEY_GOODS_NAME = "goods_name";

	/**
	 * 支付参数-商品描述
	 */
	public static final String KEY_GOODS_DESC = "goods_desc";

	/**
	 * 支付参数-服务器
	 */
	public static final String KEY_SERVER = "server";


	/**
	 * 支付参数-h5链接
	 */
	public static final String KEY_H5_URL = "h5_url";

	/**
	 * 支付参数-角色id
	 */
	public static final String KEY_GAME_ROLE_ID = "game_role_id";

	/**
	 * 支付参数-角色名称
	 */
	public static final String KEY_GAME_ROLE_NAME = "game_role_name";

	/**
	 * 支付参数-角色等级
	 */
	public static final String KEY_GAME_ROLE_LEVEL = "game_role_level";

	/**
	 * 支付参数-cp订单号
	 */
	public static final String KEY_CP_TRADE_SN = "cp_trade_sn";

	/**
	 * 支付参数-平台订单号
	 */
	public static final String KEY_ORDER_SN = "order_sn";


	/**
	 * The codes are ints and are compared as numbers.
	 */
	public static final int CODE_SUCCESS = 1;

	/**
	 * The flags are the strings "1" and "0", so they must be compared with equals and not against
	 * the int codes.
	 */
	public static final String FLAG_TRUE = "1";

	public static final String FLAG_FALSE = "0";

	public static final int CODE_PAY_ERROR = -1018;

}
