/*
 * Reads and writes a text file under the shared storage root as UTF-8, logging failures under the
 * "gamesdk" tag; a write replaces the whole file, and a read returns its full contents.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The channel file kept on shared storage (path relative to its root), so that it outlives a
 * reinstall. Reads give "" when the file is missing or unreadable.
 */
public class ChannelFileCache {

    public static String read(Context context, String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // A missing path or a directory gives "" at once, with nothing logged.
        if (!file.isFile()) {
            return "";
        }
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int len;
            // Copies 256-byte chunks until read returns -1 at end of file; a 600-byte file takes
            // reads of 256, 256 and 88 bytes.
            while ((len = input.read(buffer)) > -1) {
                output.write(buffer, 0, len);
            }
            return new String(output.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger.e("gamesdk", "渠道文件读取失败：" + e.getMessage());
            return "";
        } finally {
            IoUtil.close(input);
        }
    }

    public static void write(Context context, String path, String content) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        OutputStream output = null;
        try {
            // Creates missing parent folders first; the result of mkdirs is not checked, so a
            // folder that cannot be made shows up as the FileOutputStream's IOException.
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            output.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.e("gamesdk", "渠道文件写入失败：" + e.getMessage());
        } finally {
            IoUtil.close(output);
        }
    }
}
