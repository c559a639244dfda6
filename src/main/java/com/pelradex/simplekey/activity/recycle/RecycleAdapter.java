/*
 * Binds recycled records to rows that show the creation time, the recycle time and one chip per
 * key; tapping a chip opens a KeyDialog for that key. Tapping a row opens a three-button dialog:
 * confirm restores the record, the neutral button deletes it for good together with its edit
 * chips, and cancel just closes. Both actions change the database first, then remove the entry
 * from the list shared with RecycleActivity and notify the RecyclerView so the remaining rows
 * shift up.
 */
package com.pelradex.simplekey.activity.recycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.TimeFormatManager;
import com.pelradex.simplekey.model.RecycleRecord;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.EditedDBUtil;
import com.pelradex.simplekey.util.RecycleDBUtil;

import java.util.List;

/**
 * 回收区记录项目适配器
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

    private Context context;
    private TimeFormatManager timeFormatManager;

    /**
     * Shared with the owning activity rather than copied, so removals made here change the
     * activity's list too.
     */
    List<RecycleRecord> recordList;

    public RecycleAdapter(Context context, List<RecycleRecord> recordList) {
        this.context = context;
        this.recordList = recordList;
        timeFormatManager = new TimeFormatManager(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_record, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final RecycleRecord record = recordList.get(position);
        // 设置记录的创建时间
        holder.createTimeView.setText(timeFormatManager.getTimeString(record.getCreateTime()));
        // 设置记录的回收时间
        holder.recycleTimeView.setText(timeFormatManager.getTimeString(record.getRecycleTime()));
        // 加载Chips标签
        holder.ll.removeAllViews();
        // The chips from a previous binding were cleared just above because holders are recycled;
        // without that, a reused row would show keys from several records.
        for (String keyPut : record.getKeyList()) {
            TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.view_key, null);
            chip.setText(keyPut);
            chip.setOnClickListener(view -> {
                KeyDialog keyDialog = new KeyDialog(context, keyPut);
                keyDialog.show();
            });
            holder.ll.addView(chip);
        }

        holder.itemView.setOnClickListener(view -> {
            SelectDialog.MessageBuilder messageBuilder = new SelectDialog.MessageBuilder(R.string.message_if_restore_record);
            messageBuilder.posResId = R.string.text_sure;
            messageBuilder.neuResId = R.string.text_delete;
            messageBuilder.negResId = R.string.text_cancel;
            new SelectDialog(context, messageBuilder) {
                @Override
                public void onPositive() {
                    RecycleDBUtil.restoreRecordById(record.getId());
                    // After the removal, rows from position to the end are rebound so their click
                    // handlers capture their new positions. Example: with 5 records, removing
                    // index 1 leaves 4, so the 4 − 1 = 3 rows at indices 1 to 3 are refreshed.
                    recordList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, (recordList.size() - position));
                    cancel();
                }

                @Override
                public void onNeutrality() {
                    // A permanent delete also drops the record's edit chips through EditedDBUtil,
                    // then updates the list exactly as a restore does.
                    RecycleDBUtil.delRecordById(record.getId());
                    EditedDBUtil.delEditChipByRecordId(record.getId());
                    recordList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, (recordList.size() - position));
                    cancel();
                }
            }.show();
        });
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id points to a different record after a removal.
        return position;
    }

    @SuppressLint("NonConstantResourceId")
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView createTimeView;
        TextView recycleTimeView;
        LinearLayout ll;

        ViewHolder(View itemView) {
            super(itemView);
            // Looks up the two time views and the chip container once per holder so that
            // onBindViewHolder can reuse them.
            createTimeView = itemView.findViewById(R.id.item_recycle_record_time);
            recycleTimeView = itemView.findViewById(R.id.item_recycle_record_recycleTime);
            ll = itemView.findViewById(R.id.item_recycle_record_keyList);
        }

    }

}
