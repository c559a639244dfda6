/*
 * Lists every stored Record through DiaryAdapter and reloads them from the database each time the
 * screen resumes and on pull-to-refresh. The activity and the adapter share one list, which
 * refresh empties and refills in place before telling the adapter.
 */
package com.pelradex.simplekey.activity.showmode.diary;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.List;

public class DiaryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * The same instance the adapter holds, so refresh must change its contents rather than replace
     * it.
     */
    private List<Record> recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);

        init();
        setValue();
        setListener();
    }

    private void init() {
        recordList = new ArrayList<>();
        recyclerView = findViewById(R.id.diary_recycler);
        refreshLayout = findViewById(R.id.diary_refresh);
    }

    private void setValue() {
        recyclerView.setAdapter(new DiaryAdapter(this, recordList));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Marks the refresh layout as having no more data to load.
        refreshLayout.setNoMoreData(true);
    }

    private void setListener() {
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // refresh runs synchronously, so the refresh indicator is finished right after the
                // reload.
                refresh();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also does the first load, since onResume follows onCreate; coming back from another
        // screen picks up records added there.
        refresh();
    }

    private void refresh() {
        recordList.clear();
        recordList.addAll(RecordDBUtil.getAllRecord());
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
