/*
 * Shows lines of text one per row, taken in onCreate from one of three sources: a String list
 * extra, a Record extra, or a text file opened by another app through the Intent data or
 * EXTRA_STREAM. The menu toggles space removal and indentation in the shared Setting, saves the
 * lines as a new Record or opens the stored one in the editor, exports them to a text file, or
 * shares them as plain text. Every menu selection saves the settings and rebuilds the adapter
 * through loadData, so a toggle shows at once. A null record means the lines are not stored yet,
 * which turns the edit item into a save item.
 */
package com.pelradex.simplekey.activity.showmode.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.longtext.LongTextActivity;
import com.pelradex.simplekey.activity.setting.Setting;
import com.pelradex.simplekey.manager.FileManager;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.bottom.MessageDialog;
import com.pelradex.simplekey.ui.dialog.openDir.OpenDirDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 展示页面的展示方式——浏览器式
 *
 */
public class BrowserActivity extends BaseActivity {

    // 接口：Serializable和ArrayList<String>
    private final static String INTENT_RECORD = "record";
    /**
     * Both keys are written by the buildIntent overloads and read in onCreate.
     */
    private final static String INTENT_LIST = "list";

    /**
     * Null when the lines came from a list or a file; it becomes non-null once they are saved from
     * the menu.
     */
    private Record record;
    private ArrayList<String> list; // 使用ArrayList，因为不序列化的List无法读取。

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_browser);
        // Opened by another app, no earlier screen has loaded the settings
        if (SettingManager.getSetting() == null) {
            SettingManager.init(this);
        }

        Intent intent = getIntent();
        list = new ArrayList<>();
        // The list extra takes precedence; the record extra is only checked when no list was
        // given.
        Serializable serializable = intent.getSerializableExtra(INTENT_LIST);
        if (serializable == null) {
            record = (Record) intent.getSerializableExtra(INTENT_RECORD);
            if (record != null) {
                list.addAll(record.getKeyList());
            } else {
                // 若INTENT_LIST为空，表示当前为外链打开，此时需要加载外部文件（仅支持文本）
                Uri uri = intent.getData();
                if (uri == null) {
                    // Share intents carry the file in EXTRA_STREAM rather than in the Intent data.
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                if (uri != null && uri.getPath() != null) {
                    String uriPath = uri.getPath();
                    FileManager fileManager = new FileManager(this);
                    // If the path starts with a separator, contains a colon and has a separator
                    // after the colon, it is rebuilt under getOrCreateUsedDirectory. The kept text
                    // starts 8 characters after the colon's index, so the colon and the next 7
                    // characters are dropped.
                    String[] pathStr = uriPath.split(":");
                    // 一般是绝对路径，需要做一下内部文件格式化
                    if (uriPath.startsWith(File.separator)
                            && pathStr.length > 1) {
                        String suffix = uriPath.substring(uriPath.indexOf(":") + 1);
                        if (suffix.contains(File.separator)) {
                            uriPath = fileManager.getOrCreateUsedDirectory() + File.separator
                                    + uriPath.substring(uriPath.indexOf(":") + 2 + 6);
                        }
                    }
                    // 需要权限才可以
                    if (fileManager.getPermission()) {
                        File extraFile = new File(uriPath);
                        // 读取文件全部内容
                        try {
                            FileInputStream fileInputStream = new FileInputStream(extraFile);
                            // The charset is detected per file before decoding. Reading line by
                            // line and appending "\n" turns every line ending into "\n".
                            String charset = fileManager.charsetDetect(uriPath);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream, charset));
                            String line;
                            StringBuilder stringBuilder = new StringBuilder();
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                                stringBuilder.append("\n");
                            }
                            reader.close();
                            // 去掉末尾多余的换行（空文件时没有）
                            if (stringBuilder.length() > 0) {
                                // Example: a file "a\nb" is read as "a\nb\n", trimmed to "a\nb"
                                // and split into rows "a" and "b". An empty file leaves the
                                // builder empty, and splitting "" still gives one empty row.
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            list.addAll(Arrays.asList(stringBuilder.toString().split("\n")));
                        } catch (IOException ioException) {
                            // 异常下直接关闭
                            ioException.printStackTrace();
                            // finish() only schedules closing; the rest of onCreate still runs
                            // with whatever lines were read.
                            finish();
                        }
                    } else {
                        // 部分设备可能不提供权限
                        Log.e("tag", "no such uriPath");
                        finish();
                    }
                }
            }
        } else {
            // buildIntent puts an ArrayList under this key, which is what this cast expects.
            list.addAll((ArrayList<String>) serializable);
        }

        recyclerView = findViewById(R.id.showMode_browser_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser_menu, menu);
        menu.findItem(R.id.browser_menu_ifRemoveSpace).setChecked(SettingManager.getSetting().isRemoveSpace());
        menu.findItem(R.id.menu_ifRetract).setChecked(SettingManager.getSetting().isRetract());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no stored record the edit item saves instead of opening the editor.
        if (record == null) {
            menu.findItem(R.id.menu_edit).setTitle(R.string.text_save);
        } else {
            menu.findItem(R.id.menu_edit).setTitle(R.string.text_edit);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.browser_menu_ifRemoveSpace:
                item.setChecked(!item.isChecked());
                SettingManager.getSetting().setRemoveSpace(item.isChecked());
                break;
            case R.id.menu_ifRetract:
                item.setChecked(!item.isChecked());
                SettingManager.getSetting().setRetract(item.isChecked());
                break;
            case R.id.menu_edit:
                if (record == null) {
                    // After saving, record is no longer null, so later selections of this item
                    // open the editor instead of saving a second copy.
                    record = new Record();
                    record.setKeyList(list);
                    RecordDBUtil.addRecord(record);
                    toast.buildText(R.string.text_save_success).show();
                } else {
                    Intent intent = LongTextActivity.buildIntent(this, record.getId());
                    startActivity(intent);
                }
                break;
            case R.id.menu_export:
                FileManager fileManager = new FileManager(this);
                if (!fileManager.getPermission()) {
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setMessage(R.string.toast_no_permission);
                    messageDialog.show();
                } else {
                    String text = buildText();
                    // The file is named from the current Date's text plus ".txt" and resolved by
                    // getStandardFile.
                    File file = fileManager.getStandardFile(new Date().toString() + ".txt");
                    if (fileManager.saveTextToFile(text, file)) {
                        OpenDirDialog openDirDialog = new OpenDirDialog(this, fileManager.getOrCreateUsedDirectory().getPath());
                        openDirDialog.setMessage(R.string.toast_export_success);
                        openDirDialog.show();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.setMessage(R.string.toast_unknown_error);
                        messageDialog.show();
                    }
                }
                break;
            case R.id.menu_share:
                String text = buildText();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.text_share)));
                break;
            default:
                break;
        }
        // Runs after every item, share and export included, so settings are saved and the adapter
        // rebuilt each time.
        SettingManager.saveSetting();
        loadData();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 构建文本
     *
     * @return 文本
     */
    private String buildText() {
        StringBuilder stringBuilder = new StringBuilder();
        // The record's key list is preferred over list. Every line, the last included, is followed
        // by "\n".
        if (record != null) {
            for (String str : record.getKeyList()) {
                stringBuilder.append(str).append("\n");
            }
        } else {
            for (String str : list) {
                stringBuilder.append(str).append("\n");
            }
        }
        return stringBuilder.toString();
    }

    public static Intent buildIntent(Activity fromActivity, Record record) {
        Intent intent = new Intent(fromActivity, BrowserActivity.class);
        intent.putExtra(INTENT_RECORD, record);
        return intent;
    }

    public static Intent buildIntent(Activity fromActivity, ArrayList<String> list) {
        Intent intent = new Intent(fromActivity, BrowserActivity.class);
        intent.putExtra(INTENT_LIST, list);
        return intent;
    }

    /**
     * 装载数据
     */
    private void loadData() {
        Setting setting = SettingManager.getSetting();
        // A new adapter is built on every call because the adapter reads the toggles only in its
        // constructor.
        recyclerView.setAdapter(new ShowModeBrowserAdapter(list, setting.isRemoveSpace(), setting.isRetract()));
    }

}
