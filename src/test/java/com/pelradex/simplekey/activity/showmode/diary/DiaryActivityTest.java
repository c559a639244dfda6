package com.pelradex.simplekey.activity.showmode.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.displayRecord.DisplayRecordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDialogs() { // the app keeps its last bottom dialogs in static fields, past this test's window
        ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    }

    @Test
    public void listsRecordsAsEntriesReloadsOnPullAndOpensRecord() {
        Record longTitle = AppDriver.addRecord("一二三四五六七八九十", "k2");
        AppDriver.addRecord("短", "a", "b");
        AppDriver.addRecord("single");
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        View entry = entry(diary, "一二三四五六七八");
        assertEquals("[一二三四五六七八, " + new SimpleDateFormat("MM-dd").format(longTitle.getCreateTime()) + ", "
                + new SimpleDateFormat("HH:mm").format(longTitle.getCreateTime()) + ", 一二三四五六七八九十, k2]", texts(entry).toString());
        assertEquals("[a, b]", texts(entry(diary, "短").findViewById(R.id.item_diary_content)).toString());
        assertEquals("[single]", texts(entry(diary, "single").findViewById(R.id.item_diary_content)).toString());

        AppDriver.addRecord("new");
        View refresh = diary.findViewById(R.id.diary_refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        entry(diary, "new").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisplayRecordDialog);
        ListView keys = ShadowDialog.getLatestDialog().findViewById(R.id.recordDiaLogShow_keyList);
        assertEquals(1, keys.getAdapter().getCount());
        assertEquals("new", keys.getAdapter().getItem(0));
    }

    private static View entry(DiaryActivity diary, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = diary.findViewById(R.id.diary_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.item_diary_title)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
