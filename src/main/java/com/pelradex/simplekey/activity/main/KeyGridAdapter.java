/*
 * Adapter for the main screen's record grid: each card shows a tag coloured by whether the record
 * changed after creation, its formatted creation time, and at most five of its keys. Subclasses
 * supply clickRecord, which both the card and each key's scroll area call with the position bound
 * to that card. The record list is held by reference, so the owner changes it and then calls the
 * notify methods itself.
 */
package com.pelradex.simplekey.activity.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.listener.ScrollViewClickListener;
import com.pelradex.simplekey.manager.TimeFormatManager;
import com.pelradex.simplekey.model.Record;

import java.util.List;

public abstract class KeyGridAdapter extends RecyclerView.Adapter<KeyGridAdapter.ViewHolder> {

    /**
     * Most keys drawn on one card; any further keys collapse into a single ellipsis line.
     */
    private static final int KEY_LIMIT = 5;

    private List<Record> recordList;
    private Activity activity;
    private TimeFormatManager timeFormatManager;

    public KeyGridAdapter(Activity activity, List<Record> recordList) {
        this.activity = activity;
        this.recordList = recordList;
        timeFormatManager = new TimeFormatManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_record_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyGridAdapter.ViewHolder holder, int position) {
        Record record = recordList.get(position);
        // 设置标记
        if (record.getCreateTime().equals(record.getUpdateTime())) {
            holder.tagView.setBackgroundResource(R.drawable.bg_main_tag_white);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.bg_main_tag_black);
        }
        // 设置时间
        holder.timeView.setText(timeFormatManager.getTimeString(record.getCreateTime()));

        // Recycled holders still contain the previous record's key views, so the container is
        // emptied before new keys are added.
        List<String> keyList = record.getKeyList();
        // 设置序列
        holder.ll.removeAllViews();
        // The counter is tested before it is decremented: values 5, 4, 3, 2, 1 let five keys
        // through, and a sixth key sees 0, adds the ellipsis and stops. A card with exactly five
        // keys therefore gets no ellipsis.
        int limit = KEY_LIMIT;
        for (String s : keyList) {
            if (limit-- < 1) {
                TextView tv = new TextView(activity);
                tv.setText("......");
                tv.setTextSize(24);
                holder.ll.addView(tv);
                break;
            }
            View v = LayoutInflater.from(activity).inflate(R.layout.view_main_key, null);
            TextView key = v.findViewById(R.id.view_main_recordKey_text);
            key.setText(s);
            View scroll = v.findViewById(R.id.view_main_recordKey_scroll);
            // The key's scroll area gets its own listener whose onClick calls clickRecord, so
            // tapping a key opens the record just like tapping the card.
            scroll.setOnTouchListener(new ScrollViewClickListener() {
                @Override
                public void onClick() {
                    // position is captured when the card is bound; after a removal the owner must
                    // notify the range that follows so later cards rebind with their current
                    // positions.
                    clickRecord(position);
                }
            });
            holder.ll.addView(v);
        }
        // 打开点击事件
        holder.itemView.setOnClickListener(v -> clickRecord(position));
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    /**
     * 单个Record点击事件
     *
     * @param position 点击位置
     */
    public abstract void clickRecord(int position);

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tagView;
        TextView timeView;
        LinearLayout ll;

        ViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.main_record_grid_tag);
            timeView = itemView.findViewById(R.id.main_record_grid_time);
            ll = itemView.findViewById(R.id.main_record_grid_keyList);
        }
    }

}
