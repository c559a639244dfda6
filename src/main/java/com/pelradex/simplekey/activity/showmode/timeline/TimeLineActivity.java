/*
 * Lists all records as a vertical timeline and offers a settings screen from the options menu.
 * Records are read once in onCreate, while a new TimeLineAdapter is built on every resume.
 * Returning from settings therefore rebinds the same list with new nickname and time-format
 * managers, and records saved elsewhere don't appear until the activity is created again.
 */
package com.pelradex.simplekey.activity.showmode.timeline;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.showmode.timeline.setting.TimeLineSettingActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.List;

/**
 * 描述：时间线显示模式
 */
public class TimeLineActivity extends BaseActivity {

    private List<Record> recordList;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        init();
        setValue();
        setListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.time_line_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the settings screen but still lets the base class handle the item.
        if (item.getItemId() == R.id.timeLine_setting) {
            startActivity(TimeLineSettingActivity.buildIntent(this));
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        recordList = RecordDBUtil.getAllRecord(false);
        recyclerView = findViewById(R.id.timeLine_recycler);
    }

    private void setValue() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the previous adapter, so each resume redraws all rows.
        TimeLineAdapter timeLineAdapter = new TimeLineAdapter(this, recordList);
        recyclerView.setAdapter(timeLineAdapter);
    }

    private void setListener() {
    }
}
