/*
 * Asks the system input method service to show the soft keyboard for a given view.
 */
package com.pelradex.simplekey.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * 显示输入法
     */
    public static void showInputMethod(Context context, View view) {
        // getSystemService returns Object, so the cast to InputMethodManager is required.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
//        启动输入法
        inputMethodManager.showSoftInput(view, 0);
    }
}
