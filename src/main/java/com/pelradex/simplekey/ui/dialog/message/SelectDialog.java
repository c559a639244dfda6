/*
 * Shows a message from a string resource with up to three buttons, each of which reaches an
 * overridable handler that by default only cancels. The constructor fills in the text from the
 * MessageBuilder. onCreate sizes the window, wires the buttons and registers a show listener that
 * fades in the button area. show sets the top entry animation.
 */
package com.pelradex.simplekey.ui.dialog.message;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelradex.simplekey.R;

public class SelectDialog extends Dialog {

    /**
     * The message id must be passed to the constructor and can't be changed later; a button id
     * left at 0 hides that button.
     */
    public static class MessageBuilder {

        private int messageResId;
        public int posResId = 0;
        public int neuResId = 0;
        public int negResId = 0;

        public MessageBuilder(int messageResId) {
            this.messageResId = messageResId;
        }
    }

    private View view;
    private Context context;

    public SelectDialog(Context context, MessageBuilder builder) {
        super(context, R.style.defaultDialog);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_select_message, null);
        ((TextView) view.findViewById(R.id.messageDialog_text)).setText(builder.messageResId);
        if (builder.posResId == 0) {
            // INVISIBLE keeps the button's space in the layout.
            view.findViewById(R.id.messageDialog_positive).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.messageDialog_positive)).setText(builder.posResId);
        }
        if (builder.neuResId == 0) {
            view.findViewById(R.id.messageDialog_neutrality).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.messageDialog_neutrality)).setText(builder.neuResId);
        }
        if (builder.negResId == 0) {
            view.findViewById(R.id.messageDialog_negative).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.messageDialog_negative)).setText(builder.negResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        windowLayout.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.86);
        windowLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayout);

        view.findViewById(R.id.messageDialog_positive).setOnClickListener(view -> onPositive());
        view.findViewById(R.id.messageDialog_negative).setOnClickListener(view -> onNegative());
        view.findViewById(R.id.messageDialog_neutrality).setOnClickListener(view -> onNeutrality());
        // This is registered in onCreate, which runs during the first show(), so the fade plays on
        // that show and on every later one.
        setOnShowListener(dialog -> {
            ObjectAnimator trans = ObjectAnimator.ofFloat(findViewById(R.id.messageDialog_operate),
                    "alpha", 0f, 1f);
            // The fade starts after half of animationDuration and takes 400 ms; with a duration of
            // 300 it runs from 150 to 550 ms.
            trans.setStartDelay(context.getResources().getInteger(R.integer.animationDuration) / 2);
            trans.setDuration(400);
            trans.start();
        });
    }

    /**
     * Override these to act on the choice. Because this class never calls setCancelable, Back also
     * cancels the dialog without reaching any of them.
     */
    public void onPositive() {
        cancel();
    }

    public void onNeutrality() {
        cancel();
    }

    public void onNegative() {
        cancel();
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.topAnimation);
    }
}
