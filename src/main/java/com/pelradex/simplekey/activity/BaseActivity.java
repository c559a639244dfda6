package com.pelradex.simplekey.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.ui.componentBuilder.NotificationBuilder;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

/**
 * The static count of started activities is shared by every activity, raised on each start and
 * lowered on each stop, so it falls to zero only when the app has left the foreground.
 */
public class BaseActivity extends AppCompatActivity {
    private static int startedCount = 0;

    protected ToastBuilder toast;
    private NotificationBuilder notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notice = new NotificationBuilder(this);
        toast = new ToastBuilder(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to any activity removes the notification shown on the way out.
        notice.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;

        // The notification shows only on the stop that leaves the app in the background, not on
        // the stop of a rotation, and only if the user setting allows it.
        if (startedCount == 0 && !isChangingConfigurations() && SettingManager.getSetting().isShowNotice()) {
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
