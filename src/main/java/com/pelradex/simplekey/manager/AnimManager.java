/*
 * Applies paired enter and exit animations: a screen slides in from the right, and on finishing it
 * slides back out to the right.
 */
package com.pelradex.simplekey.manager;

import android.app.Activity;

import com.pelradex.simplekey.R;

public class AnimManager {

    /**
     * 窗口从右侧进入的动画
     *
     * @param activity 执行的Activity
     */
    public static void startActivityRight(Activity activity) {
        // Call right after startActivity, because overridePendingTransition applies to the
        // transition that was just started.
        activity.overridePendingTransition(R.anim.window_in_from_right, R.anim.window_out_to_left);
    }

    /**
     * 窗口从右侧退出的动画
     *
     * @param activity 执行的Activity
     */
    public static void finishRight(Activity activity) {
        // Call right after finish() so these animations replace the default animation for that
        // transition.
        activity.overridePendingTransition(R.anim.window_in_from_left, R.anim.window_out_to_right);
    }

}
