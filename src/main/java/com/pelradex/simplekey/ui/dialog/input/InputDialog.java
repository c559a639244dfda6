/*
 * Shows a non-cancelable text-entry dialog whose title and up to three buttons come from a
 * MessageBuilder, and passes the typed text to onPositive, onNeutrality or onNegative. The
 * constructor inflates the layout and applies the builder. onCreate sizes the window and wires the
 * buttons and the Enter key. show then focuses the input and raises the soft keyboard. Each
 * handler only cancels, so a subclass overrides them to use the text.
 */
package com.pelradex.simplekey.ui.dialog.input;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelradex.simplekey.R;

import lombok.Data;

public class InputDialog extends Dialog {

    /**
     * Plain settings holder: a resource id left at 0 hides the matching button, and a non-null
     * title takes precedence over titleResId.
     */
    @Data
    public static class MessageBuilder {

        public int titleResId = 0;
        public String title = null;
        public int posButtonResId = 0;
        public int neuButtonResId = 0;
        public int negButtonResId = 0;

    }

    private View view;
    private Context context;
    private EditText inputView;

    public InputDialog(Context context, MessageBuilder builder) {
        super(context, R.style.defaultDialog);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_view_input, null);
        inputView = view.findViewById(R.id.inputDialog_input);
        // If neither title nor titleResId is set, the layout's own title text stays.
        if (builder.title != null) {
            ((TextView) view.findViewById(R.id.inputDialog_title)).setText(builder.title);
        } else if (builder.titleResId != 0) {
            ((TextView) view.findViewById(R.id.inputDialog_title)).setText(builder.titleResId);
        }
        if (builder.posButtonResId != 0) {
            ((TextView) view.findViewById(R.id.inputDialog_positive)).setText(builder.posButtonResId);
        } else {
            // INVISIBLE rather than GONE, so a hidden button keeps its space and the other buttons
            // don't shift.
            view.findViewById(R.id.inputDialog_positive).setVisibility(View.INVISIBLE);
        }
        if (builder.neuButtonResId != 0) {
            ((TextView) view.findViewById(R.id.inputDialog_neutrality)).setText(builder.neuButtonResId);
        } else {
            view.findViewById(R.id.inputDialog_neutrality).setVisibility(View.INVISIBLE);
        }
        if (builder.negButtonResId != 0) {
            ((TextView) view.findViewById(R.id.inputDialog_negative)).setText(builder.negButtonResId);
        } else {
            view.findViewById(R.id.inputDialog_negative).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        // The width is 86% of the screen width, truncated to an int: on a 1080-pixel-wide display,
        // 1080 × 0.86 = 928.8, which gives 928.
        windowLayout.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.86);
        windowLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayout);
        // Back and outside touches don't close the dialog; only the buttons or Enter lead to
        // cancel().
        setCancelable(false);

        view.findViewById(R.id.inputDialog_positive).setOnClickListener(view -> onPositive(inputView.getText().toString()));
        view.findViewById(R.id.inputDialog_negative).setOnClickListener(view -> onNegative(inputView.getText().toString()));
        view.findViewById(R.id.inputDialog_neutrality).setOnClickListener(view -> onNeutrality(inputView.getText().toString()));
        inputView.setOnKeyListener((v, keyCode, event) -> {
            // Enter is consumed even when the field is empty, so Enter never submits empty input,
            // while the positive button still passes an empty string.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Editable editable = inputView.getText();
                if (editable.length() > 0) {
                    onPositive(editable.toString());
                }
                return true;
            }
            return false;
        });
    }

    public void onPositive(String input) {
        cancel();
    }

    public void onNeutrality(String input) {
        cancel();
    }

    public void onNegative(String input) {
        cancel();
    }

    @Override
    public void show() {
        super.show();
        // Focus and the keyboard are requested 100 ms later on the calling thread's looper, after
        // the window has been shown; showSoftInput needs the input view to already hold focus.
        new Handler().postDelayed(() -> {
            inputView.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputView, 0);
        }, 100);
    }
}
