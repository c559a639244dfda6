/*
 * Edits one record's keys as multi-line text, where each line of the EditText is one key. A
 * RecyclerView below shows the same keys as items that can be dragged or swiped. Typing rebuilds
 * the shared list from the text, and a move or swipe rewrites the text from the list. isUserMoved
 * stops that rewrite from feeding back into the text watcher. Saving inserts a new record when
 * none was loaded, or updates the existing one and logs a single history entry. init must run
 * first, since setValue and setListener use the views and adapter it creates.
 */
package com.pelradex.simplekey.activity.longtext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.longtext.adapter.LongTextAdapter;
import com.pelradex.simplekey.listener.OnItemCallbackHelper;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.InputMethodUtil;
import com.pelradex.simplekey.util.ListUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LongTextActivity extends BaseActivity {

    /**
     * Extra key for the record id; an absent or unknown id gives a new, empty record.
     */
    private static final String NAME_RECORDID = "id";

    private EditText editText;
    private RecyclerView recyclerView;

    /**
     * Obtained from the record's key list in init and handed to the adapter, so changing it
     * changes what the adapter shows and what save stores.
     */
    private List<String> list;

    private LongTextAdapter lta;

    private Record record;

    /**
     * Set while refreshText writes the EditText, so the text watcher skips refreshList for that
     * programmatic change.
     */
    private boolean isUserMoved;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_text);
        init();
        setValue();
        setListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.long_text_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.navigation_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any key at all triggers the save prompt, even if nothing was changed since the page
        // opened.
        if (list.size() > 0) {
            SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_save_exit);
            builder.posResId = R.string.text_save_exit;
            builder.neuResId = R.string.text_exit;
            builder.negResId = R.string.text_cancel;
            new SelectDialog(this, builder) {
                @Override
                public void onPositive() {
                    // save closes the page itself when the list has keys, which it does on this
                    // branch.
                    save();
                    cancel();
                }

                @Override
                public void onNeutrality() {
                    finish();
                    cancel();
                }
            }.show();
        } else {
            super.onBackPressed();
        }
    }

    private void init() {
        int id = getIntent().getIntExtra(NAME_RECORDID, -1);

        record = RecordDBUtil.getRecordById(id);

        // When no record is found for the id, a new record with an empty key list is used; save
        // treats an id of 0 as a record not yet stored.
        if (record == null) {
            record = new Record();
            record.setKeyList(new ArrayList<>());
        }

        list = record.getKeyList();

        editText = findViewById(R.id.longText_editText);
        recyclerView = findViewById(R.id.longText_recyclerView);

        // After the adapter reorders or removes an item, the text is rewritten from the list and
        // the cursor moved toward the affected line.
        lta = new LongTextAdapter(list) {
            @Override
            public void onMove(int fromPosition, int toPosition) {
                super.onMove(fromPosition, toPosition);
                refreshText(toPosition);
            }

            @Override
            public void onSwipe(int index) {
                super.onSwipe(index);
                refreshText(index);
            }
        };

        isUserMoved = false;
    }

    private void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isUserMoved) {
                    refreshList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.requestFocus();

        findViewById(R.id.longText_editArea).setOnClickListener(v -> {
            InputMethodUtil.showInputMethod(this, editText);
            // Moves the cursor to the end of the text after showing the keyboard.
            editText.setSelection(editText.getText().length());
        });

        OnItemCallbackHelper helper = new OnItemCallbackHelper(lta);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setValue() {
        recyclerView.setAdapter(lta);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Fills the EditText from the loaded keys; with more than one line, index 0 puts the
        // cursor at position 1.
        refreshText(0);
    }

    /**
     * 根据 EditText 刷新list
     */
    private void refreshList() {
        String key = editText.getText().toString();
        // Cleared and refilled in place rather than reassigned, keeping the same object that the
        // record and adapter were given.
        list.clear();
        if (!key.equals("")) {
            // Example: "a\nb\n\nc" becomes [a, b, "", c]. String.split drops trailing empty
            // strings, so a final newline adds no empty key.
            list.addAll(Arrays.asList(key.split("\n")));
            lta.notifyDataSetChanged();

            // 检测光标前的字符行数，使recyclerView置顶光标处
            String textBefore = key.substring(0, editText.getSelectionEnd());
            // Counts the lines up to the cursor: with the cursor at the end of "a\nb", the prefix
            // splits into 2 parts and the view scrolls to position 1.
            recyclerView.scrollToPosition(textBefore.split("\n").length - 1);
        } else {
            // Empty text leaves the list empty, and the adapter is still notified so the removed
            // items disappear.
            lta.notifyDataSetChanged();
        }

    }

    /**
     * 根据list刷新 EditText，若索引大于0则将光标移至索引对应行前
     *
     * @param resetIndex 返回行索引
     */
    private void refreshText(int resetIndex) {
        isUserMoved = true;
        String text = ListUtil.toString(list, false);
        editText.setText(text);
        String[] strings = text.split("\n");
        // With a single line no cursor is set, and the cursor stays where setText put it.
        if (strings.length > 1) {
            int len = 0;
            // Adds up the lengths of the lines before resetIndex, each with its newline, and sets
            // the cursor there, at the start of that line; index 0 gives position 1. For lines
            // [ab, cd, ef] and index 2, this is 6. resetIndex must not exceed the line count, or
            // the loop reads past the array.
            for (int i = 0; i < resetIndex; i++) {
                len += strings[i].length() + 1;
            }
            editText.setSelection(Math.max(len, 1));
        }
        isUserMoved = false;
    }

    /**
     * 保存数据
     */
    private void save() {
        if (list.size() > 0) {
            // An id of 0 marks a record created in init, which is inserted without any history
            // entry.
            if (record.getId() == 0) {
                RecordDBUtil.addRecord(record);
            } else {
                // An existing record gets one history entry of type 0 whose key is a fixed label,
                // not the individual key changes, and then the record is updated.
                EditedChip editedChip = new EditedChip();

                editedChip.setRecordId(record.getId());

                EditedChip.Edited editedAdd = new EditedChip.Edited();
                editedAdd.setType(EditedChip.TYPE_ADD);
                editedAdd.setKey(getString(R.string.text_edit_by_long_text));
                editedChip.addEdited(editedAdd);

                EditedDBUtil.addEditedChip(editedChip);
                RecordDBUtil.updateRecord(record);
            }

            finish();
        } else {
            // With no keys, nothing is stored and the page stays open.
            toast.buildText(R.string.toast_no_data_to_save).show();
        }
    }

    public static Intent buildIntent(Context context, int id) {
        Intent intent = new Intent(context, LongTextActivity.class);

        intent.putExtra(NAME_RECORDID, id);

        return intent;
    }

}
