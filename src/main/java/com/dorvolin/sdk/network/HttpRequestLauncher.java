/*
 * Starts one API request on a shared thread pool, or answers at once when the device looks
 * offline. The constructor stores the request and callback, keeping only a weak reference to the
 * context. The chainable setters change flags that execute copies into a new RequestTask, which
 * shows the loading dialog, sends the request and passes the text to the callback. The offline
 * path builds a JSON error reply and calls the callback directly on the calling thread, with no
 * task or dialog.
 */
package com.dorvolin.sdk.network;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.utils.NetworkUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestLauncher {
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Core threads are the CPU count minus one, kept between 2 and 4: 8 CPUs give min(7, 4) = 4, and
   * 2 CPUs give max(2, min(1, 4)) = 2.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final int KEEP_ALIVE_SECONDS = 30;
  /**
   * Holds at most 128 waiting tasks. Threads beyond the core size start only once this queue is
   * full. A task that arrives when the queue is full and MAXIMUM_POOL_SIZE threads are busy is
   * rejected by the executor's default policy. The pool is static, so every launcher shares it.
   */
  private static final BlockingQueue<Runnable> sPoolWorkQueue =
          new LinkedBlockingQueue<Runnable>(128);
  private static final ThreadFactory sThreadFactory = new ThreadFactory() {
    private final AtomicInteger mCount = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
      return new Thread(r, "HttpRequestAsyncTask #" + mCount.getAndIncrement());
    }
  };
  private WeakReference<Context> contextRef;
  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
          TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
  private boolean showLoading = true;
  private boolean showErrorToast = true;
  private ResponseCallback callback;
  private BaseRequest request;


  public HttpRequestLauncher(Context context, BaseRequest request, ResponseCallback callback) {
    contextRef = new WeakReference<>(context);
    this.request = request;
    this.callback = callback;
  }

  public void execute() {
    // The offline path is taken only while showLoading is true. With showLoading false, the task
    // is queued even when no network is reported.
    if (!NetworkUtils.isNetworkAvailable(contextRef.get()) && showLoading) {
      if (contextRef.get() instanceof Activity) {
        ToastUtils.show(contextRef.get(), ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
      }
      try {
        // Builds a reply shaped like a server response, with state -404, code -1 and the same
        // message as the toast, so the callback can parse it like any other reply.
        JSONObject errorResponse = new JSONObject();
        errorResponse.put("state", -404);
        errorResponse.put("code", -1);
        errorResponse.put("msg", ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
        callback.onResult(errorResponse.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      // Copies both flags into the task before executeOnExecutor, because the task reads them when
      // it runs.
      RequestTask task = new RequestTask(contextRef.get(), request, callback);
      task.setShowLoading(showLoading);
      task.setShowErrorToast(showErrorToast);
      task.executeOnExecutor(executor);
    }
  }

  public HttpRequestLauncher setShowLoading(boolean showLoading) {
    this.showLoading = showLoading;
    return this;
  }

  public HttpRequestLauncher setShowErrorToast(boolean showToast) {
    this.showErrorToast = showToast;
    return this;
  }

}
