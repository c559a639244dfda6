/*
 * Shows one stored record for editing. It loads the record by the id passed in the intent, shows
 * its create and update times, and hosts an EditFragment that works on the record's key list. The
 * fragment reports back through a Handler: message 1 saves the record, then stores the edit
 * history on a background thread after cancelling add/remove pairs for the same key. Message 2
 * deletes the record, and both messages then close the page. Pressing back compares the in-memory
 * record with the database copy and offers to save, discard or stay. init must run before
 * setFragment, because the fragment is given the handler and the record's key list.
 */
package com.pelradex.simplekey.activity.edit;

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
import com.pelradex.simplekey.manager.AnimManager;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.DateFormatUtil;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改记录页面
 */
public class EditActivity extends BaseActivity {

    /**
     * Intent extra key shared by buildIntent and init; a missing extra reads as -1.
     */
    private static final String NAME_RECORDID = "recordId";

    /**
     * isUpdate compares this object against a fresh database read, so changes held here are not
     * stored until updateRecord runs.
     */
    private Record record;

    // 修改记录后的处理
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editrecord);
        init();
        if (record == null) {
            return;
        }
        setValue();
        setListener();

        // drawRecord and setFragment both dereference record, so they run after init has loaded
        // it, and not at all when there is none.
        drawRecord();
        setFragment();
    }

    private void init() {
        // -1 is the default when the extra is absent; it and an id with no stored record are
        // treated as invalid data, and onCreate then stops.
        int recordId = getIntent().getIntExtra(NAME_RECORDID, -1);
        if (recordId != -1) {
            record = RecordDBUtil.getRecordById(recordId);
        }
        if (record == null) {
            toast.buildText(R.string.toast_error_data).show();
            finish();
        }
        // msg.what selects the action: SAVE saves the edited record, DELETE deletes it, and any
        // other value is ignored. Returning false leaves the message unconsumed, so the Handler's
        // own handleMessage still runs.
        handler = new Handler(msg -> {
            switch (msg.what) {
                // 修改
                case EditFragment.SAVE:
                    RecordDBUtil.updateRecord(record);

                    // 修改的内容存放在message对象中
                    EditedChip editedChip = (EditedChip) msg.obj;
                    // A message with no EditedChip or no edit list still saves the record but
                    // records no history.
                    if (editedChip != null && editedChip.getEditedList() != null) {
                        // Ties the history entry to the record id read from the intent.
                        editedChip.setRecordId(recordId);

                        // 对编辑历史的重复项进行清除（重复即为，删除后添加或添加后删除的情况）
                        new Thread(() -> {
                            // 将变动的内容进行分类，添加和删除
                            List<EditedChip.Edited> adds = new ArrayList<>();
                            List<EditedChip.Edited> removes = new ArrayList<>();
                            for (EditedChip.Edited edited : editedChip.getEditedList()) {
                                // TYPE_ADD marks an added key; every other type is treated as
                                // a removal.
                                if (edited.getType() == EditedChip.TYPE_ADD) {
                                    adds.add(edited);
                                } else {
                                    removes.add(edited);
                                }
                            }
                            // Example: edits [add a, remove a, add b] split into adds [a, b] and
                            // removes [a]. Remove a matches add a, and both are dropped from the
                            // chip, leaving [add b] to be saved. The break makes each removal
                            // cancel only the first add with the same key.
                            if (removes.size() > 0 && adds.size() > 0) {
                                for (int i = 0; i < removes.size(); i++) {
                                    EditedChip.Edited r = removes.get(i);
                                    for (int j = 0; j < adds.size(); j++) {
                                        if (r.getKey().equals(adds.get(j).getKey())) {
                                            editedChip.getEditedList().remove(r);
                                            editedChip.getEditedList().remove(adds.remove(j));
                                            break;
                                        }
                                    }
                                }
                            }

                            // 如果编辑列表没有因为重复内容被全部清空，就保存它
                            if (editedChip.getEditedList().size() > 0) {
                                EditedDBUtil.addEditedChip(editedChip);
                            }
                        }).start();
                    }
                    // finish runs at once on the main thread, while the history thread keeps
                    // running after the page closes.
                    finish();
                    break;
                // 删除
                case EditFragment.DELETE:
                    RecordDBUtil.delRecord(record.getId());
                    finish();
                    break;
            }
            return false;
        });
    }

    /**
     * 设置其中的页面列表
     */
    private void setFragment() {
        // 设置内容块
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment gets the handler so it can post message 1 or 2 back to this activity.
        transaction.replace(R.id.editRecord_content, new EditFragment(EditActivity.this, handler, record.getKeyList()));

        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only when the record differs from its stored version. The cancel
        // button has no override here, so it does not finish the page.
        if (isUpdate(record)) {
            SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_save_exit);
            builder.posResId = R.string.text_save_exit;
            builder.neuResId = R.string.text_exit;
            builder.negResId = R.string.text_cancel;
            new SelectDialog(this, builder) {

                @Override
                public void onPositive() {
                    saveRecord(record);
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

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the handler and the dialog, goes through this override, so
        // AnimManager.finishRight is applied after every close.
        AnimManager.finishRight(this);
    }

    /**
     * 保存记录为本地数据
     *
     * @param record 待保存的记录
     */
    private void saveRecord(Record record) {
        // Rechecks against the database so an unchanged record is not rewritten.
        if (isUpdate(record)) {
            RecordDBUtil.updateRecord(record);
        }
    }

    /**
     * 与本地比较，判断是否有修改
     *
     * @param record 记录
     */
    private boolean isUpdate(Record record) {
        Record dbRecord = RecordDBUtil.getRecordById(record.getId());
        // Reads the stored record afresh by id and reports a change unless the key strings match.
        return !record.getKeyString().equals(dbRecord.getKeyString());
    }

    private void setListener() {
    }

    private void setValue() {
    }

    /**
     * 绘制记录的标签
     */
    private void drawRecord() {
        ((TextView) findViewById(R.id.editRecord_createTime)).setText(DateFormatUtil.getDateString(record.getCreateTime()));
        // Equal create and update times mean the record was never modified, so a fixed text
        // replaces the update date.
        if (record.getCreateTime().equals(record.getUpdateTime())) {
            ((TextView) findViewById(R.id.editRecord_updateTime)).setText(R.string.text_no_modify);
        } else {
            ((TextView) findViewById(R.id.editRecord_updateTime)).setText(DateFormatUtil.getDateString(record.getUpdateTime()));
        }
    }

    /**
     * 构建意图
     *
     * @param context 上下文
     * @param id      记录ID
     */
    public static Intent buildIntent(Context context, int id) {
        Intent intent = new Intent();
        intent.setClass(context, EditActivity.class);
        intent.putExtra(NAME_RECORDID, id);
        return intent;
    }
}
