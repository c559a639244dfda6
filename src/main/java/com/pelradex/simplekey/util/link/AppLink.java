/*
 * Connects to a separate backup app by its package name. It can launch that app, and it sends it
 * data as a JSON string in an ordered broadcast limited to that package. The subclass supplies
 * overTime, which runs on the main thread when no receiver has set RESULT_OK within three seconds
 * of a send.
 */
package com.pelradex.simplekey.util.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

/**
 * 描述：与外挂备份应用的连接
 */
public abstract class AppLink {

    /**
     * 外挂备份应用的包名
     */
    private static final String PACKAGE_NAME = "com.pelradex.keylink";
    private static final String ACTION_DATA = PACKAGE_NAME + ".action.DATA";
    private static final String EXTRA_DATA = "data";
    /**
     * Milliseconds to wait after a send before checking whether the data was taken.
     */
    private static final long OVER_TIME = 3000;

    private Activity activity;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the result receiver and read by the timeout task. Both run on the main-looper
     * handler, so they never overlap.
     */
    private boolean taken;

    public AppLink(Activity activity) {
        this.activity = activity;
    }

    /**
     * 外部应用未在时限内接收数据
     */
    public abstract void overTime();

    /**
     * 启动外部应用
     *
     * @return 未安装时为false
     */
    public boolean launchApp() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        // A null launch intent means the package is not installed or has no launcher activity.
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * 以JSON发送数据，外部应用接收后把结果码设为RESULT_OK
     */
    public void sendMessage(LinkedData linkedData) {
        // Reset on each send so an earlier acceptance does not count for this one.
        taken = false;
        Intent intent = new Intent(ACTION_DATA);
        // setPackage limits delivery to receivers in the backup app.
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_DATA, JSON.toJSONString(linkedData));
        // This final receiver runs last with the code left by the backup app's receivers.
        // RESULT_CANCELED stays when none changes it or none receives the broadcast.
        activity.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getResultCode() == Activity.RESULT_OK) {
                    taken = true;
                }
            }
        }, handler, Activity.RESULT_CANCELED, null, null);
        // The timeout is measured from the send, not from delivery.
        handler.postDelayed(() -> {
            if (!taken) {
                overTime();
            }
        }, OVER_TIME);
    }
}
