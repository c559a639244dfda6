/*
 * Writes the app's records, edit history and settings as JSON into three files under a "backup"
 * directory, then reports the result to the caller through a Messenger. getIntent wraps the
 * caller's Handler in a Messenger and puts it in the start Intent; onStartCommand reads it back,
 * does the work on a new thread, sends WHAT_BACKUP_OK or WHAT_NO_FILE_PERMISSION and stops the
 * service. The static isBackup flag is raised when the worker starts and cleared in onCreate and
 * onDestroy, so other screens can ask whether a backup is running. The static file getters resolve
 * the same paths the worker writes.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pelradex.simplekey.activity.setting.Setting;
import com.pelradex.simplekey.activity.setting.SettingActivity;
import com.pelradex.simplekey.manager.FileManager;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.io.File;
import java.util.List;

/**
 * 备份数据服务
 */
public class ServiceBackup extends Service {

    /**
     * Key of the Intent extra that carries the Messenger; getIntent writes it and onStartCommand
     * reads it.
     */
    public static final String NAME_HANDLER = "handler";

    private static final String FILENAME_DIRECTORY;

    private static final String FILENAME_BACKUP;

    private static final String FILENAME_HISTORY;

    private static final String FILENAME_SETTING;

    static {
        // Paths are relative and are resolved by FileManager.getStandardFile. ServiceRestore
        // builds the same three names, so renaming one here stops restore from finding that file.
        FILENAME_DIRECTORY = "backup";
        FILENAME_BACKUP = FILENAME_DIRECTORY + File.separator + "backup.bak";
        FILENAME_HISTORY = FILENAME_DIRECTORY + File.separator + "history.bak";
        FILENAME_SETTING = FILENAME_DIRECTORY + File.separator + "setting.bak";
    }

    /**
     * Static so that the worker thread and the static file getters share one FileManager.
     */
    private static FileManager fileManager = new FileManager();

    /**
     * Static so that isBackup() can be called without binding to the service.
     */
    private static boolean isBackup;

    public ServiceBackup() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService with the Intent
        // from getIntent.
        return null;
    }

    @Override
    public void onCreate() {
        isBackup = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Messenger messenger = intent.getParcelableExtra(NAME_HANDLER);
        // File and database work runs off the main thread; the Messenger carries the result back
        // to the caller's Handler.
        new Thread(() -> {
            isBackup = true;
            File dir = fileManager.getStandardFile(FILENAME_DIRECTORY);
            // && binds tighter than ||: the check fails when the directory can't be resolved, or
            // when it is missing and can't be created. A directory that already exists passes.
            if (dir == null || !dir.exists() && !dir.mkdirs()) {
                Message failMessage = new Message();
                failMessage.what = SettingActivity.WHAT_NO_FILE_PERMISSION;
                try {
                    messenger.send(failMessage);
                } catch (RemoteException e) {

                }
                stopSelf();
                return;
            }

            // 备份记录
            File recordFile = getBackupFile();
            List<Record> recordList = RecordDBUtil.getAllRecord();
            JSONArray jsonArray = new JSONArray();
            for (Record record : recordList) {
                // Each record is turned into a JSON string and parsed back into a JSONObject, so
                // the array holds plain JSON objects; ServiceRestore rebuilds them with new
                // Record(JSONObject).
                jsonArray.add(JSON.parseObject(JSON.toJSONString(record)));
            }
            boolean saved = fileManager.saveTextToFile(jsonArray.toJSONString(), recordFile);
            // History and settings are written only after the records file is saved. If that first
            // write fails, saved stays false and the failure is reported.
            if (saved) {
                // 备份历史记录
                File historyFile = getHistoryFile();
                List<EditedChip> editedChipList = EditedDBUtil.getAllEdit();
                JSONArray historyArray = new JSONArray();
                // The chips are added as Java objects and are only converted to JSON by
                // toJSONString.
                historyArray.addAll(editedChipList);
                saved = fileManager.saveTextToFile(historyArray.toJSONString(), historyFile);

                // 备份设置数据
                File settingFile = getSettingFile();
                Setting setting = SettingManager.getSetting();
                String settingStr = JSON.toJSONString(setting);
                // &= keeps an earlier failure: if history fails and settings succeed, saved is
                // false && true = false.
                saved &= fileManager.saveTextToFile(settingStr, settingFile);
            }

            // A file that could not be written reports the failure, not success.
            Message message = new Message();
            message.what = saved ? SettingActivity.WHAT_BACKUP_OK
                    : SettingActivity.WHAT_NO_FILE_PERMISSION;
            try {
                messenger.send(message);
            } catch (RemoteException ignored) {

            }
            // Stops after the message is sent; onDestroy then clears isBackup.
            stopSelf();
        }).start();
        // Not restarted after the process is killed: the caller that waits for the result is gone.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isBackup = false;
    }

    /**
     * 是否正在备份
     *
     * @return 若正在备份则为true，否则为false
     */
    public static boolean isBackup() {
        // True from the moment the worker starts until the service is destroyed.
        return isBackup;
    }

    public static File getBackupFile() {
        return fileManager.getStandardFile(FILENAME_BACKUP);
    }

    public static File getHistoryFile() {
        return fileManager.getStandardFile(FILENAME_HISTORY);
    }

    public static File getSettingFile() {
        return fileManager.getStandardFile(FILENAME_SETTING);
    }

    /**
     * Pairs with onStartCommand: the Handler passed here receives the result message.
     */
    public static Intent getIntent(Context context, Handler handler) {
        Intent serviceIntent = new Intent(context, ServiceBackup.class);
        Messenger messenger = new Messenger(handler);
        serviceIntent.putExtra(NAME_HANDLER, messenger);
        return serviceIntent;
    }
}
