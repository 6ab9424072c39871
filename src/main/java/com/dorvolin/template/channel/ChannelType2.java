/*
 * Maps numeric channel ids to the fully qualified class names of channel SDK implementations, with
 * one enum constant per channel and ids 0 to 7.
 */
package com.dorvolin.template.channel;

import com.dorvolin.template.util.LogUtil;

public enum ChannelType2 {
	SDKTEMPLATE(0, "com.dorvolin.templatesdk.SDKTemplate"),
	SSWL(1, "com.dorvolin.channel.SSWLSdk"),
	OPPO(2, "com.dorvolin.channel.OPPOSdk"),
	VIVO(3, "com.dorvolin.channel.VIVOSdk"),
	YYB(4, "com.dorvolin.channel.YYBSdk"),
	YYBNEW(5, "com.dorvolin.channel.yyb.YYBSdk"),
	OPPONEW(6, "com.dorvolin.channel.oppo.OPPOSdk"),
	VIVONEW(7, "com.dorvolin.channel.vivo.VIVOSdk");

	private int channelId;
	private String sdkClassName;

	private ChannelType2(int channelId, String sdkClassName) {
		this.channelId = channelId;
		this.sdkClassName = sdkClassName;
	}

	/**
	 * 通过channelId返回对应类的字符串
	 *
	 * @param channelId 渠道号
	 * @return 渠道实体类完整路径
	 */
	public static String getClassNameByChannelId(int channelId) {
		// The scan runs in declaration order and returns the first match. An unknown id such as 9
		// logs an error and yields an empty string rather than null, so callers must check for
		// emptiness.
		for (ChannelType2 type : values()) {
			if (type.channelId == channelId) {
				return type.sdkClassName;
			}
		}
		LogUtil.e("没找到channelId:" + channelId + "对应的实体类");
		return "";
	}

}
