/*
 * Edits the stored tag list: init fetches it from TagManager and hands the same list object to
 * TagListAdapter, so tags added here and tags deleted in the adapter change one shared list.
 * saveTag writes the list back on the back key, or when Enter is pressed on an empty input while
 * at least one tag exists.
 */
package com.pelradex.simplekey.activity.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.manager.AnimManager;
import com.pelradex.simplekey.manager.TagManager;

import java.util.List;

/**
 * description: 标签活动页面
 * <br>
 * 用于管理标签
 */
public class TagActivity extends BaseActivity {

    /**
     * 标签输入框
     */
    private EditText editText;

    /**
     * 标签列表控件
     */
    private ListView listView;

    /**
     * 标签列表
     */
    private List<String> tagList;

    /**
     * 标签管理器
     */
    private TagManager tagManager;

    /**
     * 标签列表适配器
     */
    private TagListAdapter tagListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        init();
        setValue();
        setListener();
    }

    private void init() {
        editText = findViewById(R.id.addTag_input);
        listView = findViewById(R.id.addTag_list);
        tagManager = new TagManager();
        tagList = tagManager.getTagList();
        tagListAdapter = new TagListAdapter(this, tagList);
    }

    private void setValue() {
        listView.setAdapter(tagListAdapter);
        // Each tag is limited to 20 characters as it is typed.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        editText.setFilters(filters);
    }

    private void setListener() {
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Enter on a non-empty input adds the text as a tag and clears the field; Enter on an
            // empty input saves and closes if the list has tags, and with no tags it only consumes
            // the key. Duplicates are not checked, so the same text can be added twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Editable editable = editText.getText();
                if (editable.length() > 0) {
                    addTag(editable.toString());
                    editable.clear();
                } else if (tagList.size() > 0) {
                    saveTag();
                    finish();
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        saveTag();
        super.onBackPressed();
    }

    /**
     * 添加标签
     *
     * @param tag 标签名
     */
    private void addTag(String tag) {
        tagList.add(tag);
        // The adapter reads tagList directly, so it only needs to be told that the data changed.
        tagListAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // The AnimManager exit animation is applied after super.finish(); finish itself does not
        // save.
        super.finish();
        AnimManager.finishRight(this);
    }

    /**
     * 保存标签
     */
    private void saveTag() {
        tagManager.saveTagList(tagList);
    }

    /**
     * 创建标签活动页面Intent
     *
     * @param context 上下文
     * @return 活动页面Intent
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, TagActivity.class);
    }
}
