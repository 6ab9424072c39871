/*
 * Puts text on the system clipboard as a plain-text primary clip under a fixed label, replacing
 * the current clip.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public static void copyText(Activity context, String text){
        //获取剪贴板管理器：
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData=ClipData.newPlainText("Label", text);
        //将ClipData内容放到系统剪贴板里
        clipboardManager.setPrimaryClip(clipData);
    }
}
