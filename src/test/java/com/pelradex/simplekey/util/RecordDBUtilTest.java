package com.pelradex.simplekey.util;

import static org.junit.Assert.assertEquals;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.model.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordDBUtilTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void wholeKeyQueryMatchesOnlyEntireKeysInAnyPlace() {
        add(1000, "apple", "pie");
        add(2000, "pie", "apple");
        add(3000, "x", "apple", "y");
        add(4000, "apple");
        add(5000, "pineapple", "applepie");
        assertEquals("[4000, 3000, 2000, 1000]", times(RecordDBUtil.getRecordByTime("apple", null, null, true)));
        assertEquals("[5000, 4000, 3000, 2000, 1000]", times(RecordDBUtil.getRecordByTime("apple", null, null, false)));
        assertEquals("[]", times(RecordDBUtil.getRecordByTime("appl", null, null, true)));
    }

    @Test
    public void timeQueryKeepsCreateTimesStrictlyBetweenBoundsNewestFirst() {
        add(1000, "k");
        add(2000, "k");
        add(3000, "k");
        add(4000, "k", "other");
        assertEquals("[3000, 2000]", times(RecordDBUtil.getRecordByTime("k", new Timestamp(1000), new Timestamp(4000), true)));
        assertEquals("[4000, 3000]", times(RecordDBUtil.getRecordByTime("k", new Timestamp(2000), null, true)));
        assertEquals("[1000]", times(RecordDBUtil.getRecordByTime("k", null, new Timestamp(2000), false)));
    }

    private static void add(long createTime, String... keys) {
        Record record = new Record();
        record.setKeyList(new ArrayList<>(Arrays.asList(keys)));
        record.setCreateTime(createTime);
        record.setUpdateTime(createTime);
        RecordDBUtil.addRecord(record);
    }

    private static String times(List<Record> records) {
        List<Long> times = new ArrayList<>();
        for (Record record : records) {
            times.add(record.getCreateTime().getTime());
        }
        return times.toString();
    }
}
