/*
 * Stores edit history entries in table t_edited and maps its rows to EditedChip objects; each
 * entry points at a record through record_id. The table is created once, when the class loads, on
 * this class's own handle from DatabaseUtil. Readers build a query with bound parameters and pass
 * the cursor to setEditedListByCursor, which walks it with setEditedByCursor. Writers always stamp
 * update_time with the current time. Deletions remove either one record's whole history or every
 * entry.
 */
package com.pelradex.simplekey.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelradex.simplekey.model.EditedChip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 历史记录数据操作类
 * </p>
 */
public class EditedDBUtil {

    private static final String TABLE_NAME = "t_edited";

    /**
     * Static initialisers run in text order, so this field must stay above the static block that
     * uses it to run CREATE TABLE.
     */
    private static SQLiteDatabase database =
            DatabaseUtil.getSQLiteDatabase();

    static {
        // 建立表格
        database.execSQL("CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                " (id integer primary key autoincrement, " +
                "record_id integer, " +
                "content text, " +
                "update_time long)");
    }

    /**
     * Returns the record's entries newest first. An unknown record id gives an empty list, not
     * null.
     */
    public static List<EditedChip> getEditedByRecordId(int recordId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id, record_id, content, update_time ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" ")
                .append("WHERE record_id = ? ")
                .append("ORDER BY update_time DESC");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(recordId)});
        return setEditedListByCursor(cursor);
    }

    public static EditedChip getEditedById(int id) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id, record_id, content, update_time ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" ")
                .append("WHERE id = ? ")
                .append("ORDER BY update_time DESC");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(id)});
        // When no row matches, the cursor is after the last row, so setEditedByCursor returns null
        // and so does this method.
        cursor.moveToFirst();
        EditedChip editedChip = setEditedByCursor(cursor);
        cursor.close();
        return editedChip;
    }

    /**
     * There is no ORDER BY, so the rows come in whatever order SQLite returns them.
     */
    public static List<EditedChip> getAllEdit() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id, record_id, content, update_time FROM ")
                .append(TABLE_NAME);
        Cursor cursor = database.rawQuery(sql.toString(), null);
        return setEditedListByCursor(cursor);
    }

    /**
     * Relies on a fresh cursor sitting before the first row, so moveToNext visits each row once;
     * the cursor is closed afterwards.
     */
    private static List<EditedChip> setEditedListByCursor(Cursor cursor) {
        List<EditedChip> editedChips = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                editedChips.add(setEditedByCursor(cursor));
            }
        }
        cursor.close();
        return editedChips;
    }

    /**
     * Reads the row at the cursor's current position by column name, so callers must position the
     * cursor first.
     */
    private static EditedChip setEditedByCursor(Cursor cursor) {
        if (cursor.isAfterLast())
            return null;
        EditedChip editedChip = new EditedChip();
        editedChip.setId(cursor.getInt(cursor.getColumnIndex("id")));
        editedChip.setRecordId(cursor.getInt(cursor.getColumnIndex("record_id")));
        editedChip.setContent(cursor.getString(cursor.getColumnIndex("content")));
        editedChip.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        return editedChip;
    }

    /**
     * A chip id above zero is reused as the row id; otherwise SQLite assigns one. Reusing an id
     * that is already present makes execSQL throw an SQLException. The chip's own update time is
     * ignored, and the chip's id is not refreshed after the insert.
     */
    public static void addEditedChip(EditedChip editedChip) {
        if (editedChip.getId() > 0) {
//            按原ID添加
            database.execSQL("INSERT INTO " +
                            TABLE_NAME +
                            " (id, record_id, content, update_time) VALUES (?, ?, ?, ?)",
                    new String[]{String.valueOf(editedChip.getId()),
                            String.valueOf(editedChip.getRecordId()),
                            editedChip.getContent(),
                            String.valueOf(new Date().getTime())});
        } else {
//            直接添加
            database.execSQL("INSERT INTO " +
                            TABLE_NAME +
                            " (record_id, content, update_time) VALUES (?, ?, ?)",
                    new String[]{
                            String.valueOf(editedChip.getRecordId()),
                            editedChip.getContent(),
                            String.valueOf(new Date().getTime())});
        }
    }

    /**
     * Removes every entry for that record, and no match is not an error.
     */
    public static void delEditChipByRecordId(int recordId) {
        database.delete(
                TABLE_NAME,
                "record_id = ?",
                new String[]{String.valueOf(recordId)});
    }

    public static void deleteAll() {
        database.delete(TABLE_NAME,
                null,
                null);
    }
}
