/*
 * Binds each Record to a diary row: a title taken from the first key, the creation date and hour,
 * and the keys as a column of text views. Tapping a row opens a DisplayRecordDialog. Deleting from
 * that dialog removes the record from the database and from the list shared with DiaryActivity,
 * then notifies the removal.
 */
package com.pelradex.simplekey.activity.showmode.diary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.displayRecord.DisplayRecordDialog;
import com.pelradex.simplekey.util.DateFormatUtil;
import com.pelradex.simplekey.util.RecordDBUtil;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Shared with DiaryActivity, not copied, so that screen's reloads and this adapter's removals
     * act on the same list.
     */
    List<Record> recordList;

    DiaryAdapter(Activity activity, List<Record> recordList) {
        this.activity = activity;
        this.recordList = recordList;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_diary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, final int position) {
        final Record record = recordList.get(position);

        // A copy, so removing the title below leaves the record's own key list unchanged.
        List<String> keys = new ArrayList<>(record.getKeyList());
        // With two or more keys, a first key of at most 8 characters becomes the title and is left
        // out of the body, e.g. weekend and beach give title weekend and body beach. A longer
        // first key is cut to 8 characters in the title and still appears in full in the body. A
        // single key appears both as the whole title and in the body.
        if (keys.size() > 1) {
            String title = keys.get(0);
            if (title.length() > 8) {
                holder.titleView.setText(title.substring(0, 8));
            } else {
                holder.titleView.setText(title);
                keys.remove(0);
            }
        } else if (keys.size() == 1) {
            holder.titleView.setText(keys.get(0));
        }

        holder.dateView.setText(DateFormatUtil.getFormatString("MM-dd", record.getCreateTime()));
        holder.timeView.setText(DateFormatUtil.getHourString(record.getCreateTime()));

        // Holders are reused, so any key views from the previously bound record are cleared before
        // this record's keys are added.
        holder.ll.removeAllViews();
        for (String s : keys) {
            TextView keyView = (TextView) View.inflate(activity, R.layout.item_diary_content_text, null);
            keyView.setText(s);
            holder.ll.addView(keyView);
        }

        holder.itemView.setOnClickListener(view -> {
            new DisplayRecordDialog(activity, record) {
                @Override
                public void onDeleted() {
                    // Deletes from storage by id and then from the shared list, so the item count
                    // already matches when the removal is notified.
                    RecordDBUtil.delRecord(record.getId());
                    recordList.remove(record);
                    // The holder's current position, not the one captured at bind time, which
                    // earlier removals may have shifted.
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            }.show();
        });
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        TextView timeView;
        LinearLayout ll;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_diary_title);
            dateView = itemView.findViewById(R.id.item_diary_date);
            timeView = itemView.findViewById(R.id.item_diary_time);
            ll = itemView.findViewById(R.id.item_diary_content);
        }
    }
}
