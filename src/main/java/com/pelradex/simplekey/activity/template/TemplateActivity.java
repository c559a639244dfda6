/*
 * Shows the saved templates as tabs in a ViewPager2, padding the list with empty templates up to
 * the configured count, and offers a help dialog from the options menu. init builds the adapter
 * and finds the views, and setValue must follow it because it connects the adapter and the tab
 * mediator to them. Two abstract dialogs collect input for template commands: AddKeyDialog passes
 * one key to saveKey, and ForKeyDialog passes a title and a key to saveCommand, leaving what is
 * done with them to the subclass.
 */
package com.pelradex.simplekey.activity.template;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.template.adapter.TemplateAdapter;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TemplateManager;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;
import com.pelradex.simplekey.ui.dialog.bottom.MessageDialog;

import java.util.List;

/**
 * @description: 模板页面
 */
public class TemplateActivity extends BaseActivity {

    private TemplateAdapter templateAdapter;

    private TabLayout tabLayout;

    private ViewPager2 viewPager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        init();
        setValue();
        setListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the navigation_howToCreate item shows the command help; every item, that one
        // included, is still passed to super.
        if (item.getItemId() == R.id.navigation_howToCreate) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.template_command_tip);
            messageDialog.textLayout(true);
            messageDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // 获取现有的模板列表
        List<Template> templateList = new TemplateManager().getTemplateList();
        // 填充模板列表
        while (templateList.size() < SettingManager.getSetting().getSizeOfTemplate()) {
            templateList.add(new Template());
        }
        // The activity's toast builder is shared with the adapter.
        templateAdapter = new TemplateAdapter(this, toast, templateList);
        tabLayout = findViewById(R.id.template_tabHost);
        viewPager2 = findViewById(R.id.template_viewpager);
    }

    private void setValue() {
        // The adapter is set before attach(), because TabLayoutMediator requires ViewPager2 to
        // already have an adapter when it is attached.
        viewPager2.setAdapter(templateAdapter);
        // Tab labels are 1-based: position 0 shows the tab_template text followed by 1.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout, viewPager2,
                (tab, position) ->
                        tab.setText(getString(R.string.tab_template) + (position + 1))
        );
        tabLayoutMediator.attach();
    }

    private void setListener() {

    }

    /**
     * Single-field dialog for one key name; a subclass supplies saveKey and decides what is done
     * with the key. It is built with the R.style.tranDialog theme.
     */
    public static abstract class AddKeyDialog extends Dialog {

        private EditText editText;

        public AddKeyDialog(Context context) {
            super(context, R.style.tranDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_template_add_key);
            init();
            setListener();
        }

        private void init() {
            editText = findViewById(R.id.template_addKey_key);
        }

        private void setListener() {
            editText.setOnKeyListener((v, keyCode, event) -> {
                // Enter with text saves and then cancels the dialog; Enter on an empty field is
                // consumed with no message, unlike the sure button, which shows a toast.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Editable editable = editText.getText();
                    if (editable.length() > 0) {
                        saveKey(editable.toString());
                        cancel();
                    }
                    return true;
                }
                return false;
            });
            findViewById(R.id.template_addKey_sure).setOnClickListener(v -> {
                String key = editText.getText().toString();
                if (key.length() > 0) {
                    saveKey(key);
                    cancel();
                } else {
                    ToastBuilder toast = new ToastBuilder(getContext());
                    toast.buildText(R.string.toast_no_data_to_save);
                    toast.show();
                }
            });
            findViewById(R.id.template_addKey_cancel).setOnClickListener(v -> cancel());
        }

        /**
         * 保存要添加的按键
         *
         * @param key 按键名称
         */
        public abstract void saveKey(String key);
    }

    /**
     * Dialog asking for a title and a key text, which may contain Template.TAG_REPLACE; a subclass
     * supplies saveCommand.
     */
    public static abstract class ForKeyDialog extends Dialog {

        private EditText titleView;
        private EditText inputKey;

        public ForKeyDialog(Context context) {
            super(context, R.style.tranDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_template_for_key);
            init();
            setListener();
        }

        private void init() {
            titleView = findViewById(R.id.template_forKey_title);
            inputKey = findViewById(R.id.template_forKey_key);
        }

        private void setListener() {
            titleView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter on the title moves focus to the key field only when a title is
                    // present; otherwise it shows the no-data toast.
                    if (titleView.getText().length() > 0) {
                        inputKey.requestFocus();
                        return true;
                    } else {
                        tipNoDataToSave();
                        return true;
                    }
                }
                return false;
            });
            inputKey.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Editable editable = inputKey.getText();
                    // Only the key is checked here and on the sure button, so saveCommand can
                    // receive an empty title if the user skips the title field.
                    if (editable.length() > 0) {
                        saveCommand(titleView.getText().toString(), editable.toString());
                        cancel();
                    } else {
                        tipNoDataToSave();
                    }
                    return true;
                }
                return false;
            });
            findViewById(R.id.template_forKey_sure).setOnClickListener(v -> {
                String key = inputKey.getText().toString();
                if (key.length() > 0) {
                    saveCommand(titleView.getText().toString(), key);
                    cancel();
                } else {
                    tipNoDataToSave();
                }
            });
            // The placeholder is appended at the end of the key text, not inserted at the cursor.
            findViewById(R.id.template_forKey_addReplace).setOnClickListener(v -> inputKey.getText().append(Template.TAG_REPLACE));
            findViewById(R.id.template_forKey_cancel).setOnClickListener(v -> cancel());
        }

        /**
         * Builds a fresh ToastBuilder from the dialog's context on every call and shows the
         * no-data message.
         */
        private void tipNoDataToSave() {
            ToastBuilder toast = new ToastBuilder(getContext());
            toast.buildText(R.string.toast_no_data_to_save);
            toast.show();
        }

        /**
         * 保存要添加的按键
         *
         * @param title 标题
         * @param key 按键名称
         */
        public abstract void saveCommand(String title, String key);
    }
}
