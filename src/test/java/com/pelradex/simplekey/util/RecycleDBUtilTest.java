/*
 * Adds a record with set times, deletes it, and restores it from the recycle table. It checks that
 * the restored record equals the one first stored, id and times included, and that the recycle
 * table no longer holds it.
 */
package com.pelradex.simplekey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.model.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecycleDBUtilTest {

    @Before
    public void setUp() {
        AppDriver.resetDatabase();
    }

    @Test
    public void restoreBringsRecordBackUnderItsOldIdWithItsTimes() {
        Record record = new Record();
        record.setKeyString("a<,]b");
        record.setCreateTime(1000);
        record.setUpdateTime(2000);
        RecordDBUtil.addRecord(record);
        // The comparison copy is read back from the table, so the restore is checked against what
        // was actually stored rather than the object built here.
        Record stored = RecordDBUtil.getRecordById(record.getId());
        RecordDBUtil.delRecord(record.getId());
        assertNull(RecordDBUtil.getRecordById(record.getId()));

        RecycleDBUtil.restoreRecordById(record.getId());
        Record restored = RecordDBUtil.getRecordById(record.getId());
        assertEquals(stored, restored);
        assertNull(RecycleDBUtil.getRecordById(record.getId()));
    }
}
