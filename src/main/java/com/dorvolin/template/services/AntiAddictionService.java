/*
 * Counts how many minutes a user has played today and shows reminder dialogs as the daily quota or
 * the 22:00 curfew approaches. A start intent carrying a uid and a limit goes to onHandleIntent on
 * the worker thread. There checkPlayTime loads today's total through SpUtils, resetting it when
 * the last save fell on another calendar day, and schedules reminders on the main-looper handler.
 * The loop then sleeps in chunks of at most 5 minutes and persists the growing total until the
 * limit is reached. A later start carrying the save flag, or onDestroy, persists the partly played
 * minutes, so alreadyPlayTime, tempSaveStartTime and destroyed are shared between the main and
 * worker threads.
 */
package com.dorvolin.template.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.dialog.AntiAddictionDialog;
import com.dorvolin.template.util.LogUtil;
import com.dorvolin.template.lifecycle.ActivityLifecycle;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 防沉迷计时服务
 */
public class AntiAddictionService extends IntentService {
    /**
     * UID_KEY, LIMIT_TOTAL_PLAY_TIME_KEY and SAVE_PLAY_TIME_KEY name the extras read in onStart
     * and onHandleIntent.
     */
    public static final String UID_KEY = "uid";
    public static final String LIMIT_TOTAL_PLAY_TIME_KEY = "limit_total_play_time";
    public static final String ALREADY_PLAY_TIME_KEY = "already_play_time";
    public static final String SAVE_PLAY_TIME_KEY = "save_play_time";
    public static final String LEFT_PLAY_TIME_KEY = "left_play_time";
    // 本地保存到的已玩时间
    private int alreadyPlayTime;
    // 本次计时段开始的时间戳
    private long tempSaveStartTime;
    private String uid;
    /**
     * Daily quota in minutes; at 0 or below, checkPlayTime only stores it and the loop never runs.
     */
    private int limitTotalPlayTime;
    private boolean saveRequested = false;
    /**
     * Written on the main thread in onDestroy and read by the worker thread after each sleep,
     * hence volatile.
     */
    private volatile boolean destroyed = false;
    /**
     * Weak so that a dialog held here does not keep its activity alive; createDialog uses it to
     * replace an earlier reminder.
     */
    private WeakReference<Dialog> dialogRef;

    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread,
     * whichever thread posts it.
     */
    private Handler mHandler;
    /**
     * Moment the reminder schedule was computed; updateAndNotify measures playedMinutes from here.
     */
    private long sessionStartTime;
    private boolean isCurfew;
    /**
     * Minutes left when checkPlayTime ran, counted to the curfew or to the quota, whichever is
     * nearer; it is not updated afterwards.
     */
    private float leftTime;
    private float playedMinutes;

