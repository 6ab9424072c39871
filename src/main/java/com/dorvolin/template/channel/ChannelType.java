/*
 * Maps each numeric channel id to the fully qualified class name of its implementation.
 */
package com.dorvolin.template.channel;

import com.dorvolin.template.util.LogUtil;

public enum  ChannelType {

    /**
     * Ids run 0 to 7 with no duplicates, so getClassName's first match is the only match.
     */
    SDKTEMPLATE(0,"com.dorvolin.templatesdk.SDKTemplate"),
    SSWL(1,"com.dorvolin.channel.SSWLSdk"),
    OPPO(2, "com.dorvolin.channel.OPPOSdk"),
    VIVO(3, "com.dorvolin.channel.VIVOSdk"),
    YYB(4, "com.dorvolin.channel.YYBSdk"),
    /**
     * YYB and YYBNEW share a simple class name but sit in different packages, and the same holds
     * for the OPPO and VIVO pairs.
     */
    YYBNEW(5,"com.dorvolin.channel.yyb.YYBSdk"),
    OPPONEW(6,"com.dorvolin.channel.oppo.OPPOSdk"),
    VIVONEW(7,"com.dorvolin.channel.vivo.VIVOSdk");

    private int channelId;
    private String className;

    ChannelType(int channelId,String className){
        this.channelId = channelId;
        this.className = className;
    }

    /**
     * Linear scan over values(). getClassName(3) returns the VIVOSdk name, while an unknown id
     * such as 9 logs an error and returns "" rather than null, so callers must test for an empty
     * string.
     */
    public static String getClassName(int channelId){
        for (ChannelType c:values()) {
            if(c.channelId == channelId){
                return c.className;
            }
        }
        LogUtil.e("没找到channelId:" + channelId + "对应的实体类");
        return "";
    }
}
