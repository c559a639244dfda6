/*
 * Keeps the keyword records in table t_record and maps its rows to Record objects; the table is
 * created at class load on this class's own DatabaseUtil handle. Queries are built with bound
 * parameters, and list queries all go through setRecordsByCursor, which closes the cursor. Inserts
 * fill in missing times and read back the new id. Deletes copy the row into the recycle table
 * through RecycleDBUtil, whose restore path calls addRecord with the original id. Lists come
 * newest create_time first unless getAllRecord is asked for ascending order.
 */
package com.pelradex.simplekey.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelradex.simplekey.model.Record;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 关键词记录类，用于和数据库交互
 * </p>
 */
public final class RecordDBUtil {

    private static final String TABLE_NAME = "t_record";

    //    按照原ID重新添加数据
    private static final String ADD_RECORD_WITH_ID = "INSERT INTO " +
            TABLE_NAME +
            " (id, key_string, create_time, update_time) VALUES (?, ?, ?, ?)";
    //    直接添加数据，ID自增长
    private static final String ADD_RECORD = "INSERT INTO " +
            TABLE_NAME +
            " (key_string, create_time, update_time) VALUES (?, ?, ?)";
    //    根据ID修改数据
    private static final String MODIFY_RECORD = "UPDATE " +
            TABLE_NAME +
            " SET key_string = ?, update_time = ? WHERE id = ?";

