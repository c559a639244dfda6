/*
 * Backs a RecyclerView list of strings with one TextView row per string, and acts as the
 * OnItemCallbackListener so drag and swipe callbacks edit the same list the adapter reads. A move
 * swaps two entries and a swipe removes one, and each is followed by the matching notify call so
 * the view animates that single change instead of rebinding every row.
 */
package com.pelradex.simplekey.activity.longtext.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.listener.OnItemCallbackListener;

import java.util.Collections;
import java.util.List;

public class LongTextAdapter extends RecyclerView.Adapter<LongTextAdapter.LongTextViewHolder> implements OnItemCallbackListener {

    /**
     * Held by reference and not copied here, so moves and removals made by this adapter change the
     * caller's list too.
     */
    private List<String> keyList;

    protected LongTextAdapter(List<String> keyList) {
        this.keyList = keyList;
    }

    @NonNull
    @Override
    public LongTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_long_text_key, parent, false);
        return new LongTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LongTextViewHolder holder, int position) {
        holder.textView.setText(keyList.get(position));
    }

    @Override
    public int getItemCount() {
        return keyList.size();
    }

    @Override
    public void onMove(int src, int dis) {
        // A swap leaves every other index where it was, so notifyItemMoved only needs to report
        // these two positions.
        Collections.swap(keyList, src, dis);
        notifyItemMoved(src, dis);
    }

    @Override
    public void onSwipe(int pos) {
        // The list shrinks first, so getItemCount already reports the new size when
        // notifyItemRemoved runs.
        keyList.remove(pos);
        notifyItemRemoved(pos);
    }

    class LongTextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        LongTextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_longText_key);
        }
    }
}
