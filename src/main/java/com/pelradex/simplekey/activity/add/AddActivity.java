/*
 * Creates a new record from an editing screen. A fresh Record with an empty key list is built
 * first and optionally seeded with a key passed in the starting intent. It is then handed, with a
 * Handler, to an EditFragment, which reports back through that handler: its SAVE and DELETE
 * messages write or remove the record through RecordDBUtil and close the activity. Back presses go
 * through back(), which asks before leaving a record that already has keys.
 */
package com.pelradex.simplekey.activity.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.fragment.edit.EditFragment;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.DateFormatUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * 添加(修改)内容
 */
public class AddActivity extends BaseActivity {

    /**
     * Extra name used by both buildIntent and setValue, so the key written by one is the key read
     * by the other.
     */
    private static final String PRE_KEY = "preKey";

    /*
        允许使用的变量
     */
    private Record record;
    private Handler handler;

    /**
     * init must run before setValue and setFragment, because both use the record and the handler
     * that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrecord);

        init();

        setValue();
        setFragment();

        setListener();
    }

    @SuppressLint({"HandlerLeak", "InflateParams"})
    private void init() {
        record = new Record();
        record.setKeyList(new ArrayList<>());

        // Returning false leaves the message unclaimed; codes other than SAVE and DELETE are
        // ignored.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case EditFragment.SAVE:     // 保存并退出
                    savedRecord(record);
                    finish();
                    break;
                case EditFragment.DELETE:     // 删除并退出
                    RecordDBUtil.delRecord(record.getId());
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    private void setFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment receives the handler and the record's key list; replace drops any fragment
        // already in the container.
        transaction.replace(R.id.addTag_content, new EditFragment(this, handler, record.getKeyList()));
        transaction.commit();
    }

    private void setListener() {
    }

    private void setValue() {
        ((TextView) findViewById(R.id.addRecord_createTime)).setText(DateFormatUtil.getDateString(new Timestamp(new Date().getTime())));

        // An intent built with a null preKey yields null here, so the record then starts with no
        // keys.
        final String preKey = getIntent().getStringExtra(PRE_KEY);
        if (preKey != null) {
            record.addKey(preKey);
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 保存Record
     *
     * @param record 待保存的record
     */
    public void savedRecord(Record record) {
        RecordDBUtil.addRecord(record);
    }

    /**
     * 退出活动前弹出对话框
     */
    private void back() {
        // Only a record with at least one key brings up the prompt. The positive button saves and
        // closes, and the neutral one closes without saving. The negative button gets no override
        // here.
        if (record.getKeyList().size() > 0) {
            SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_data_not_save);
            builder.posResId = R.string.text_save_exit;
            builder.neuResId = R.string.text_exit;
            builder.negResId = R.string.text_cancel;
            new SelectDialog(this, builder) {
                @Override
                public void onPositive() {
                    savedRecord(record);
                    cancel();
                    finish();
                }

                @Override
                public void onNeutrality() {
                    cancel();
                    finish();
                }
            }.show();
        } else {
            finish();
        }
    }

    public static Intent buildIntent(Context context, String preKey) {
        Intent intent = new Intent(context, AddActivity.class);
        intent.putExtra(PRE_KEY, preKey);
        return intent;
    }
}
