/*
 * Loads all records on a background thread, then opens MainActivity with them and closes itself.
 * SettingManager.init runs first, on the main thread; the Handler created in onCreate posts toMain
 * back to the main thread 100 ms after loading ends.
 */
package com.pelradex.simplekey.activity.splash;

import android.os.Bundle;
import android.os.Handler;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;

/**
 * description: 启动页面
 * <ul>
 * <li>处理软件启动流程
 * <li>获取资源
 * </ul>
 */
public class SplashActivity extends BaseActivity {

    private ArrayList<Record> recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Handler handler = new Handler();
        SettingManager.init(this);
        new Thread(() -> {
            getRecordList();
            handler.postDelayed(this::toMain,100);
        }).start();
    }

    /**
     * 获取数据库中数据
     */
    private void getRecordList() {
        // The cast requires getAllRecord to return an ArrayList; any other List type throws
        // ClassCastException.
        recordList = (ArrayList<Record>) RecordDBUtil.getAllRecord();
    }

    private void toMain() {
        startActivity(MainActivity.buildIntent(this, recordList));
        overridePendingTransition(R.anim.window_in_alpha, R.anim.window_out_alpha);
        // Finishing removes the splash from the back stack, so going back from MainActivity does
        // not return here.
        finish();
    }
}
