/*
 * Shows search results: each row holds the record's creation time and one chip per key, and keys
 * that contain the query text are drawn from a highlighted layout. Tapping a chip opens a
 * KeyDialog. Tapping a row opens a DisplayRecordDialog, and deleting there removes the record from
 * the list. A long press opens EditActivity for the record. The list is the one SearchActivity got
 * from its query, and a new adapter is made for each search.
 */
package com.pelradex.simplekey.activity.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.edit.EditActivity;
import com.pelradex.simplekey.manager.TimeFormatManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.displayRecord.DisplayRecordDialog;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;

import java.util.List;

/**
 * 搜索列表展示的适配器
 */
public class SearchItemAdapter extends RecyclerView.Adapter<SearchItemAdapter.ViewHolder> {

    /**
     * Query text, used only to choose which chips are highlighted.
     */
    private String searchKey;
    private Activity activity;
    private TimeFormatManager timeFormatManager;
    private List<Record> recordList;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView createTimeView;
        LinearLayout ll;
        View llArea;

        /**
         * Finds the time view, the chip container and its scroll area once per holder so binding
         * can reuse them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            createTimeView = itemView.findViewById(R.id.search_record_time);
            ll = itemView.findViewById(R.id.search_record_keyList);
            llArea = itemView.findViewById(R.id.search_record_keyListScroll);
        }

    }

    public SearchItemAdapter(Activity activity, String searchKey, List<Record> recordList) {
        this.activity = activity;
        this.searchKey = searchKey;
        this.recordList = recordList;
        timeFormatManager = new TimeFormatManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_record, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Record record = recordList.get(position);
        List<String> keyList = record.getKeyList();
        // 设置创建时间
        holder.createTimeView.setText(timeFormatManager.getTimeString(record.getCreateTime()));
        // 加载Chips标签
        holder.ll.removeAllViews();
        for (String keyPut : keyList) {
            TextView chip;
            // A plain substring match, case-sensitive as String.contains is; an empty query
            // matches every key, so all chips are highlighted.
            if (keyPut.contains(searchKey)) {
                chip = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_search_key_searchtext, null);
            } else {
                chip = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_search_key_text, null);
            }
            chip.setText(keyPut);
            chip.setOnClickListener(view -> {
                KeyDialog keyDialog = new KeyDialog(activity, keyPut);
                keyDialog.show();
            });
            holder.ll.addView(chip);
        }
        // Reads the record again at click time and opens its editor by id; returning true consumes
        // the long press, so no click follows.
        holder.itemView.setOnLongClickListener(view -> {
            Record r = recordList.get(position);
            Intent intent = EditActivity.buildIntent(activity, r.getId());
            activity.startActivity(intent);
            return true;
        });
        holder.itemView.setOnClickListener(view -> {
            // Uses the position captured at bind time to pick the record to show.
            showRecord(position);
        });
    }

    /**
     * 查看记录
     *
     * @param position 点击的视图下标
     */
    private void showRecord(int position) {
        DisplayRecordDialog displayRecordDialog = new DisplayRecordDialog(
                activity,
                recordList.get(position)) {
            @Override
            public void onDeleted() {
                // Removes the deleted record from the list and redraws everything, so every row
                // rebinds with its current position.
                recordList.remove(position);
                notifyDataSetChanged();
            }
        };
        displayRecordDialog.show();
    }

    @Override
    public int getItemCount() {
        // The count follows the list, so a removal in showRecord shrinks it.
        return recordList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, as in the recycle adapter.
        return position;
    }

}
