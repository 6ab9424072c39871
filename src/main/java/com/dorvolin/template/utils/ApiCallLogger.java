package com.dorvolin.template.utils;

import android.content.Context;

import com.dorvolin.template.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps a record of the game's API calls, one JSON record a line, in files/sswl_api_calls.log of
 * the app. Each record also goes to the log. Before init, records only go to the log.
 */
public class ApiCallLogger {

    private static final String TAG = "sswl_api";

    public static final String FILE_NAME = "sswl_api_calls.log";

    private static File logFile;

    public static synchronized void init(Context context) {
        logFile = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    /**
     * Appends one record. A failed write is logged and the record dropped.
     */
    public static synchronized void log(String record) {
        LogUtil.d(TAG, record);
        if (logFile == null) {
            return;
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(logFile, true);
            output.write((record + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, "写入接口调用记录失败：" + e.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
