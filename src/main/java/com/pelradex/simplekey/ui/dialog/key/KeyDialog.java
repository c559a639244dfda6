/*
 * Shows a key string in a dialog that closes on an outside touch. Tapping its icon opens
 * SloganActivity with that key and closes the dialog. show sets the entry animation and fades the
 * text in.
 */
package com.pelradex.simplekey.ui.dialog.key;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.slogan.SloganActivity;

public class KeyDialog extends Dialog {

    private View view;
    private String key;

    public KeyDialog(Context context, String key) {
        super(context, R.style.defaultDialog);
        this.key = key;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_view_key, null);
        init();
        ((TextView)view.findViewById(R.id.KeyDialog_text)).setText(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        // The width is 85% of the screen width, truncated to an int.
        windowLayout.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
        windowLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayout);

        // This uses the key passed to the constructor, even if setText later replaced the
        // displayed text.
        findViewById(R.id.keyDialog_icon).setOnClickListener(view -> {
            Intent intent = SloganActivity.buildIntent(getContext(), key);
            getContext().startActivity(intent);
            cancel();
        });
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.topAnimation);
        int dur = getContext().getResources().getInteger(R.integer.animationDuration);
        // The text goes from transparent to opaque, starting after one animationDuration and
        // lasting another; with a duration of 300 it runs from 300 to 600 ms after show.
        ObjectAnimator trans = ObjectAnimator.ofFloat(findViewById(R.id.KeyDialog_text), "alpha", 0f, 1f);
        trans.setStartDelay(dur);
        trans.setDuration(dur);
        trans.start();
    }

    public void setText(String text) {
        ((TextView) view.findViewById(R.id.KeyDialog_text)).setText(text);
    }

    private void init() {
        setCanceledOnTouchOutside(true);
    }

}
