package com.pelradex.simplekey.activity.showmode.cycle;

import static org.junit.Assert.assertEquals;

import android.os.*;
import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.manager.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CycleServiceTest {

    @Test
    public void eachRoundSendsEveryDistinctKeyOnceAndNoTag() {
        AppDriver.resetDatabase();
        SettingManager.init(RuntimeEnvironment.getApplication());
        new TagManager().saveTagList(new ArrayList<>(Arrays.asList("T", "U")));
        AppDriver.addRecord("T", "x", "y");
        AppDriver.addRecord("x", "z", "x", "U");
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));
        Robolectric.buildService(CycleService.class, CycleService.buildIntent(RuntimeEnvironment.getApplication(), handler, 50))
                .create().startCommand(0, 1);
        try {
            AppDriver.waitFor(() -> got.size() >= 7); // ready, then two rounds
        } finally {
            CycleService.isContinue = false;
        }
        assertEquals(CycleService.WHAT_READY, got.get(0).what);
        assertEquals("[x, y, z]", round(got, 1).toString());
        assertEquals("[x, y, z]", round(got, 4).toString());
    }

    private static TreeSet<Object> round(List<Message> got, int from) {
        TreeSet<Object> keys = new TreeSet<>();
        for (Message message : got.subList(from, from + 3)) {
            assertEquals(CycleService.WHAT_SEND, message.what);
            keys.add(message.obj);
        }
        return keys;
    }
}
