/*
 * Builds the settings screen. onCreate sets the layout, then creates a message Handler, then the
 * list of setting items, then binds that list to the ListView through SettingAdapter. The order
 * matters: the backup and restore items receive the handler in their constructors, so init must
 * run before initSetting, and setValue needs the filled list. The handler turns each message code
 * into a toast, and a restore-complete code also shows a reboot prompt through RebootUtil.
 */
package com.pelradex.simplekey.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItem;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingAddInFirst;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingAppBackup;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingBackup;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingQuickBuild;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingRecycle;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingRestore;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingSearchShow;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingShowNotice;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingSkillShow;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingTag;
import com.pelradex.simplekey.activity.setting.setting.item.impl.SettingTemplate;
import com.pelradex.simplekey.manager.FileManager;
import com.pelradex.simplekey.util.RebootUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面。
 */
public class SettingActivity extends BaseActivity {

    /**
     * Codes read from Message.what in the handler's switch; each distinct value selects one toast,
     * and any other value is ignored.
     */
    public static final int WHAT_NO_FILE_PERMISSION = 1;
    public static final int WHAT_BACKUP_OK = 2;
    public static final int WHAT_RESTORE_OK = 3;
    public static final int WHAT_NO_FILE = 4;

    private List<SettingItem> items;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        init();
        initSetting();
        setValue();
    }

    private void init() {
        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here because init runs from onCreate, so toasts are shown on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_NO_FILE_PERMISSION:
                        // A true result from getPermission gives the generic unknown-error toast;
                        // otherwise the no-permission toast is shown.
                        FileManager fileManager = new FileManager(SettingActivity.this);
                        if (fileManager.getPermission()) {
                            toast.buildText(R.string.toast_unknown_error).show();
                        } else {
                            toast.buildText(R.string.toast_no_permission).show();
                        }
                        break;
                    case WHAT_BACKUP_OK:
                        toast.buildText(R.string.toast_backup_ok).show();
                        break;
                    case WHAT_RESTORE_OK:
                        toast.buildText(R.string.toast_restore_ok).show();
                        // After the restore toast the user is offered a reboot, which is only done
                        // for this code.
                        RebootUtil.showReboot(SettingActivity.this);
                        break;
                    case WHAT_NO_FILE:
                        toast.buildText(R.string.toast_no_file).show();
                        break;
                }
            }
        };
    }

    /**
     * The order items are added here is the order the rows appear in the list.
     */
    private void initSetting() {
        items = new ArrayList<>();

        items.add(new SettingAddInFirst(this));
        items.add(new SettingSearchShow(this));
        items.add(new SettingShowNotice(this));
        items.add(new SettingQuickBuild(this));
        items.add(new SettingTag(this));
        items.add(new SettingTemplate(this));
        items.add(new SettingRecycle(this));
        // Backup and restore are the only items that take the handler; if initSetting ran before
        // init they would receive null.
        items.add(new SettingBackup(this,handler));
        items.add(new SettingRestore(this,handler));
        items.add(new SettingSkillShow(this));
        items.add(new SettingAppBackup(this));
    }

    private void setValue() {
        // The adapter keeps this same list, so items added later would need the adapter notified.
        ListView listView = findViewById(R.id.setting_list);
        listView.setAdapter(new SettingAdapter(this, items));
    }
}
