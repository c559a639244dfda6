/*
 * Shows a full-width bottom sheet with a message and buttons that either open a given folder
 * through FileManager or close the sheet. A static field remembers the newest instance, so
 * building a new one cancels the previous one.
 */
package com.pelradex.simplekey.ui.dialog.openDir;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.FileManager;

public class OpenDirDialog extends Dialog {

    private Activity activity;
    private TextView textView;
    private View view;
    private String dirPath;

    /**
     * This is set only in the constructor and is not cleared when that dialog is dismissed.
     */
    private static OpenDirDialog dialog;

    public OpenDirDialog(Activity activity, String dirPath) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_open_dir, null);
        textView = view.findViewById(R.id.dialog_openDir_message);

        // The earlier dialog is cancelled before this one takes its place, so two of these aren't
        // left showing at once.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = this;
        this.dirPath = dirPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
            WindowManager.LayoutParams windowLayout = window.getAttributes(); //获取window的LayoutParams
            windowLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowLayout);
        }
        // Opening the folder leaves the dialog open; only the cancel button closes it here.
        findViewById(R.id.dialog_openDir_open).setOnClickListener(view -> {
            FileManager fileManager = new FileManager(activity);
            fileManager.openAssignFolder(dirPath);
        });
        findViewById(R.id.dialog_openDir_cancel).setOnClickListener(view -> cancel());
    }

    /**
     * textView comes from the view inflated in the constructor, so the message can be set before
     * or after show.
     */
    public void setMessage(String message) {
        textView.setText(message);
    }

    public void setMessage(int resId) {
        textView.setText(resId);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.bottomAnimation);
    }

}
