/*
 * Bottom sheet dialog holding one text message and a close button. The content view is inflated in
 * the constructor, so setMessage and textLayout work before show. onCreate attaches the view, pins
 * the window full width to the bottom and wires the button to cancel.
 */
package com.pelradex.simplekey.ui.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelradex.simplekey.R;

/**
 * 底部信息提示框
 * <p>
 * Bottom dialog showing one message; only the latest instance is kept open.
 */
public class MessageDialog extends Dialog {

    private View view;
    private TextView textView;

    /**
     * Holds the most recently constructed dialog so the next constructor can cancel it before
     * taking its place.
     */
    private static MessageDialog dialog;

    public MessageDialog(Context context) {
        super(context, R.style.BottomDialog);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_message, null);
        textView = view.findViewById(R.id.dialog_message_text);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = this;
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
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        // findViewById finds the button only because setContentView above has attached the
        // inflated view.
        findViewById(R.id.dialog_message_button).setOnClickListener(v -> cancel());
    }

    public void setMessage(String message) {
        textView.setText(message);
    }

    public void setMessage(int resId) {
        textView.setText(resId);
    }

    /**
     * true aligns the message to the left, false centers it.
     */
    public void textLayout(boolean left) {
        if (left) {
            textView.setGravity(Gravity.LEFT);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), which has already run onCreate and set up the window.
        getWindow().setWindowAnimations(R.style.bottomAnimation);
    }
}
