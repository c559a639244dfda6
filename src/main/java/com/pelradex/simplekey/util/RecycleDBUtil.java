/*
 * Holds deleted records in table t_recycle, which has t_record's columns plus recycle_time, and
 * maps its rows to RecycleRecord objects. RecordDBUtil.delRecord feeds rows in through addRecord,
 * and restoreRecordById moves one back through RecordDBUtil.addRecord. deleteAll empties the bin
 * together with the matching edit history in EditedDBUtil. The table is created at class load on
 * this class's own DatabaseUtil handle, and each list reader closes its cursor in
 * setRecordsByCursor.
 */
package com.pelradex.simplekey.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.model.RecycleRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 回收站数据操作类
 * </p>
 */
public class RecycleDBUtil {

    private static final String TABLE_NAME = "t_recycle";

    private static SQLiteDatabase database =
            DatabaseUtil.getSQLiteDatabase();

    static {
        // 建立表格
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME)
                .append(" (id integer primary key autoincrement,")
                .append("key_string text,")
                .append("create_time long,")
                .append("update_time long,")
                .append("recycle_time long)");
        database.execSQL(sql.toString());
    }

    public static RecycleRecord getRecordById(int id) {
        String sql = "SELECT * FROM " +
                TABLE_NAME +
                " WHERE id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        // Returns null for an id that is not in the bin.
        RecycleRecord record = cursor.moveToNext() ? setRecordByCursor(cursor) : null;
        cursor.close();
        return record;
    }

    /**
     * Lists the bin by deletion time; false puts the most recently deleted first.
     */
    public static List<RecycleRecord> getAllRecordByRecycleTime(boolean ASC) {
        Cursor cursor;
        if (ASC) {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY recycle_time ASC", new String[]{});
        } else {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY recycle_time DESC", new String[]{});
        }
        return setRecordsByCursor(cursor);
    }

    /**
     * Returns the same rows ordered by the records' original create time instead.
     */
    public static List<RecycleRecord> getAllRecordByCreateTime(boolean ASC) {
        Cursor cursor;
        if (ASC) {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY create_time ASC", new String[]{});
        } else {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY create_time DESC", new String[]{});
        }
        return setRecordsByCursor(cursor);
    }

    private static List<RecycleRecord> setRecordsByCursor(Cursor cursor) {
        List<RecycleRecord> records = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext())
                records.add(setRecordByCursor(cursor));
        }
        cursor.close();
        return records;
    }

    private static RecycleRecord setRecordByCursor(Cursor cursor) {
        RecycleRecord record = new RecycleRecord();
        record.setId(cursor.getInt(cursor.getColumnIndex("id")));
        record.setKeyString(cursor.getString(cursor.getColumnIndex("key_string")));
        record.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        record.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        record.setRecycleTime(cursor.getLong(cursor.getColumnIndex("recycle_time")));
        return record;
    }

    /**
     * Only records with a positive id are stored, and they keep that id so a later restore can
     * reuse it; for any other id nothing is written and false is returned. recycle_time is set to
     * now, and both the create and update times must be set.
     */
    public static boolean addRecord(Record record) {
        if (record.getId() > 0) {
//            直接添加
            database.execSQL("INSERT INTO " +
                            TABLE_NAME +
                            " (id, key_string, create_time, update_time, recycle_time) VALUES (?, ?, ?, ?, ?)",
                    new String[]{
                            String.valueOf(record.getId()),
                            record.getKeyString(),
                            String.valueOf(record.getCreateTime().getTime()),
                            String.valueOf(record.getUpdateTime().getTime()),
                            String.valueOf(new Date().getTime())});
            return true;
        } else {
            return false;
        }
    }

    public static void delRecordById(int id) {
        database.delete(
                TABLE_NAME,
                "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static void deleteAll() {
        // The ids are read before the table is emptied, since afterwards nothing would be left to
        // find their history by. Edit entries of records still in t_record are not touched.
        List<RecycleRecord> recycleRecords = getAllRecordByRecycleTime(false);
        for (RecycleRecord recycleRecord :
                recycleRecords) {
            EditedDBUtil.delEditChipByRecordId(recycleRecord.getId());
        }
        database.delete(TABLE_NAME,
                null,
                null);
    }

    /**
     * An unknown id does nothing.
     */
    public static void restoreRecordById(int id) {
        RecycleRecord recycleRecord = getRecordById(id);
        if (recycleRecord != null) {
            try {
                // The copy keeps its original id, so the record returns under the same id and its
                // edit history attaches to it again.
                RecordDBUtil.addRecord(recycleRecord);
                // The bin row is deleted only after the insert succeeds. If the insert throws, for
                // example because the id is already taken in t_record, the exception is swallowed
                // and the record stays in the bin.
                delRecordById(id);
            } catch (Exception e) {
            }
        }
    }
}
