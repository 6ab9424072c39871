/*
 * Receives the raw response text, on success and on failure alike.
 */
package com.dorvolin.sdk.network;

public interface ResponseCallback {
    public void onResult(String response);
}
