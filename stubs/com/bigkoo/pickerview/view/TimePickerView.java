// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry here serves:
// shows the platform's DatePickerDialog and hands the chosen day to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final DatePickerDialog dialog;
    private final int submitColor;
    private final int cancelColor;
    private final int titleBgColor;

    public TimePickerView(Context context, OnTimeSelectListener listener, int submitColor, int cancelColor, int titleBgColor) {
        Calendar now = Calendar.getInstance();
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.titleBgColor = titleBgColor;
        dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            // This stub hands the listener the DatePicker, whereas the library passes the view
            // given to show(View), which stays null after a plain show().
            listener.onTimeSelect(picked.getTime(), picker);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
        View submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        ((View) submit.getParent()).setBackgroundColor(titleBgColor);
    }
}
