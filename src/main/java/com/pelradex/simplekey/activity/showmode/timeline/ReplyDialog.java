/*
 * Bottom dialog that lets the user append a reply to a record. The title shows the record's first
 * key. Submitting non-empty text by Enter or the send button appends it to the record's key list,
 * writes the record back through RecordDBUtil and cancels the dialog, which callers can hook by
 * overriding cancel.
 */
package com.pelradex.simplekey.activity.showmode.timeline;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.InputMethodUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

/**
 * 描述：回复框对话框
 */
public class ReplyDialog extends Dialog {

    private Context context;
    private View view;
    private Record record;

    public ReplyDialog(Context context, Record record) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.record = record;
        // Inflated in the constructor so both onCreate and show can look up views in it.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_view_reply, null);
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

        // Needs the record to hold at least one key.
        String title = record.getKeyList().get(0);
        ((TextView) view.findViewById(R.id.replyDialog_title)).setText(title);
        EditText editText = view.findViewById(R.id.replyDialog_input);
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down is acted on, so one press doesn't save twice; Enter is consumed even
            // when the text is empty.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String value = editText.getText().toString();
                if (!value.equals("")) {
                    saveKey(value);
                    cancel();
                }
                return true;
            }
            return false;
        });
        findViewById(R.id.replyDialog_send).setOnClickListener(v -> {
            String value = editText.getText().toString();
            if (!value.equals("")) {
                saveKey(value);
                cancel();
            }
        });
    }

    private void saveKey(String s) {
        // Changes the caller's record in place before saving, so lists holding it see the new
        // reply without a reload.
        record.getKeyList().add(s);
        RecordDBUtil.updateRecord(record);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.bottomAnimation);
        // Focus and the keyboard are requested 100 ms after showing, once the dialog window is up.
        new Handler().postDelayed(() -> {
            view.findViewById(R.id.replyDialog_input).requestFocus();
            InputMethodUtil.showInputMethod(this.context, view.findViewById(R.id.replyDialog_input));
        }, 100);
    }
}
