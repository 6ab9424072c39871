package com.dorvolin.sdk.module.usercenter.floatball;

/**
 * The float ball that opens the user center.
 */
public class FloatBallManager {
    private static volatile FloatBallManager instance;

    /**
     * Whether the ball may sit in the display cutout, so windows lay out into it too.
     */
    private boolean outsideTouchable;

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
}
