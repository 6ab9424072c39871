/*
 * Callback invoked with no arguments once dex processing finishes.
 */
package com.dorvolin.template.dex;

/**
 * dex处理完成回调
 */
public interface DexCallback {
    void onFinished();
}
