/*
 * List adapter that shows each key string of a record as a styled text item. Keys found in
 * TagManager's tag list get a short white background with black text. Other keys get a black
 * background, long or short depending on their length. Tapping a key opens AnalysisActivity for
 * it, and a long press copies it to the clipboard and shows a toast.
 */
package com.pelradex.simplekey.ui.dialog.displayRecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.analysis.AnalysisActivity;
import com.pelradex.simplekey.manager.ClipManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

import java.util.List;

public class KeyListAdapterShow extends BaseAdapter {

    private List<String> keyList;
    private List<String> tagList;
    private Activity activity;

    public KeyListAdapterShow(Activity activity, List<String> keyList) {
        this.activity = activity;
        this.keyList = keyList;
        // Loaded once per adapter and checked in getView by exact string match.
        tagList = new TagManager().getTagList();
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
        // A new item view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_show_record, null);
        TextView tvKey = view.findViewById(R.id.item_edit_key);
        if (tagList.contains(key)) {
            tvKey.setBackgroundResource(R.drawable.bg_keyitem_white_short);
            tvKey.setTextColor(Color.BLACK);
        } else {
            // Only keys over 20 characters take the long background: 21 characters go long, 20
            // stay short.
            if (key.length() > 20) {
                tvKey.setBackgroundResource(R.drawable.bg_keyitem_black_long);
            } else {
                tvKey.setBackgroundResource(R.drawable.bg_keyitem_black_short);
            }
        }
        tvKey.setText(key);
        tvKey.setOnClickListener(v -> {
            Intent intent = AnalysisActivity.buildIntent(activity, key);
            activity.startActivity(intent);
        });
        tvKey.setOnLongClickListener(v -> {
            ClipManager clipManager = new ClipManager(activity);
            clipManager.saveToClip(key);
            new ToastBuilder(activity).buildText(activity.getString(R.string.toast_copy_key_) + key).show();
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
        return view;
    }
}
