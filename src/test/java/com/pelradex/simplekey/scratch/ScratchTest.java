package com.pelradex.simplekey.scratch;

import android.app.Dialog;
import android.widget.ListView;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() {
        AppDriver.resetDatabase();
        Record gone = AppDriver.addRecord("gone", "x");
        MainActivity main = AppDriver.startApp();
        RecyclerView grid = main.findViewById(R.id.main_recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DLG " + d + " " + d.isShowing());
        ListView lv = d.findViewById(R.id.recordDiaLogShow_keyList);
        System.out.println("LV " + lv.getWidth() + "x" + lv.getHeight() + " children " + lv.getChildCount() + " count " + lv.getCount()+ " root " + d.getWindow().getDecorView().getWidth()+"x"+d.getWindow().getDecorView().getHeight());
        d.findViewById(R.id.recordDiaLogShow_button_delete).performClick();
        Dialog s = ShadowDialog.getLatestDialog();
        System.out.println("SEL " + s + " " + s.isShowing());
        boolean r = s.findViewById(R.id.messageDialog_positive).performClick();
        System.out.println("AFTER " + gone.getId() + " " + com.pelradex.simplekey.util.RecordDBUtil.getRecordById(gone.getId()) + " " + com.pelradex.simplekey.util.RecycleDBUtil.getRecordById(gone.getId())+ com.pelradex.simplekey.util.RecordDBUtil.getAllRecord());
        System.out.println("CLICK " + r + " " + s.findViewById(R.id.messageDialog_positive).getVisibility());
    }
}
