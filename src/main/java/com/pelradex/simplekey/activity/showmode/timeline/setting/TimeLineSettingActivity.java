/*
 * Lets the user edit one line of names held by NicknameManager, preview it and read instructions,
 * then stores it when the back key is pressed. onCreate runs init, setValue and setListener in
 * that order, because setValue and the listeners use the EditText and the manager that init
 * creates. The text goes back to the manager exactly as typed.
 */
package com.pelradex.simplekey.activity.showmode.timeline.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.manager.AnimManager;
import com.pelradex.simplekey.manager.NicknameManager;
import com.pelradex.simplekey.ui.dialog.bottom.MessageDialog;

/**
 * 时间轴名称设置
 */
public class TimeLineSettingActivity extends BaseActivity {

    private EditText editText;
    private NicknameManager nicknameManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_setting);
        init();
        setValue();
        setListener();
    }

    /**
     * 初始化组件
     */
    private void init() {
        editText = findViewById(R.id.timeLine_setting_nameConfig_input);
        nicknameManager = new NicknameManager(this);
    }

    /**
     * 赋值
     */
    private void setValue() {
        editText.setText(nicknameManager.getNamesString());
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Consumes Enter key-down events so the EditText does not handle them further; every other
        // key returns false and passes through.
        editText.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        findViewById(R.id.timeLine_setting_preview).setOnClickListener(v -> {
            // An empty field shows a toast instead of an empty dialog; otherwise each semicolon
            // becomes a line break, so "a;b" previews as two lines, a and b.
            if (editText.length() == 0) {
                toast.buildText(R.string.text_no_more).show();
            } else {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(editText.getText().toString().replace(";", "\n"));
                messageDialog.show();
            }
        });
        findViewById(R.id.timeLine_setting_instruction).setOnClickListener(v -> {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.textLayout(true);
            messageDialog.setMessage(R.string.text_time_line_instruction);
            messageDialog.show();
        });
    }

    @Override
    public void onBackPressed() {
        // Saving happens before super.onBackPressed() so the text is stored before the activity
        // finishes; no other path in this class calls saveNickname.
        saveNickname();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        AnimManager.finishRight(this);
    }

    /**
     * 保存名称配置信息
     */
    private void saveNickname() {
        nicknameManager.saveNicknameString(editText.getText().toString());
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, TimeLineSettingActivity.class);
    }
}
