/*
 * Binds one string per row into a TextView, optionally with every plain space removed and with two
 * full-width spaces put in front as an indent. The flags are fixed when the adapter is
 * constructed, so BrowserActivity builds a new adapter to apply changed settings.
 */
package com.pelradex.simplekey.activity.showmode.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;

import java.util.List;

public class ShowModeBrowserAdapter extends RecyclerView.Adapter<ShowModeBrowserAdapter.LongTextViewHolder> {

    private List<String> keyList;

    private boolean ifRemoveSpace;

    private boolean ifRetract;

    /**
     * Both display options are off.
     */
    protected ShowModeBrowserAdapter(List<String> keyList) {
        this.keyList = keyList;
        ifRemoveSpace = false;
        ifRetract = false;
    }

    protected ShowModeBrowserAdapter(List<String> keyList, boolean ifRemoveSpace, boolean ifRetract) {
        this.keyList = keyList;
        this.ifRemoveSpace = ifRemoveSpace;
        this.ifRetract = ifRetract;
    }

    @Override
    public LongTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mode_browser, parent, false);
        return new LongTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LongTextViewHolder holder, int position) {
        String content = keyList.get(position);
        if (ifRemoveSpace) {
            // Only the ASCII space is removed; tabs and full-width spaces stay. The change applies
            // to the shown text, not to keyList.
            content = content.replace(" ", "");
        }
        if (ifRetract) {
            // The indent is added after space removal, so it survives when both options are on.
            holder.textView.setText("　　" + content);
        } else {
            holder.textView.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        // keyList is the activity's own list, not a copy, so the row count follows it.
        return keyList.size();
    }

    class LongTextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        LongTextViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.item_mode_browser);
        }

    }

}
