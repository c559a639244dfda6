/*
 * Builds one short toast at a time from a string or string resource. Callers chain buildText, then
 * show, and show does nothing until some text has been built.
 */
package com.pelradex.simplekey.ui.componentBuilder;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：Toast构建器，先buildText再show
 */
public class ToastBuilder {

    private Context context;
    /**
     * Holds the last toast built, so the next buildText can cancel it.
     */
    private Toast toast;

    public ToastBuilder(Context context) {
        this.context = context;
    }

    public ToastBuilder buildText(int resId) {
        return buildText(context.getString(resId));
    }

    public ToastBuilder buildText(String text) {
        // A new text replaces the toast still showing from this builder.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
