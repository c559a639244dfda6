package com.pelradex.simplekey.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.ui.componentBuilder.NotificationBuilder;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

/**
 * The static isBack flag is shared by every activity and flipped once on each resume and each
 * stop, so it is true only when stops outnumber resumes, which is when the app has left the
 * foreground.
 */
public class BaseActivity extends AppCompatActivity {
    private static boolean isBack = true;

    protected ToastBuilder toast;
    private NotificationBuilder notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notice = new NotificationBuilder(this);
        toast = new ToastBuilder(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBack = !isBack;
        // Returning to any activity removes the notification shown on the way out.
        notice.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBack = !isBack;

        // The notification shows only on the stop that leaves the app in the background, and only
        // if the user setting allows it.
        if (isBack && SettingManager.getSetting().isShowNotice()) {
            notice.showNotification();
        }
    }

    public ToastBuilder getToast() {
        return toast;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
