/*
 * Stores records with fixed creation times and checks which ones RecordDBUtil.getRecordByTime
 * returns, by listing their creation times. The first test compares whole-key matching with
 * substring matching, and the second covers the two optional time bounds. In every case shown,
 * results come newest first.
 */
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordDBUtilTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void wholeKeyQueryMatchesOnlyEntireKeysInAnyPlace() {
        AppDriver.addRecordAt(1000, "apple", "pie");
        AppDriver.addRecordAt(2000, "pie", "apple");
        AppDriver.addRecordAt(3000, "x", "apple", "y");
        AppDriver.addRecordAt(4000, "apple");
        AppDriver.addRecordAt(5000, "pineapple", "applepie");
        // With true, apple must be an entire key, whether first, last, in the middle or alone, so
        // the record at 5000 with pineapple and applepie is left out. With false, any key
        // containing apple counts.
        assertEquals("[4000, 3000, 2000, 1000]", times(RecordDBUtil.getRecordByTime("apple", null, null, true)));
        assertEquals("[5000, 4000, 3000, 2000, 1000]", times(RecordDBUtil.getRecordByTime("apple", null, null, false)));
        // No record has appl as an entire key.
        assertEquals("[]", times(RecordDBUtil.getRecordByTime("appl", null, null, true)));
    }

    @Test
    public void timeQueryKeepsCreateTimesStrictlyBetweenBoundsNewestFirst() {
        AppDriver.addRecordAt(1000, "k");
        AppDriver.addRecordAt(2000, "k");
        AppDriver.addRecordAt(3000, "k");
        AppDriver.addRecordAt(4000, "k", "other");
        // Both bounds are exclusive, so 1000 and 4000 fall out. A null bound leaves that side
        // open, and 4000 still matches although it also has the key other.
        assertEquals("[3000, 2000]", times(RecordDBUtil.getRecordByTime("k", new Timestamp(1000), new Timestamp(4000), true)));
        assertEquals("[4000, 3000]", times(RecordDBUtil.getRecordByTime("k", new Timestamp(2000), null, true)));
        // With substring matching and an upper bound of 2000 that is itself excluded, only the
        // record at 1000 remains.
        assertEquals("[1000]", times(RecordDBUtil.getRecordByTime("k", null, new Timestamp(2000), false)));
    }

    private static String times(List<Record> records) {
        List<Long> times = new ArrayList<>();
        for (Record record : records) {
            times.add(record.getCreateTime().getTime());
        }
        return times.toString();
    }
}
