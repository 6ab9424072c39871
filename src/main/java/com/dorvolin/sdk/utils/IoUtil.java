package com.dorvolin.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    /**
     * Closes the stream if there is one; a failure to close is only printed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }
}