    /**
     * This field must stay above the static block, which uses it.
     */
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
                .append("update_time long)");
        database.execSQL(sql.toString());
    }

    /**
     * 根据id来获取关键词记录
     *
     * @param id 关键词ID
     * @return 关键词记录
     */
    public static Record getRecordById(int id) {
        String sql = "SELECT * FROM " +
                TABLE_NAME +
                " WHERE id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        // Returns null when no row has this id.
        Record record = cursor.moveToNext() ? setRecordByCursor(cursor) : null;
        cursor.close();
        return record;
    }

    /**
     * 根据关键词，时间段来获取纪录
     *
     * @param key       关键词
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param allMatch  是否进行完全匹配
     * @return 纪录
     */
    public static List<Record> getRecordByTime(String key, Timestamp startTime, Timestamp endTime, boolean allMatch) {
        StringBuilder sql = new StringBuilder();
        List<String> parameter = new ArrayList<>();

        sql.append("SELECT * FROM ")
                .append(TABLE_NAME)
                .append(" WHERE");

        // For key k and tag T, the four patterns match "...Tk", "kT...", "...TkT..." and exactly
        // "k". With key "ab", the texts "xTab", "abTy", "xTabTy" and "ab" match but "abc" does
        // not. A % or _ inside key still acts as a LIKE wildcard.
        if (allMatch) {
            sql.append(" (key_string LIKE ? OR key_string LIKE ? OR key_string LIKE ? OR key_string = ?)");
            parameter.add("%" + SplitUtil.getSplitTag() + key);
            parameter.add(key + SplitUtil.getSplitTag() + "%");
            parameter.add("%" + SplitUtil.getSplitTag() + key + SplitUtil.getSplitTag() + "%");
            parameter.add(key);
        } else {
            // Plain substring match: key "ab" matches "cabd".
            sql.append(" key_string LIKE ?");
            parameter.add("%" + key + "%");
        }

        // Both bounds are exclusive, and either may be null to leave that side open. Times are
        // compared as epoch milliseconds.
        if (startTime != null) {
            sql.append(" AND create_time > ?");
            parameter.add(String.valueOf(startTime.getTime()));
        }
        if (endTime != null) {
            sql.append(" AND create_time < ?");
            parameter.add(String.valueOf(endTime.getTime()));
        }
        sql.append(" ORDER BY create_time DESC");
        Cursor cursor = database.rawQuery(
                sql.toString(),
                parameter.toArray(new String[0]));
        return setRecordsByCursor(cursor);
    }

    /**
     * 根据关键词来搜索纪录
     *
     * @param key 关键词
     * @return 纪录
     */
    public static List<Record> getRecordByKey(String key) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
                .append(TABLE_NAME)
                .append(" WHERE key_string LIKE ? ORDER BY create_time DESC ");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{"%" + key + "%"});
        return setRecordsByCursor(cursor);
    }

    /**
     * 获取全部的关键词记录，默认DESC
     *
     * @return 全部记录
     */
    public static List<Record> getAllRecord() {
        return getAllRecord(false);
    }

    /**
     * 获取全部的关键词记录
     *
     * @param ASC 是否以升序排列
     * @return 全部记录
     */
    public static List<Record> getAllRecord(boolean ASC) {
        Cursor cursor;
        if (ASC) {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY create_time ASC", new String[]{});
        } else {
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY create_time DESC", new String[]{});
        }
        return setRecordsByCursor(cursor);
    }

    /**
     * An id of -1 applies no id filter. With num 0 it returns every row whose id is at or above
     * id. With num above 0 it returns at most num rows whose id is below id. A negative num keeps
     * the below-id filter with no limit. Rows are filtered by id but ordered by create_time: id 50
     * with num 10 gives up to ten rows whose ids are under 50, newest created first.
     */
    public static List<Record> getRecordList(int id, int num) {
        StringBuilder sql = new StringBuilder();
        List<String> parameter = new ArrayList<>();

        sql.append("SELECT * FROM ").append(TABLE_NAME).append(" ");
        if (id != -1) {
            if (num == 0) {
                sql.append("WHERE id >= ? ");
                parameter.add(String.valueOf(id));
            } else {
                sql.append("WHERE id < ? ");
                parameter.add(String.valueOf(id));
            }
        }

        sql.append("ORDER BY create_time DESC ");
        if (num > 0) {
            sql.append("LIMIT ?");
            parameter.add(String.valueOf(num));
        }

        Cursor cursor = database.rawQuery(sql.toString(), parameter.toArray(new String[0]));
        return setRecordsByCursor(cursor);
    }

    /**
     * 根据时间(往期)获取记录列表，获取指定时间之前的num条记录(由近到远)。
     *
     * @param time 指定期时间
     * @param num  之后数量
     * @return 时间排序的往期纪录
     */
    public static List<Record> getRecordList(long time, int num) {
        StringBuilder sql = new StringBuilder();
        List<String> parameter = new ArrayList<>();

        sql.append("SELECT * FROM ").append(TABLE_NAME).append(" ");
        // Follows the same scheme as the id version, with create_time in place of id. A time of -1
        // skips the filter, and num 0 takes everything created at or after time. A positive num
        // takes up to num rows created strictly before time: time t with num 20 gives the 20
        // newest rows older than t.
        if (time != -1) {
            if (num == 0) {
                sql.append("WHERE create_time >= ? ");
                parameter.add(String.valueOf(time));
            } else {
                sql.append("WHERE create_time < ? ");
                parameter.add(String.valueOf(time));
            }
        }

        sql.append("ORDER BY create_time DESC ");
        if (num > 0) {
            sql.append("LIMIT ?");
            parameter.add(String.valueOf(num));
        }

        Cursor cursor = database.rawQuery(sql.toString(), parameter.toArray(new String[0]));
        return setRecordsByCursor(cursor);
    }

    private static List<Record> setRecordsByCursor(Cursor cursor) {
        List<Record> records = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                records.add(setRecordByCursor(cursor));
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Reads the current row by column name, so callers position the cursor first.
     */
    private static Record setRecordByCursor(Cursor cursor) {
        Record record = new Record();
        record.setId(cursor.getInt(cursor.getColumnIndex("id")));
        record.setKeyString(cursor.getString(cursor.getColumnIndex("key_string")));
        record.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        record.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        return record;
    }

    /**
     * 添加一条数据
     *
     * @param record 关键词记录
     */
    public static void addRecord(Record record) {
        long createTime;
        long updateTime;
        // A record without a create time is treated as new: both times become now and are written
        // back to the record. Otherwise both stored times are reused, so the update time must also
        // be set.
        if (record.getCreateTime() == null) {
            createTime = System.currentTimeMillis();
            updateTime = createTime;
            record.setCreateTime(createTime);
            record.setUpdateTime(createTime);
        } else {
            createTime = record.getCreateTime().getTime();
            updateTime = record.getUpdateTime().getTime();
        }
        // A positive id is inserted as the row id, which is how a restored record gets its
        // original id back. If that id is already in t_record, execSQL throws and nothing is
        // added.
        if (record.getId() > 0) {
//            从回收站恢复
            database.execSQL(ADD_RECORD_WITH_ID,
                    new String[]{String.valueOf(record.getId()), record.getKeyString(), String.valueOf(createTime), String.valueOf(updateTime)});
        } else {
//            直接添加
            database.execSQL(ADD_RECORD,
                    new String[]{record.getKeyString(), String.valueOf(createTime), String.valueOf(updateTime)});
        }
        // last_insert_rowid is per connection, and this handle is private to the class, so it
        // reports the row just inserted. The query yields one row per table row, all with the same
        // value, and only the first is read.
        Cursor cursor = database.rawQuery("SELECT last_insert_rowid() FROM " + TABLE_NAME, null);
        if (cursor.moveToFirst()) {
            record.setId(cursor.getInt(0));
        }
        cursor.close();
    }

    /**
     * 修改一条数据
     *
     * @param record 关键词记录
     */
    public static void updateRecord(Record record) {
        // Only key_string and update_time change, while create_time stays as it was. The passed
        // record's own update time is not refreshed, and an unknown id updates nothing without
        // error.
        database.execSQL(MODIFY_RECORD,
                new String[]{record.getKeyString(), String.valueOf(System.currentTimeMillis()), String.valueOf(record.getId())});
    }

    /**
     * 根据记录ID，删除一条关键词记录
     *
     * @param id 关键词ID
     */
    public static void delRecord(int id) {
        // The row is read before deletion so its id and times can be copied into the recycle
        // table. An unknown id does nothing.
        Record deletedRecord = getRecordById(id);
        if (deletedRecord != null) {
            database.delete(
                    TABLE_NAME,
                    "id = ?",
                    new String[]{String.valueOf(id)}
            );
            // The row keeps its id in the recycle table, so edit history keyed by record_id stays
            // linked until the recycle bin is emptied.
            RecycleDBUtil.addRecord(deletedRecord);
        }
    }
}
