/*
 * Asks through a SelectDialog with confirm and cancel buttons whether to restart the app. On
 * confirmation it closes the dialog and relaunches from SplashActivity in a fresh task.
 */
package com.pelradex.simplekey.util;

import android.app.Activity;
import android.content.Intent;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.splash.SplashActivity;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;

/**
 * 描述：重启应用工具
 */
public class RebootUtil {

    /**
     * 询问是否立即重启，确定后从启动页重新进入
     */
    public static void showReboot(Activity activity) {
        SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_reboot);
        builder.posResId = R.string.text_sure;
        builder.negResId = R.string.text_cancel;
        new SelectDialog(activity, builder) {
            @Override
            public void onPositive() {
                cancel();
                // SplashActivity reloads the records MainActivity needs; the old task is cleared.
                Intent intent = new Intent(activity, SplashActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they finish every
                // activity in the current task before the splash screen starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }.show();
    }
}
