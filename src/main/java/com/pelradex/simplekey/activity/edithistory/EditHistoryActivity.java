/*
 * Lists the edit history of one record. It reads the record id from the intent, loads that
 * record's EditedChip entries from the database, and shows them through an EditHistoryAdapter on
 * the page's ListView. init must run before setValue, because setValue attaches the adapter that
 * init builds.
 */
package com.pelradex.simplekey.activity.edithistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.util.EditedDBUtil;

import java.util.List;

public class EditHistoryActivity extends BaseActivity {

    private static final String NAME_ID = "id";

    private EditHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_history);
        init();
        setValue();
        setListener();
    }

    /**
     * The record id comes from the extra written by buildIntent; without it, -1 is passed to the
     * history query.
     */
    private void init() {

        // 读取修改历史
        List<EditedChip> editedChipList = EditedDBUtil.getEditedByRecordId(getIntent().getIntExtra(NAME_ID, -1));

        adapter = new EditHistoryAdapter(this, editedChipList);
    }

    private void setListener() {

    }

    private void setValue() {
        ListView listView = findViewById(R.id.editHistory_list);

        listView.setAdapter(adapter);
    }

    public static Intent buildIntent(Context context, int id) {
        Intent intent = new Intent(context, EditHistoryActivity.class);

        intent.putExtra(NAME_ID, id);

        return intent;
    }

}
