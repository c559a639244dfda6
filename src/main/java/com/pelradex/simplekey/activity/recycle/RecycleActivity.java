/*
 * Shows the recycle area: it loads every recycled record from RecycleDBUtil, hands that same list
 * to a RecycleAdapter and renders it in a vertical RecyclerView. The options menu offers clearing
 * the whole area after a confirmation dialog. Because the activity and the adapter share one list
 * object, clearing that list here is what empties the displayed rows.
 */
package com.pelradex.simplekey.activity.recycle;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.model.RecycleRecord;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.RecycleDBUtil;

import java.util.List;

public class RecycleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecycleAdapter recycleAdapter;
    private List<RecycleRecord> recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        // init must run before setValue, because setValue attaches the adapter and RecyclerView
        // that init creates.
        init();
        setValue();
        setListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recycle_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.navigation_clearRecycler) {
            SelectDialog.MessageBuilder messageBuilder = new SelectDialog.MessageBuilder(R.string.message_if_clear);
            messageBuilder.posResId = R.string.text_sure;
            messageBuilder.negResId = R.string.text_cancel;
            new SelectDialog(this, messageBuilder) {
                @Override
                public void onPositive() {
                    // Deletes in the database first, then empties the shared list and redraws
                    // every row, since all positions disappear at once.
                    RecycleDBUtil.deleteAll();
                    recordList.clear();
                    recycleAdapter.notifyDataSetChanged();
                    cancel();
                }
            }.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // 读取回收区数据
        recordList = RecycleDBUtil.getAllRecordByRecycleTime(false);
        recyclerView = findViewById(R.id.recycle_recyclerView);
        // The adapter keeps this same list instance, so changes to recordList made here or inside
        // the adapter are seen by both.
        recycleAdapter = new RecycleAdapter(this, recordList);
    }

    private void setValue() {
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void setListener() {

    }

}
