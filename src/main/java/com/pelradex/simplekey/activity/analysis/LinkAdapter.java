/*
 * Backs the linked-keyword list on the analysis screen with a plain list of strings, one item per
 * string, using the position as the item id. Each item opens a new analysis screen for its keyword
 * on tap and copies the keyword to the clipboard on long press.
 */
package com.pelradex.simplekey.activity.analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.ClipManager;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

import java.util.List;

public class LinkAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> keyList;

    public LinkAdapter(Activity activity, List<String> keyList) {
        this.activity = activity;
        this.keyList = keyList;
    }

    @Override
    public int getCount() {
        return keyList.size();
    }

    @Override
    public Object getItem(int position) {
        return keyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String key = keyList.get(position);

        // A new view is inflated for every row; convertView is not reused.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_analysis_link, null);

        TextView linkItem = itemView.findViewById(R.id.analysis_linkItem);

        // Keywords longer than 20 characters get the long background, so a keyword of exactly 20
        // characters still uses the short one.
        if (key.length() > 20) {
            linkItem.setBackgroundResource(R.drawable.bg_keyitem_black_long);
        }else {
            linkItem.setBackgroundResource(R.drawable.bg_keyitem_black_short);
        }
        linkItem.setText(key);

        linkItem.setOnClickListener((v) -> {
            Intent intent = AnalysisActivity.buildIntent(activity, key);
            activity.startActivity(intent);
        });

        linkItem.setOnLongClickListener((v) -> {
            ClipManager clipManager = new ClipManager(activity);
            clipManager.saveToClip(key);
            ToastBuilder toast = new ToastBuilder(activity);
            toast.buildText(activity.getString(R.string.toast_copy_key_) + key).show();
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        });

        return itemView;
    }
}
