/*
 * Bottom-anchored, full-width dialog that lists display modes. Tapping an entry starts the
 * matching activity from the host activity and dismisses the dialog. The layout is inflated once
 * in the constructor and attached in onCreate. onCreate also binds four click handlers, one per
 * mode view id.
 */
package com.pelradex.simplekey.ui.dialog.showmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.showmode.cycle.CycleKeyActivity;
import com.pelradex.simplekey.activity.showmode.diary.DiaryActivity;
import com.pelradex.simplekey.activity.showmode.tagmode.TagModeActivity;
import com.pelradex.simplekey.activity.showmode.timeline.TimeLineActivity;

/**
 * 描述：展示模式选择对话框
 */
public class ShowModeDialog extends Dialog {

    private Activity activity;
    private View view;

    public ShowModeDialog(Activity activity) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_mode, null);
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

        // Each id must exist in dialog_show_mode. Otherwise findViewById returns null and binding
        // its listener throws.
        setMode(R.id.showModeDialog_timeLine, TimeLineActivity.class);
        setMode(R.id.showModeDialog_cycle, CycleKeyActivity.class);
        setMode(R.id.showModeDialog_diary, DiaryActivity.class);
        setMode(R.id.showModeDialog_tagMode, TagModeActivity.class);
    }

    /**
     * 点击条目打开对应的展示模式并关闭对话框
     */
    private void setMode(int id, Class<? extends Activity> cls) {
        // The lambda captures cls, so each entry launches only its own activity.
        view.findViewById(id).setOnClickListener(v -> {
            // The activity is started before dismiss, so the intent goes out while the dialog is
            // still attached.
            activity.startActivity(new Intent(activity, cls));
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        // Applies the bottomAnimation style to this dialog's window each time it is shown.
        getWindow().setWindowAnimations(R.style.bottomAnimation);
    }
}
