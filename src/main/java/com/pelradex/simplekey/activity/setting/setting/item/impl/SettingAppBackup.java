/*
 * Setting row that hands the app's data to a linked external app through AppLink. A tap first
 * tries to launch that app. If the launch fails, it shows a toast and opens a web dialog on a
 * download page. If the launch works, it checks the backup, history and setting files from
 * ServiceBackup. When any one is missing, it sends each record as a string item titled by its
 * first key. When all three exist, it sends all records as one JSON array string plus the three
 * file paths.
 */
package com.pelradex.simplekey.activity.setting.setting.item.impl;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;
import com.pelradex.simplekey.activity.setting.setting.item.service.ServiceBackup;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;
import com.pelradex.simplekey.ui.dialog.web.WebDialog;
import com.pelradex.simplekey.util.RecordDBUtil;
import com.pelradex.simplekey.util.link.AppLink;
import com.pelradex.simplekey.util.link.LinkedData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 通过其他app备份的设置内容项
 */
public class SettingAppBackup extends SettingItemBlank {

    public SettingAppBackup(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick() {
        // overTime is the link's timeout callback. It only shows a toast asking the user to retry
        // and sends nothing.
        AppLink appLink = new AppLink(activity) {
            @Override
            public void overTime() {
                new ToastBuilder(SettingAppBackup.this.activity)
                        .buildText("外挂备份连接超时, 请重试")
                        .show();
            }
        };
        if (appLink.launchApp()) {
            File backup = ServiceBackup.getBackupFile();
            File history = ServiceBackup.getHistoryFile();
            File setting = ServiceBackup.getSettingFile();
            // The second branch needs all three files to exist. A single missing file is enough to
            // fall back to sending plain records.
            if (!(backup.exists() && history.exists() && setting.exists())) {
                // 本地备份文件不存在
                Map<String, String> records = new HashMap<>();
                List<Record> recordList = RecordDBUtil.getAllRecord();
                for (Record record : recordList) {
                    // Each record must have at least one key, because get(0) on an empty list
                    // throws. HashMap.put replaces earlier values, so two records whose first key
                    // is "a" leave one entry, holding the record read last.
                    records.put(record.getKeyList().get(0), record.toString());
                }
                LinkedData linkedData = new LinkedData();
                // HashMap iteration order is unspecified, so the items are not sent in the order
                // the database returned them.
                for (Map.Entry<String, String> entry : records.entrySet()) {
                    LinkedData.Data data = new LinkedData.Data();
                    data.title = entry.getKey();
                    data.data = entry.getValue();
                    data.type = "string";
                    linkedData.addData(data);
                }

                appLink.sendMessage(linkedData);
            } else {
                // 本地备份文件存在，交由外部转存在发送备份文件
                LinkedData linkedData = new LinkedData();
                // Here no records are merged. Each record's string form is appended to one JSON
                // array, and the whole array becomes a single string item.
                JSONArray array = new JSONArray();
                List<Record> recordList = RecordDBUtil.getAllRecord();
                for (Record record : recordList) {
                    array.put(record.toString());
                }
                LinkedData.Data data = new LinkedData.Data();
                data.title = "data数据";
                data.type = "string";
                data.data = array.toString();
                LinkedData.Data backupFile = new LinkedData.Data();
                backupFile.title = "backup文件";
                backupFile.type = "file";
                backupFile.data = backup.getAbsolutePath();
                LinkedData.Data historyFile = new LinkedData.Data();
                historyFile.title = "history文件";
                historyFile.type = "file";
                historyFile.data = history.getAbsolutePath();
                LinkedData.Data settingFile = new LinkedData.Data();
                settingFile.title = "setting文件";
                settingFile.type = "file";
                settingFile.data = setting.getAbsolutePath();
                // The order of the items is the data item first, then the backup, history and
                // setting files, each carried as an absolute path.
                linkedData.addData(data, backupFile, historyFile, settingFile);

                appLink.sendMessage(linkedData);
            }

        } else {
            // This branch runs when launchApp returns false. The not-installed toast is shown
            // before the download page opens.
            ToastBuilder toastBuilder = new ToastBuilder(activity);
            toastBuilder.buildText(R.string.toast_not_install_app);
            toastBuilder.show();
            // 跳转至APP下载网页
            goToMarket(activity);
        }
    }

    /**
     * 跳转至应用市场
     */
    public static void goToMarket(Context context) {
        // It is static and needs only a Context, so it can be called without a SettingAppBackup
        // instance. The dialog is shown first and then told to load the page.
        WebDialog webDialog = WebDialog.newInstance(context);
        webDialog.show();
        webDialog.search("https://www.coolapk.com/apk/256329");
    }

    @Override
    public Spanned getTitle() {
        return Html.fromHtml(activity.getString(R.string.setting_title_app_backup));
    }

    @Override
    public Spanned getDescription() {
        return Html.fromHtml(activity.getString(R.string.setting_desc_app_backup));
    }


}
