/*
 * Decides how one HTTP request is answered and then carries it out. With no network and loading
 * enabled, it shows a toast (only when the context is an Activity) and gives the callback a
 * locally built JSON failure. Otherwise it builds an HttpRequestTask, copies the loading and toast
 * flags onto it, and runs it on a static thread pool that every dispatcher shares. The context is
 * held weakly, so the dispatcher does not keep it alive. The setters return this and only affect a
 * later call to execute.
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

public class HttpRequestDispatcher {
    private BaseRequest request;
    private WeakReference<Context> contextRef;
    private ResponseCallback callback;
    private boolean showToastOnError = true;

    private boolean showLoading = true;

    public HttpRequestDispatcher(Context context, BaseRequest request, ResponseCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        // Without network only a request with loading enabled is answered locally; otherwise it still runs
        if (!NetworkUtils.isNetworkAvailable(contextRef.get()) && showLoading) {
            // A toast is shown only for an Activity context, but the failure result below is
            // delivered either way.
            if(contextRef.get() instanceof Activity) {
                ToastUtils.show(contextRef.get(), ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
            }
            try{
                JSONObject jsonObject = new JSONObject();
                // A state other than 1 marks the reply as a failure, and -404 tells this local
                // no-network answer apart from server replies.
                jsonObject.put("state",-404);
                jsonObject.put("code",-1);
                jsonObject.put("msg",ResourceUtils.getString(contextRef.get(),  "com_dorvolin_toast_network_unavailable"));
                callback.onResult(jsonObject.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            // contextRef.get() may be null by now if the context was collected; the task then
            // skips the loading dialog.
            HttpRequestTask task = new HttpRequestTask(contextRef.get(), request, callback);
            task.setShowLoading(showLoading);
            task.setShowToastOnError(showToastOnError);
            task.executeOnExecutor(executor);
        }
    }

    /**
     * Threads above the core count end after sitting idle this many seconds.
     */
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the core size to between 2 and 4. With 8 CPUs, min(7,4)=4 gives 4; with 2 CPUs,
     * min(1,4)=1 is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this gives 17 threads at most.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Extra threads beyond the core size start only once these 128 slots are full. With the pool
     * at its maximum and the queue full, the executor's default policy rejects the task.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(128);
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HttpRequestAsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public HttpRequestDispatcher setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public HttpRequestDispatcher setShowToastOnError(boolean showToastOnError) {
        this.showToastOnError = showToastOnError;
        return this;
    }
}
