/*
 * Obtains the device OAID through MdidSdkHelper and caches it in SpUtils, so later calls answer
 * from the cache at once. init loads the JLibrary entry and swallows any failure. getOaid reports
 * through an optional callback, either synchronously or later from OnSupport. Its return value
 * tells the caller whether a later callback is still pending.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SpUtils;

/**
 * 获取oaid工具类
 *
 */
public class OaidHelper {

    /**
     * Any Throwable is printed and ignored, so a failure here does not stop the caller.
     */
    public static void init(Context context){
        try {
            JLibrary.InitEntry(context);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * onSuccess receives the OAID itself; onFail receives a readable reason text.
     */
    public interface OaidCallback{
        void onSuccess(String msg);
        void onFail(String msg);
    }

    /**
     * Returns false when the cache answers or the SDK gives a final code, and true only for
     * 1008614. If InitSdk throws, resultCode stays 0, the callback is never called and false is
     * returned.
     */
    public static boolean getOaid(final Context context, final OaidCallback callback){
        // 检测缓存中的oaid是否存在
        String oaidValue = SpUtils.getOaid(context);
        boolean isNeedMoreTime = true;
        // A non-empty cached OAID skips the SDK request entirely; callback may be null in every
        // branch.
        if(!TextUtils.isEmpty(oaidValue)){
            if(null != callback){
                callback.onSuccess(oaidValue);
            }
        }else{
            int resultCode = 0;
            try {
                // 请求oaid
                resultCode = MdidSdkHelper.InitSdk(context,true,new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if(idSupplier != null && isSupport){
                            String oaid = idSupplier.getOAID();
                            // Saved before notifying, so the next getOaid call finds it in the
                            // cache and returns false at once.
                            SpUtils.saveOaid(context, oaid);
                            if(null != callback){
                                callback.onSuccess(oaid);
                            }

                        }else if(null != callback){
                            callback.onFail("不支持的设备");
                        }
                    }

                });

                // Each listed return code fails the callback and logs, but 1008614 only logs: its
                // result comes later through OnSupport. Any other code does neither.
                if(resultCode == 1008612){
                    if(null != callback){
                        callback.onFail("不支持的设备");
                    }
                    Logger.error("不支持的设备");
                }else if(resultCode == 1008613){
                    if(null != callback){
                        callback.onFail("加载配置文件出错");
                    }
                    Logger.error("加载配置文件出错");
                }else if(resultCode == 1008611){
                    if(null != callback){
                        callback.onFail("不支持的设备厂商");
                    }
                    Logger.error("不支持的设备厂商");
                }else if(resultCode == 1008614){
                    Logger.error("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                }else if(resultCode == 1008615){
                    if(null != callback){
                        callback.onFail("反射调用出错");
                    }
                    Logger.error("反射调用出错");
                }

            }catch (Throwable e){
                e.printStackTrace();
            }
            Logger.info("oaid value = "+resultCode);
            // 异步获取时结果稍后才会回调
            isNeedMoreTime = resultCode == 1008614;

        }

        return isNeedMoreTime;
    }
}