    /**
     * Final reminder, posted to fire when leftTime runs out, so it shows about 0 minutes left.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateAndNotify();
        }
    };

    /**
     * The name given to super is the name of the IntentService worker thread.
     */
    public AntiAddictionService() {
        super("PlayTimeService");
        alreadyPlayTime = 0;
        tempSaveStartTime = 0L;
        mHandler = new Handler(Looper.getMainLooper());
        isCurfew = false;
        playedMinutes = 0;
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // When this extra is true the partly elapsed minutes are stored here, and onHandleIntent
        // returns at once for the intent, which is passed on only so that its start id stops the
        // service.
        saveRequested = intent.getBooleanExtra(SAVE_PLAY_TIME_KEY, false);
        if (saveRequested) {
            saveTempPlayTime("");
        }
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i("playTime", "AntiAddictionService onHandleIntent");
        // onStart has already stored the partial minutes for a save intent, so nothing more
        // happens here.
        if (intent.getBooleanExtra(SAVE_PLAY_TIME_KEY, false)) {
            return;
        }
        // Without the extra the limit is 0, so checkPlayTime only stores it, the loop is skipped
        // and the service can stop.
        limitTotalPlayTime = intent.getIntExtra(LIMIT_TOTAL_PLAY_TIME_KEY, 0);
        uid = intent.getStringExtra(UID_KEY);
        checkPlayTime();
        // Example: limit 60 and 52 already played gives a 5-minute sleep (57), then a 3-minute
        // sleep (60), after which the loop ends.
        while (alreadyPlayTime < limitTotalPlayTime) {
            try {
                int sleepMinutes = Math.min(limitTotalPlayTime - alreadyPlayTime, 5);
                tempSaveStartTime = System.currentTimeMillis();
                // 每次最多休眠5分钟，单位换算为毫秒
                Log.i("playTime", "睡眠 = " + sleepMinutes);
                Thread.sleep(sleepMinutes * 60 * 1000);
                // Stopped meanwhile (logout): onDestroy has stored the minutes played.
                if (destroyed) {
                    break;
                }
                // 实时保存已玩时间到本地
                alreadyPlayTime = alreadyPlayTime + sleepMinutes;
                // Moves the chunk start past the minutes just added, so a saveTempPlayTime call
                // made before the next chunk counts only time not yet saved.
                tempSaveStartTime += sleepMinutes * 60 * 1000;
                Log.i("playTime", "mAlreadyPlayTime = " + alreadyPlayTime);
                SpUtils.setAlreadyPlayTime(getApplicationContext(), uid, alreadyPlayTime);
                SpUtils.setSaveTime(this, uid, System.currentTimeMillis());
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 检查已玩时间并安排防沉迷提示
     *
     * @return 总是返回true
     */
    private boolean checkPlayTime() {
        // Stored even when it is 0 or below.
        SpUtils.setLimitTotalPlayTime(this, uid, limitTotalPlayTime);

        if (limitTotalPlayTime > 0) {
            alreadyPlayTime = SpUtils.getAlreadyPlayTime(this, uid);
            long lastSaveTime = SpUtils.getSaveTime(this, uid);
            // With no stored save time the loaded total is kept; otherwise it is reset to 0 when
            // the year, month or day differs. Example: saved at 23:50, now 00:10, so the day
            // differs and the total is reset.
            if (lastSaveTime > 0) {
                Date lastSavedAt = new Date(lastSaveTime);
                Date now = new Date();
                if (now.getYear() - lastSavedAt.getYear() == 0) {
                    if (now.getMonth() - lastSavedAt.getMonth() == 0) {
                        if (now.getDate() - lastSavedAt.getDate() == 0)
                            LogUtil.i("playTime", "未跨日，不做处理");
                        else
                            // 跨天了才重设
                            alreadyPlayTime = resetPlayTime();
                    } else
                        // 跨月了重设
                        alreadyPlayTime = resetPlayTime();
                } else
                    // 跨年了重设
                    alreadyPlayTime = resetPlayTime();
            }


            Log.i("playTime", "limitTotalPlayDuration = " + limitTotalPlayTime + " , localPlayDuration = " + alreadyPlayTime + " , leftTime = " + leftTime);

            // Quota already used up: one dialog with 0 minutes left, not in curfew mode, and no
            // timers.
            if (alreadyPlayTime >= limitTotalPlayTime) {
                showAntiAddictionDialog(uid, false, 0);
            } else {
                Date now = new Date();
                // 22:00 of the current day in the device's local time; after 22:00 curfewLeft is
                // negative, e.g. -30 at 22:30.
                Date endTime = new Date(now.getYear(), now.getMonth(), now.getDate(), 22, 0, 0);
                float curfewLeft = (endTime.getTime() - now.getTime()) / (60f * 1000);
                int left = limitTotalPlayTime - alreadyPlayTime;
                // Example: at 21:00 with 90 minutes of quota left, curfewLeft is 60, so curfew
                // mode applies with leftTime 60.
                if (curfewLeft < left) {
                    isCurfew = true;
                    leftTime = curfewLeft;
                } else {
                    isCurfew = false;
                    leftTime = left;
                }

                sessionStartTime = System.currentTimeMillis();

                if (leftTime <= 0) {
                    // 已到宵禁时间，直接提示
                    showAntiAddictionDialog(uid, isCurfew, leftTime);
                } else if (leftTime <= 30) {
                    // 剩余时间在30分钟以内，直接用Handler.postDelayed
                    showAntiAddictionDialog(uid, isCurfew, leftTime);
                    mHandler.postDelayed(mRunnable, (long) (leftTime * 60 * 1000));
                } else {
                    // 大于30分钟时，先等到剩余30分钟再提示，之后30分钟再提示一次
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            updateAndNotify();
                            // Example: with leftTime 100 this block runs after 70 minutes and
                            // shows about 30 left, and mRunnable follows 30 minutes later to show
                            // about 0.
                            mHandler.postDelayed(mRunnable, 30 * 60L * 1000);
                        }
                    }, (long) ((leftTime - 30) * 60 * 1000));
                }
            }
        }
        return true;
    }

    /**
     * Also stamps the save time with now, so a later check on the same day keeps the zeroed total.
     */
    private int resetPlayTime() {
        // 跨天后已玩时间清零
        SpUtils.setAlreadyPlayTime(this, uid, 0);
        SpUtils.setSaveTime(this, uid, System.currentTimeMillis());
        return 0;
    }

