/*
 * Wraps TCAgent. init reads the switch from SdkConfigLoader and starts the agent with the static
 * appId and channel, which must be set first; any Throwable clears the switch. The page and event
 * methods forward to TCAgent only while the switch is on, and print rather than rethrow any
 * Exception.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;

import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.tendcloud.tenddata.TCAgent;

/**
 * TalkingData统计
 *
 */
public class TalkingDataSdk {
    public static String appId;
    public static String channel;

    private static boolean enabled = false;

    public static void init(Context context){
        enabled = SdkConfigLoader.initTalkingData(context);
        if(enabled){
            try {
                Logger.debug("TalkingData 初始化");
                // Agent logging follows Logger.debugEnabled and is set before TCAgent.init;
                // uncaught-exception reporting is switched on only after init returns.
                TCAgent.LOG_ON = Logger.debugEnabled;
                TCAgent.init(context, appId, channel);
                TCAgent.setReportUncaughtExceptions(true);
            }catch (Throwable e){
                e.printStackTrace();
                enabled = false;
                Logger.debug("TalkingData jar没有打进去");
            }
        }

    }

    /**
     * pageName goes to TCAgent as given; calls made before init, or after a failed init, do
     * nothing.
     */
    public static void onPageStart(Context context, String pageName)
    {
        try {
            if (enabled) {
                Logger.debug("TalkingData onPageStart："+"pageName = "+pageName);
                TCAgent.onPageStart(context, pageName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void onPageEnd(Context context, String pageName)
    {
        try {
            if (enabled) {
                Logger.debug("TalkingData onPageEnd："+"pageName = "+pageName);
                TCAgent.onPageEnd(context, pageName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void onEvent(Context context, String eventId)
    {
        try {
            if (enabled) {
                Logger.debug("TalkingData onEvent："+"eventName = "+eventId);
                TCAgent.onEvent(context, eventId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
