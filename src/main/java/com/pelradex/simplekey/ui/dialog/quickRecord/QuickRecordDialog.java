/*
 * Bottom-anchored, full-width dialog with one text field that turns a non-empty entry into a new
 * record holding that single key. The send button or the input's editor action triggers the save.
 * It writes through RecordDBUtil, passes the record to the subclass's afterSave, then cancels the
 * dialog. Showing it sets the slide animation, and 100 ms later it focuses the input and raises
 * the keyboard.
 */
package com.pelradex.simplekey.ui.dialog.quickRecord;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.InputMethodUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;

/**
 * 描述：快速记录对话框，输入一个关键词直接保存为新记录
 */
public abstract class QuickRecordDialog extends Dialog {

    private Activity activity;
    private View view;
    private EditText editText;

    public QuickRecordDialog(Activity activity) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        // Inflated in the constructor, so editText exists before onCreate attaches the view.
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_quick_record, null);
        editText = view.findViewById(R.id.quickRecordDialog_input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Covers both the hardware Enter key (down and up, saved once on down) and the IME action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the action, so the ACTION_UP half triggers nothing further.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                save();
            }
            return true;
        });
        view.findViewById(R.id.quickRecordDialog_send).setOnClickListener(v -> save());
    }

    /**
     * 保存输入的关键词，空输入时保持打开
     */
    private void save() {
        String value = editText.getText().toString();
        // Only an exactly empty string is rejected; whitespace-only input is still saved as a key.
        if (value.equals("")) {
            return;
        }
        Record record = new Record();
        record.setKeyList(new ArrayList<>());
        record.getKeyList().add(value);
        // No create time yet, so addRecord stamps both times and sets the new id.
        RecordDBUtil.addRecord(record);
        // afterSave runs before cancel, while the dialog is still showing.
        afterSave(record);
        cancel();
    }

    /**
     * 保存之后的回调
     *
     * @param record 新保存的记录
     */
    public abstract void afterSave(Record record);

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.bottomAnimation);
        // The focus and keyboard request run 100 ms after show returns, on the calling thread's
        // looper, not inside show.
        new Handler().postDelayed(() -> {
            editText.requestFocus();
            InputMethodUtil.showInputMethod(activity, editText);
        }, 100);
    }
}
