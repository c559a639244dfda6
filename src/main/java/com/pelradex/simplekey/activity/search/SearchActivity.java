/*
 * Runs the record search screen. Text that is typed, picked from history or chosen from a tag is
 * sent to RecordDBUtil on a worker thread, together with an optional date range and the switch
 * state, and the results are shown through a new SearchItemAdapter. The date pickers set fromTime
 * and toTime, and every search reads them along with the switch. Each search shows the refresh
 * indicator, posts its results back through the main-thread handler, records the query in the
 * search history and reports the hit count in a toast.
 */
package com.pelradex.simplekey.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.edit.EditActivity;
import com.pelradex.simplekey.manager.SearchHistoryManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Day-only pattern, shared by both date pickers to cut a chosen date down to a calendar day.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private RefreshLayout swipe;
    private RecyclerView recyclerView;
    private InputMethodManager im;
    private SearchHistoryManager shManager;
    private Handler handler;

    private TextView clear;
    private EditText editText;
    private TextView history;
    private TextView dateFrom;
    private TextView dateTo;

    private TagManager tagManager;

    /**
     * Both bounds stay null until their picker is confirmed, and are passed to the query as they
     * are.
     */
    private Timestamp fromTime;
    private Timestamp toTime;

    private Switch aSwitch;

    private List<Record> recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        // 初始化
        init();
        // 设置内容值
        setValue();
        // 设置各种监听
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty input gets focus and the forced keyboard on resume, so coming back to a
        // screen that already holds a query leaves the keyboard closed.
        if ("".equals(editText.getText().toString())) {
            editText.requestFocus();
            im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    private void init() {
        aSwitch = findViewById(R.id.search_switch);
        history = findViewById(R.id.search_history);
        editText = findViewById(R.id.search_input);
        clear = findViewById(R.id.search_clear);
        dateFrom = findViewById(R.id.search_date_from);
        dateTo = findViewById(R.id.search_date_to);
        recyclerView = findViewById(R.id.search_list);
        swipe = findViewById(R.id.search_swipe);

        tagManager = new TagManager();
        shManager = new SearchHistoryManager(this);
        // Created on the main thread during onCreate, so Runnables posted to it from the search
        // thread run on the UI thread.
        handler = new Handler();
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setValue() {
        // 设置标签视图
        for (final String tag : tagManager.getTagList()) {
            TextView textView = (TextView) View.inflate(this, R.layout.view_tag_text, null);
            textView.setText(tag);
            // Tapping a tag behaves like typing that tag and pressing Enter.
            textView.setOnClickListener(view -> {
                editText.setText(tag);
                search(tag);
            });
            LinearLayout ll = findViewById(R.id.search_tag);
            ll.addView(textView);
        }
        // 设置时间区间
        dateFrom.setText(R.string.text_date_from);
        dateTo.setText(R.string.text_date_to);
    }

    private void setListener() {
        // 点击查看搜索历史记录
        history.setOnClickListener(view -> {
            showListPopupWindow();
        });
        // 点击清除搜索内容
        clear.setOnClickListener(view -> editText.getText().clear());
        // 实现键盘返回键、搜索键功能
        editText.setOnKeyListener((view, keyCode, event) -> {
            // On key down, Back leaves the screen and Enter searches the current text; any other
            // key returns false so the EditText handles it normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        onBackPressed();
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        String search = editText.getText().toString();
                        // 执行搜索
                        search(search);
                        break;
                    default:
                        return false;
                }
            }
            return true;
        });
        // 输入内容监听
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 显示删除按钮
                if (s.length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 开关监听
        aSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            // The switch only recolours its description text here; its value is read later, inside
            // search.
            if (checked) {
                TextView tv = findViewById(R.id.search_switch_desc);
                tv.setTextColor(0xFFFFFFFF);
            } else {
                TextView tv = findViewById(R.id.search_switch_desc);
                tv.setTextColor(0xFF888888);
            }
        });
        // 开始时间输入监听
        dateFrom.setOnClickListener(view -> {
            // 隐藏键盘
            hideSoftInput();
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(SearchActivity.this, (date, view1) -> {
                // Formatting the date and parsing it back with the day-only pattern drops the time
                // of day, so fromTime becomes midnight at the start of the chosen date.
                String format = sdf.format(date);
                try {
                    Date d = sdf.parse(format);
                    fromTime = new Timestamp(d.getTime());
                    dateFrom.setText(format);
                } catch (ParseException ignored) {
                }
            });
            setTPB(timePickerBuilder).build().show();
        });
        // 结束时间输入监听
        dateTo.setOnClickListener(view -> {
            // 隐藏键盘
            hideSoftInput();
            TimePickerBuilder timePickerBuilder = new TimePickerBuilder(SearchActivity.this, (date, view1) -> {
                String format = sdf.format(date);
                try {
                    Date d = sdf.parse(format);
                    // The product 1000 * 60 * 60 * 24 − 1 = 86,399,999 ms fits in an int. Adding
                    // it puts toTime one millisecond short of 24 hours after that midnight, for
                    // example 23:59:59.999 on an ordinary day, so the whole chosen day is
                    // included.
                    toTime = new Timestamp(d.getTime() + 1000 * 60 * 60 * 24 - 1);
                    dateTo.setText(format);
                } catch (ParseException ignored) {
                }
            });
            setTPB(timePickerBuilder).build().show();
        });
        // 搜索列表刷新监听
        swipe.setOnRefreshListener(refreshLayout -> swipe.finishRefresh());
        // 设置RecyclerView的布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void toEdit(int position) {
        Record record = recordList.get(position);
        startActivity(EditActivity.buildIntent(this, record.getId()));
    }

    /**
     * Applies the shared colour scheme and returns the same builder, so callers can chain build()
     * onto it.
     */
    private TimePickerBuilder setTPB(TimePickerBuilder timePickerBuilder) {
        timePickerBuilder.setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setDividerColor(Color.BLACK)
                .setTitleBgColor(Color.BLACK);
        return timePickerBuilder;
    }

    private void hideSoftInput() {
        // peekDecorView returns null before the window's decor view exists; in that case the
        // keyboard is not hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Takes a View so it can act as a click handler, and searches whatever the input currently
     * holds.
     */
    public void search(View view) {
        search(editText.getText().toString());
    }

    private void search(String search) {
        // 触发刷新事件
        swipe.autoRefresh();
        // 执行搜索
        new Thread(() -> {
            // Runs the query off the UI thread; recordList takes this query's result on the main
            // thread, together with the adapter built for it.
            List<Record> records = RecordDBUtil.getRecordByTime(search, fromTime, toTime, aSwitch.isChecked());
            // Results are applied 600 ms later on the main thread. A new adapter is built each
            // time because it carries this query's text for highlighting.
            handler.postDelayed(() -> {
                recordList = records;
                SearchItemAdapter searchListAdapter = new SearchItemAdapter(this, search, recordList);
                recyclerView.setAdapter(searchListAdapter);
                // An empty result shows an extra toast before the count toast, which then reads
                // zero.
                if (recordList.size() == 0) {
                    toast.buildText(R.string.toast_cant_load_more).show();
                }
                // Each completed search passes its text to the history manager.
                shManager.addKeyPut(search);
                toast.buildText(getString(R.string.toast_load_data_count_) + recordList.size()).show();
                swipe.finishRefresh();
            }, 600L);
        }).start();
    }

    /**
     * 历史搜索记录弹窗监听
     */
    private void showListPopupWindow() {
        // 取出历史搜索记录
        final String[] keys = shManager.getKeyPuts();
        // With no saved history, no popup is shown.
        if (keys == null) return;
        // 创建历史搜索记录弹窗
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        // 用自定义样式绑定数据
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.view_search_history, keys));
        // 设置弹窗的定位视图
        listPopupWindow.setAnchorView(editText);
        listPopupWindow.setModal(true);

        // 设置弹窗列表的点击监听
        listPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            // Choosing an entry fills the input, runs the search and then closes the popup.
            editText.setText(keys[i]);
            String search = keys[i];
            // 执行搜索
            search(search);
            listPopupWindow.dismiss();
        });
        listPopupWindow.show();
    }

}
