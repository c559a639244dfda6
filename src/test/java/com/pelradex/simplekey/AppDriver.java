package com.pelradex.simplekey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelradex.simplekey.activity.main.MainActivity;
import com.pelradex.simplekey.activity.splash.SplashActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;
import com.pelradex.simplekey.util.RecycleDBUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
        Record record = new Record();
        record.setKeyList(new ArrayList<>(Arrays.asList(keys)));
        lastCreateTime = Math.max(System.currentTimeMillis(), lastCreateTime + 1);
        record.setCreateTime(lastCreateTime);
        record.setUpdateTime(lastCreateTime);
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

    /** The next activity that this one started, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app from its launcher activity and returns the main screen that SplashActivity opens. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
    }
}
