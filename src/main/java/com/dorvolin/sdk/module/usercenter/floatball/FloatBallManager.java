package com.dorvolin.sdk.module.usercenter.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvolin.sdk.module.usercenter.UserCenterActivity;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;

import java.lang.ref.WeakReference;

/**
 * The float ball that opens the user center.
 */
public class FloatBallManager {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private static volatile FloatBallManager instance;

    /**
     * Whether the ball may sit in the display cutout, so windows lay out into it too.
     */
    private boolean outsideTouchable;
    /**
     * The side the ball sits on: DIRECTION_LEFT or DIRECTION_RIGHT.
     */
    private int direction = DIRECTION_LEFT;
    /**
     * The ball's top as a fraction of the screen height, 0 at the top and 1 at the bottom.
     */
    private float position = 0.3f;
    /**
     * Whether the unread mark on the ball shows.
     */
    private boolean markVisible;

    private WeakReference<Activity> activityRef;
    private FrameLayout ballView;
    private View markView;

    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    public boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    /**
     * Takes the side and height of the ball from the init settings; a ball already showing moves
     * there.
     */
    public void setConfig(int direction, float position) {
        this.direction = direction;
        this.position = position;
        runOnMain(() -> {
            if (ballView != null && ballView.getParent() != null) {
                ballView.setLayoutParams(buildLayoutParams(ballView.getContext()));
            }
        });
    }

    /**
     * Shows the ball over the activity's content. A ball shown over another activity moves here.
     */
    public void show(final Activity activity) {
        runOnMain(() -> showOnMain(activity));
    }

    private void showOnMain(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Logger.e("FloatBallManager show: activity unavailable");
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (ballView != null && activityRef != null && activityRef.get() == activity
                && ballView.getParent() == content) {
            ballView.setVisibility(View.VISIBLE);
            ballView.bringToFront();
            return;
        }
        removeBall();
        activityRef = new WeakReference<Activity>(activity);
        ballView = createBall(activity);
        content.addView(ballView, buildLayoutParams(activity));
        ballView.bringToFront();
    }

    /**
     * Shows or hides the unread mark on the ball.
     */
    public void setMarkVisible(boolean visible) {
        this.markVisible = visible;
        runOnMain(() -> {
            if (markView != null) {
                markView.setVisibility(markVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Takes the ball away, as on logout; show puts it back.
     */
    public void release() {
        runOnMain(() -> {
            removeBall();
            activityRef = null;
        });
    }

    /**
     * The user center runs as its own activity and takes its own results, so the ball has none to
     * handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("FloatBallManager onActivityResult requestCode = " + requestCode);
    }

    /**
     * Opens the user center at the sdk_h5_url saved by init.
     */
    private void openUserCenter(Activity activity) {
        String url = SpUtils.getPreferences(activity).getString("sdk_h5_url", "");
        if (TextUtils.isEmpty(url)) {
            Logger.e("FloatBallManager: sdk_h5_url is empty");
            return;
        }
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(UserCenterActivity.URL_KEY, url);
        activity.startActivity(intent);
    }

    private FrameLayout createBall(final Activity activity) {
        FrameLayout ball = new FrameLayout(activity);
        ImageView logo = new ImageView(activity);
        int logoId = ResourceUtils.getDrawableId(activity, "com_dorvolin_icon_logo");
        if (logoId != 0) {
            logo.setImageResource(logoId);
        }
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ball.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        markView = new View(activity);
        markView.setBackgroundDrawable(dot);
        int dotSize = DensityUtils.dp2px(activity, 10);
        ball.addView(markView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
        markView.setVisibility(markVisible ? View.VISIBLE : View.GONE);

        ball.setClickable(true);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCenter(activity);
            }
        });
        return ball;
    }

    private FrameLayout.LayoutParams buildLayoutParams(Context context) {
        int size = DensityUtils.dp2px(context, 44);
        int gravity = (direction == DIRECTION_RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
        int top = (int) (DensityUtils.getScreenHeight(context) * position);
        params.topMargin = Math.max(0, Math.min(top, DensityUtils.getScreenHeight(context) - size));
        return params;
    }

    /**
     * Runs view work on the main thread, whoever calls: at once there, else posted to the main looper.
     */
    private static void runOnMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    private void removeBall() {
        if (ballView != null && ballView.getParent() instanceof ViewGroup) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
        markView = null;
    }
}
