/*
 * Abstract bottom dialog showing one record: its keys in a list, its creation and update times,
 * and buttons for history, browsing, editing and deleting. The constructor builds the view and its
 * listeners before onCreate runs. It also sums a row estimate over the keys, which onCreate turns
 * into the window height, and dismisses any previously constructed instance. Subclasses supply
 * onDeleted, which runs only after the user confirms deletion and the record has been removed from
 * the database.
 */
package com.pelradex.simplekey.ui.dialog.displayRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.edit.EditActivity;
import com.pelradex.simplekey.activity.edithistory.EditHistoryActivity;
import com.pelradex.simplekey.activity.showmode.browser.BrowserActivity;
import com.pelradex.simplekey.manager.TimeFormatManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class DisplayRecordDialog extends Dialog {

    private Activity activity;
    private View view;
    private Record record;
    private TimeFormatManager timeFormatManager;
    private List<String> listShow;
    private ListView keyListView;
    private KeyListAdapterShow adapter;

    /**
     * Estimated row count of the key list; the constructor fills it and onCreate reads it to size
     * the window.
     */
    private int length = 0;

    private static DisplayRecordDialog displayRecordDialog;

    public DisplayRecordDialog(Activity activity, Record record) {
        super(activity, R.style.tranDialog);
        this.activity = activity;
        this.record = record;
        init();
        setValue();
        setListener();
        // Each key counts as one row plus one per full 15 characters, using integer division: keys
        // of 10 and 32 characters give 1 + 3 = 4.
        for (String str : record.getKeyList()) {
            length = length + str.length() / 15 + 1;
        }
        // dismiss rather than cancel, so the older dialog's cancel listener does not fire.
        if(displayRecordDialog!=null){
            displayRecordDialog.dismiss();
            displayRecordDialog=null;
        }
        displayRecordDialog=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // 获取window的LayoutParams
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height fraction is 0.15 plus a tenth of the screen per row, capped at 0.9.
            // Length 4 gives 0.55, so a 2000 pixel tall screen gets 1100 pixels. Length 7 gives
            // 0.85, and 8 or more hits the cap.
            double k = 0.1 * length + 0.15;
            if (k > 0.9) {
                attributes.height = (int) (metrics.heightPixels * 0.9);
            } else {
                attributes.height = (int) (metrics.heightPixels * k);
            }
            window.setAttributes(attributes);
        }
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.bottomAnimation);
    }

    private void init() {
        // The adapter gets a copy, so later changes to the record's key list do not alter the rows
        // shown.
        listShow = new ArrayList<>(record.getKeyList());
        view = View.inflate(activity, R.layout.dialog_view_showrecord, null);
        keyListView = view.findViewById(R.id.recordDiaLogShow_keyList);
        adapter = new KeyListAdapterShow(activity, listShow);
        timeFormatManager = new TimeFormatManager(activity);
    }

    private void setValue() {
        keyListView.setAdapter(adapter);
        ((TextView) view.findViewById(R.id.recordDiaLogShow_createTime)).setText(timeFormatManager.getTimeString(record.getCreateTime()));
        // Equal creation and update times are shown as the no-modify text instead of a repeated
        // timestamp.
        if (record.getCreateTime().equals(record.getUpdateTime())) {
            ((TextView) view.findViewById(R.id.recordDiaLogShow_updateTime)).setText(R.string.text_no_modify);
        } else {
            ((TextView) view.findViewById(R.id.recordDiaLogShow_updateTime)).setText(timeFormatManager.getTimeString(record.getUpdateTime()));
        }
    }

    private void setListener() {
        // The history button leaves this dialog open; browser, edit and delete cancel it right
        // after their action.
        view.findViewById(R.id.recordDiaLogShow_button_history)
                .setOnClickListener(v -> pressHistoryButton());
        view.findViewById(R.id.recordDiaLogShow_button_browser)
                .setOnClickListener(view -> {
                    pressBrowserButton();
                    cancel();
                });
        view.findViewById(R.id.recordDiaLogShow_button_edit)
                .setOnClickListener(view -> {
                    pressEditButton();
                    cancel();
                });
        view.findViewById(R.id.recordDiaLogShow_button_delete)
                .setOnClickListener(view -> {
                    // pressDeleteButton only opens the confirmation dialog, so this dialog closes
                    // before the user answers.
                    pressDeleteButton();
                    cancel();
                });
        view.findViewById(R.id.recordDiaLogShow_operate)
                .setOnClickListener(v -> cancel());
        view.findViewById(R.id.inner_showDialog_content)
                .setOnClickListener(v -> cancel());
    }

    private void pressHistoryButton() {
        Intent intent = EditHistoryActivity.buildIntent(activity, record.getId());
        activity.startActivity(intent);
    }

    private void pressBrowserButton() {
        Intent intent = BrowserActivity.buildIntent(activity, record);
        activity.startActivity(intent);
    }

    private void pressEditButton() {
        Intent intent = EditActivity.buildIntent(activity, record.getId());
        activity.startActivity(intent);
    }

    private void pressDeleteButton() {
        SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_if_delete_record);
        builder.posResId = R.string.text_sure;
        builder.negResId = R.string.text_cancel;
        // Only onPositive is overridden, so deletion and onDeleted happen only on confirmation.
        // The database delete comes first, so the callback runs after the record is gone.
        new SelectDialog(activity, builder) {
            @Override
            public void onPositive() {
                RecordDBUtil.delRecord(record.getId());
                cancel();
                onDeleted();
            }
        }.show();
    }

    /**
     * 删除操作后的回调
     */
    public abstract void onDeleted();
}