    /**
     * Persists the partial minutes, rounds the minutes since sessionStartTime, then shows leftTime
     * minus that one second later. Example: leftTime 100 and 69.6 minutes elapsed shows 30.
     */
    private void updateAndNotify() {
        //保证当前alreadyPlayTime是最新数据
        saveTempPlayTime("");

        // 由于白天执行Handler的延迟可能有一到数秒的误差，而剩余时间以分钟为单位显示，过了一两分钟也不影响显示值，所以这里降低一点精确度，不用实现剩余的毫秒级精度了
        playedMinutes = Math.round((System.currentTimeMillis() - sessionStartTime) / 60000.0);

        // 这个地方误差可能累计到≤1分钟，所以过一秒提示一次更保险
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showAntiAddictionDialog(uid, isCurfew, leftTime - playedMinutes);
            }
        }, 1000L);
    }

    int retryCount = 0;

    /**
     * The leftTime parameter shadows the field and is the value shown in the dialog; when no
     * activity reference is held, nothing is shown and no retry is made.
     */
    private void showAntiAddictionDialog(final String uid, final boolean isCurfew, final float leftTime) {
        Log.i("playTime", "showAntiAddictionDialog...");
        //拿到当前显示的activity
        if (null != ActivityLifecycle.curActivityRef) {
            final Activity curActivity = ActivityLifecycle.curActivityRef.get();
            if (null == curActivity || curActivity.isFinishing()) {
                LogUtil.e("playTime", "curActivity == null || curActivity.isFinishing()");
                // Tries up to 5 times, 300 ms apart on the main looper (it never sleeps), while no
                // usable activity is in front.
                retryCount++;
                if (retryCount == 5) {
                    //重试5次，不再循环
                    retryCount = 0;
                } else {
                    //重试
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAntiAddictionDialog(uid, isCurfew, leftTime);
                        }
                    }, 300);
                }
            } else {
                // Resetting here gives the next reminder the full number of retries.
                retryCount = 0;
                //确保在主线程中创建dialog
                showDialogOnMainThread(curActivity, uid, isCurfew, leftTime);
            }
        } else {
            LogUtil.e("playTime", "curActivityRef == null");
        }
    }

    private void showDialogOnMainThread(final Activity curActivity, final String uid, final boolean isCurfew, final float leftTime) {
        // checkPlayTime runs on the worker thread and can reach this directly, so the dialog is
        // then posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    createDialog(curActivity, uid, isCurfew, leftTime);
                }
            });
        } else {
            createDialog(curActivity, uid, isCurfew, leftTime);
        }
    }

    private void createDialog(Activity curActivity, String uid, boolean isCurfew, float leftTime) {
        LogUtil.i("playTime", "创建dialog...");
        // Dismisses an earlier reminder that is still showing, so no more than one of these
        // dialogs is up at a time.
        if (null != dialogRef && null != dialogRef.get() && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
            dialogRef.clear();
        }
        AntiAddictionDialog dialog = new AntiAddictionDialog(curActivity, uid, isCurfew, leftTime);
        dialog.show();
        // 弹窗关闭时清理引用
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only this dialog's own reference: a newer reminder's stays.
                if (null != dialogRef && dialog == dialogRef.get()) {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        });
        // Set after show and after the listener; the listener's identity check keeps a dismissal
        // of an older dialog from clearing this one.
        dialogRef = new WeakReference<Dialog>(dialog);
    }

    /**
     * Stores alreadyPlayTime plus the rounded minutes since the current chunk began, but leaves
     * the field itself unchanged. Example: 57 saved and 2.6 minutes elapsed stores 60. Nothing is
     * stored before the loop has started its first chunk.
     */
    private void saveTempPlayTime(String where) {
        //计时开始后才保存
        if (tempSaveStartTime > 0) {
            //将差值换算成以分钟为单位的时间
            int tempPlayTime = Math.round((System.currentTimeMillis() - tempSaveStartTime) / (60f * 1000));
            //打印一下日志
            Log.i("playTime", "AntiAddictionService " + where + " tempSavePlayTime：已玩" + (alreadyPlayTime + tempPlayTime) + "分钟");
            //保存已玩时间
            if ((alreadyPlayTime + tempPlayTime) >= 0) {
                SpUtils.setAlreadyPlayTime(getApplicationContext(), uid, alreadyPlayTime + tempPlayTime);
                SpUtils.setSaveTime(this, uid, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onDestroy() {
        //在进程被杀之前保存一下时间信息，防止丢失
        destroyed = true;
        // Runs after destroyed is set, so the worker thread, when it wakes, neither adds the chunk
        // nor saves again.
        saveTempPlayTime("onDestroy");
        // Stopped before the limit (logout, exit): its pending reminders go with it. At the limit
        // the last reminder still shows.
        if (alreadyPlayTime < limitTotalPlayTime) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
