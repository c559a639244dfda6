/*
 * Opens the app's single SQLite file at a fixed path, first creating its directory and an empty
 * file when they are absent. Each call opens a new handle, and the record, history and recycle
 * table classes each keep their own.
 */
package com.pelradex.simplekey.util;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * 数据库类，包含独立参数的建立
 */
class DatabaseUtil {

    private static final String DATABASE_PATH = "/data/data/com.pelradex.simplekey/database";
    private static final String DATABASE_FILE = "records.db";

    static SQLiteDatabase getSQLiteDatabase() {
        // 如果没有数据库，则自动创建
        File directory = new File(DATABASE_PATH);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File database = new File(DATABASE_PATH + File.separator + DATABASE_FILE);
        if (!database.exists()) {
            try {
                database.createNewFile();
            } catch (IOException e) {
                // A failure here is only printed, and the open below is still attempted.
                e.printStackTrace();
            }
        }

        // 建立数据库并使用
        return SQLiteDatabase.openOrCreateDatabase(
                DATABASE_PATH + File.separator + DATABASE_FILE,
                null);
    }
}
