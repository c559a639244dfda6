/*
 * Binds each record as a timeline post: key 0 is the body and later keys are replies, each named
 * through NicknameManager by its index and the record's create time. Up to COUNT_LIMIT replies
 * show at first, and a read-more link appends the rest. The reply button opens a ReplyDialog whose
 * cancel rebinds the row so a new reply shows. The transmit button starts AddActivity with the
 * body as text.
 */
package com.pelradex.simplekey.activity.showmode.timeline;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.manager.NicknameManager;
import com.pelradex.simplekey.manager.TimeFormatManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;

import java.sql.Timestamp;
import java.util.List;

/**
 * Time Line的Adapter
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {

    private List<Record> recordList;
    private BaseActivity activity;
    private NicknameManager nicknameManager;
    private TimeFormatManager timeFormatManager;

    /**
     * Most replies shown before read more is needed.
     */
    private static final int COUNT_LIMIT = 5;

    public TimeLineAdapter(BaseActivity activity, List<Record> recordList) {
        this.activity = activity;
        this.recordList = recordList;
        nicknameManager = new NicknameManager(activity);
        timeFormatManager = new TimeFormatManager(activity);
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_time_line_record, parent, false);
        return new TimeLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        final Record record = recordList.get(position);
        final Timestamp defTime = record.getCreateTime();
        final List<String> keyList = record.getKeyList();

        holder.nameView.setText(nicknameManager.getName(keyList.get(0), 0, defTime));
        holder.timeView.setText(timeFormatManager.getTimeString(defTime));
        holder.contentView.setText(keyList.get(0));

        // Holders are recycled, so replies from a previously bound record are cleared first.
        holder.replyLayout.removeAllViews();

        int index;
        // Keys hold the body plus replies: seven keys give limit 5 (replies 1 to 5), three keys
        // give limit 2 and one key gives 0.
        int limit = keyList.size() > COUNT_LIMIT ? COUNT_LIMIT : keyList.size() - 1;
        for (index = 0; index < limit; index++) {
            final View view = getReplyView(nicknameManager.getName(keyList.get(index + 1), index + 1, defTime), keyList.get(index + 1));
            holder.replyLayout.addView(view);
        }

        // Read more shows only when replies exceed the limit: seven keys have six replies, so it
        // shows; six keys have five, all already shown, so it hides. INVISIBLE keeps its space in
        // the row.
        if (keyList.size() - 1 > COUNT_LIMIT) {
            holder.readMoreView.setEnabled(true);
            holder.readMoreView.setVisibility(View.VISIBLE);
        } else {
            holder.readMoreView.setEnabled(false);
            holder.readMoreView.setVisibility(View.INVISIBLE);
        }

        holder.contentView.setOnClickListener(v -> new KeyDialog(activity, keyList.get(0)).show());

        holder.readMoreView.setOnClickListener(v -> {
            // 第0项是正文，回复从下标1开始
            int i = holder.replyLayout.getChildCount() + 1;

            // Continues after the replies already shown: five children mean i starts at 6, adding
            // keys from 6 to the end.
            for (; i < keyList.size(); i++) {
                View view = getReplyView(nicknameManager.getName(keyList.get(i), i, defTime), keyList.get(i));
                holder.replyLayout.addView(view);
            }
            // Hidden after expanding because every reply is now in the layout; the next bind sets
            // it again.
            v.setVisibility(View.INVISIBLE);
        });

        // Rebinds this row when the dialog cancels, which ReplyDialog does right after saving, so
        // the new reply is shown.
        holder.replyView.setOnClickListener(v -> new ReplyDialog(activity, record) {
            @Override
            public void cancel() {
                super.cancel();
                notifyItemChanged(position);
            }
        }.show());

        holder.transmitView.setOnClickListener(v -> {
            Intent intent = AddActivity.buildIntent(activity, keyList.get(0));
            activity.startActivity(intent);
            activity.getToast().buildText("\u901a\u8fc7\u6b63\u6587\u65b0\u5efa\u8bb0\u5f55").show();
        });
    }

    /**
     * Inflated without a parent, so the reply layout sets its layout params when the view is
     * added; tapping the reply opens a KeyDialog with its text.
     */
    private View getReplyView(String name, final String content) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_time_line_reply, null);
        ((TextView) view.findViewById(R.id.item_time_line_reply_name)).setText(name);
        ((TextView) view.findViewById(R.id.item_time_line_reply_content)).setText(content);
        view.setOnClickListener(v -> new KeyDialog(activity, content).show());
        return view;
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    /**
     * Holds the row's views, looked up once per holder so binding needs no further lookups.
     */
    class TimeLineViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView timeView;
        TextView contentView;
        LinearLayout replyLayout;
        TextView readMoreView;
        ImageView replyView;
        ImageView transmitView;

        TimeLineViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_timeLine_name);
            timeView = itemView.findViewById(R.id.item_timeLine_time);
            contentView = itemView.findViewById(R.id.item_timeLine_content);
            replyLayout = itemView.findViewById(R.id.item_timeLine_reply);
            readMoreView = itemView.findViewById(R.id.item_timeLine_readMore);
            replyView = itemView.findViewById(R.id.item_timeLine_comment);
            transmitView = itemView.findViewById(R.id.item_timeLine_transmit);
        }
    }
}
