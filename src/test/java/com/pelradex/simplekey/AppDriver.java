package com.pelradex.simplekey;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.splash.SplashActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;
import com.pelradex.simplekey.util.RecycleDBUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Test helpers: a known database state set through the app's own DB classes, and the app's start. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Empties records, recycle bin and edit history. */
    public static void resetDatabase() {
        for (Record record : RecordDBUtil.getAllRecord()) {
            RecordDBUtil.delRecord(record.getId());
        }
        RecycleDBUtil.deleteAll();
        EditedDBUtil.deleteAll();
    }

    private static long lastCreateTime;

    /**
     * Stores a record with the given keys through RecordDBUtil and returns it with its id; each gets
     * its own create time, so the newest-first order of records added one after another is fixed.
     */
    public static Record addRecord(String... keys) {
        lastCreateTime = Math.max(System.currentTimeMillis(), lastCreateTime + 1);
        return addRecordAt(lastCreateTime, keys);
    }

    /** Stores a record with the given keys, created and updated at the given time, and returns it with its id. */
    public static Record addRecordAt(long time, String... keys) {
        Record record = new Record();
        record.setKeyList(new ArrayList<>(Arrays.asList(keys)));
        record.setCreateTime(time);
        record.setUpdateTime(time);
        RecordDBUtil.addRecord(record);
        return record;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, giving worker threads time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
    }

    /**
     * Starts the created service with its intent as the system does, checking that it asks not to
     * be restarted, with a null intent, once its process is killed.
     */
    public static <T extends Service> ServiceController<T> start(ServiceController<T> service, int startId) {
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(service.getIntent(), 0, startId));
        return service;
    }

    /** The next activity that this one started, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app from its launcher activity and returns the main screen that SplashActivity opens. */
    public static MainActivity startApp() {
        return startAppScreen().get();
    }

    /** As startApp, with the main screen's controller, to take it through its lifecycle. */
    public static ActivityController<MainActivity> startAppScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
    }

    /** Presses the main screen's menu handle, slides to the item and lifts there, as a user does. */
    public static void slideMenuTo(MainActivity main, int itemId) {
        View handle = main.findViewById(R.id.main_menu), item = main.findViewById(itemId);
        int[] at = new int[2];
        long t = SystemClock.uptimeMillis();
        handle.getLocationOnScreen(at);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        item.getLocationOnScreen(at);
        float y = at[1] + item.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + 5, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + 5, y, 0));
    }

    /** Swipes the list's row at the position sideways across the list. */
    public static void swipe(RecyclerView list, int position) {
        gesture(list, position, 0, list.getWidth(), 0);
    }

    /** Long-presses the list's row at the position and drags it down past the next row. */
    public static void dragDown(RecyclerView list, int position) {
        gesture(list, position, 1000, 0, 1.3f);
    }

    // A finger on the row, held for hold ms, moved in steps by dx and by dyRows row heights, lifted.
    private static void gesture(RecyclerView list, int position, long hold, float dx, float dyRows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getY() + row.getHeight() / 2f;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        looper.idleFor(Duration.ofMillis(hold));
        for (int i = 1; i <= 20; i++) {
            looper.idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i < 20 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, 10 + dx * i / 20, y + dyRows * row.getHeight() * i / 20, 0));
        }
        looper.idleFor(Duration.ofMillis(1000));
    }

    /** Pulls the view down from y 50 to toY in steps of 20 px, stepMs apart, and lets go. */
    public static void pullDown(View view, int toY, int stepMs) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= toY; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += stepMs, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMs, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Presses Enter in the input and runs what that posts. */
    public static void enter(EditText input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the input and presses Enter. */
    public static void type(EditText input, String text) {
        input.setText(text);
        enter(input);
    }

    /** Clicks the view with the id in the dialog showing last. */
    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Text of the view with the id in the dialog showing last. */
    public static String dialogText(int id) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The options menu the action bar holds, as the user opens it. */
    public static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** Texts of all TextViews in the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The items a list's adapter holds, as strings. */
    public static List<String> items(ListView listView) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            items.add(String.valueOf(listView.getAdapter().getItem(i)));
        }
        return items;
    }

    /** The first view in the tree, depth first, that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
