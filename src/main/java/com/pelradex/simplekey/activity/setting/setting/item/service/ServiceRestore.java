/*
 * Reads the three backup files under "backup" and merges their contents into the record,
 * edit-history and settings stores, then reports the result through the Messenger that getIntent
 * puts in the start Intent. onStartCommand does the work on a new thread. An unresolved directory
 * or a null parse result yields WHAT_NO_FILE_PERMISSION, a missing directory yields WHAT_NO_FILE,
 * and otherwise WHAT_RESTORE_OK is sent. Inside an existing directory each file is optional, and
 * an absent one is skipped. The static isRestore flag is set when the worker starts and cleared in
 * onCreate and onDestroy.
 */
package com.pelradex.simplekey.activity.setting.setting.item.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelradex.simplekey.activity.setting.Setting;
import com.pelradex.simplekey.activity.setting.SettingActivity;
import com.pelradex.simplekey.manager.FileManager;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;
import com.pelradex.simplekey.util.RecycleDBUtil;

import java.io.File;
import java.util.List;

/**
 * 恢复数据服务
 */
public class ServiceRestore extends Service {

    public static final String NAME_HANDLER = "handler";

    private static final String FILENAME_DIRECTORY;

    private static final String FILENAME_BACKUP;

    private static final String FILENAME_HISTORY;

    private static final String FILENAME_SETTING;

    static {
        // These names must match those ServiceBackup writes, or restore finds no files.
        FILENAME_DIRECTORY = "backup";
        FILENAME_BACKUP = FILENAME_DIRECTORY + File.separator + "backup.bak";
        FILENAME_HISTORY = FILENAME_DIRECTORY + File.separator + "history.bak";
        FILENAME_SETTING = FILENAME_DIRECTORY + File.separator + "setting.bak";
    }

    /**
     * Created in onCreate, which runs before any onStartCommand, so the worker always sees it set.
     */
    private FileManager fileManager;

    private static boolean isRestore;

    public ServiceRestore() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        fileManager = new FileManager();
        isRestore = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Messenger messenger = intent.getParcelableExtra(NAME_HANDLER);
        new Thread(() -> {
            Message message = new Message();
            try {
                isRestore = true;
                File dir = fileManager.getStandardFile(FILENAME_DIRECTORY);
                // A directory that can't be resolved is reported as a permission problem. A
                // directory that resolves but doesn't exist means no backup was made.
                if (dir == null) {
                    message.what = SettingActivity.WHAT_NO_FILE_PERMISSION;
                } else if (!dir.exists()) {
                    message.what = SettingActivity.WHAT_NO_FILE;
                } else {
                    // 导入记录
                    File recordFile = fileManager.getStandardFile(FILENAME_BACKUP);
                    if (recordFile != null && recordFile.exists()) {
                        String json = fileManager.getStringFromFile(recordFile);
                        // A null result is treated as a format error. Text that can't be parsed
                        // throws a JSONException, which is caught below and reported the same way.
                        JSONArray array = JSON.parseArray(json);
                        if (array == null) {
                            // 格式错误
                            message.what = SettingActivity.WHAT_NO_FILE_PERMISSION;
                            // This early return sends the result and stops right here, so history
                            // and settings are not imported.
                            messenger.send(message);
                            stopSelf();
                            return;
                        }
                        int size = array.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Record record = new Record(jsonObject);
                            // Records are matched by id. A new id is added. A match with the same
                            // key string is left alone. A match with different content keeps both:
                            // the stored row is deleted and re-added with id 0, then the backed-up
                            // record is added.
                            Record storedRecord = RecordDBUtil.getRecordById(record.getId());
                            if (storedRecord == null) {
                                // 无此ID记录
                                RecordDBUtil.addRecord(record);
                            } else if (!record.getKeyString().equals(storedRecord.getKeyString())) {
                                // 内容不一致
                                RecordDBUtil.delRecord(storedRecord.getId());
                                // 将原记录存为新记录
                                storedRecord.setId(0);
                                RecordDBUtil.addRecord(storedRecord);
                                RecordDBUtil.addRecord(record);
                            }
                            // 已恢复的记录移出回收站
                            RecycleDBUtil.delRecordById(record.getId());
                        }
                    }

                    // 导入历史记录
                    File historyFile = fileManager.getStandardFile(FILENAME_HISTORY);
                    if (historyFile != null && historyFile.exists()) {
                        String json = fileManager.getStringFromFile(historyFile);
                        JSONArray array = JSON.parseArray(json);
                        if (array != null) {
                            // toJavaList maps each array element onto an EditedChip.
                            List<EditedChip> chips = array.toJavaList(EditedChip.class);
                            for (EditedChip chip : chips) {
                                if (EditedDBUtil.getEditedById(chip.getId()) == null) {    // 只导入没有记录的修改过记录
                                    EditedDBUtil.addEditedChip(chip);
                                }
                            }
                        }
                    }

                    // 导入设置数据
                    File settingFile = fileManager.getStandardFile(FILENAME_SETTING);
                    if (settingFile != null && settingFile.exists()) {
                        String json = fileManager.getStringFromFile(settingFile);
                        JSONObject object = JSON.parseObject(json);
                        if (object == null) {
                            // 格式错误: reported by the JSONException branch below, as an
                            // unreadable file is.
                            throw new JSONException("empty setting file");
                        }
                        Setting setting = object.toJavaObject(Setting.class);
                        // The setting is replaced in memory first and then persisted by
                        // saveSetting.
                        SettingManager.setSetting(setting);
                        SettingManager.saveSetting();
                    }
                    // Also reached when the directory exists but none of the three files does, so
                    // an empty backup directory still reports success.
                    message.what = SettingActivity.WHAT_RESTORE_OK;
                }
                messenger.send(message);
            } catch (RemoteException e) {
                // A failed send is only logged; the service still stops below.
                Log.e("Exception", e.getMessage());
            } catch (JSONException e) {
                // 格式错误
                message.what = SettingActivity.WHAT_NO_FILE_PERMISSION;
                try {
                    messenger.send(message);
                } catch (RemoteException ignored) {
                }
            }
            // Reached after a normal run and after the JSONException branch.
            stopSelf();
        }).start();
        // Not restarted after the process is killed: the caller that waits for the result is gone.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRestore = false;
    }

    /**
     * True while a restore worker is running, until onDestroy.
     */
    public static boolean isRestore() {
        return isRestore;
    }

    /**
     * Pairs with onStartCommand: the Handler passed here receives the result message.
     */
    public static Intent getIntent(Context context, Handler handler) {
        Intent serviceIntent = new Intent(context, ServiceRestore.class);
        Messenger messenger = new Messenger(handler);
        serviceIntent.putExtra(NAME_HANDLER, messenger);
        return serviceIntent;
    }
}
