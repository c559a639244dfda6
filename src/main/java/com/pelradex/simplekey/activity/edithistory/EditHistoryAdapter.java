/*
 * Turns a list of EditedChip history entries into ListView rows. Each row shows the entry's update
 * time and one inflated tag per edit inside it. Additions show the add label and the key as plain
 * text. Removals show the remove label, a struck-through key, black text and a removal background.
 * The list is kept by reference, so the count and rows reflect it as it stands at each call.
 */
package com.pelradex.simplekey.activity.edithistory;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.TimeFormatManager;
import com.pelradex.simplekey.model.EditedChip;

import java.util.List;

/**
 * 修改历史查看适配器
 */
public class EditHistoryAdapter extends BaseAdapter {

    private Context context;

    private TimeFormatManager timeFormatManager;

    private List<EditedChip> editedList;

    EditHistoryAdapter(Context context, List<EditedChip> editedList) {
        this.context = context;
        this.editedList = editedList;
        this.timeFormatManager = new TimeFormatManager(context);
    }

    @Override
    public int getCount() {
        return editedList.size();
    }

    @Override
    public Object getItem(int i) {
        return editedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so each row
        // rebuilds all its tags from scratch.
        View v = LayoutInflater.from(context).inflate(R.layout.item_edit_history, null);
        EditedChip editedChip = editedList.get(i);
        // 时间
        TextView timeTv = v.findViewById(R.id.item_editHistory_time);
        timeTv.setText(timeFormatManager.getTimeString(editedChip.getUpdateTime()));
        // 修改的标签区
        LinearLayout ll = v.findViewById(R.id.item_editHistory_ll);
        // 填充标签
        for (EditedChip.Edited edited : editedChip.getEditedList()) {
            View tag = LayoutInflater.from(context).inflate(R.layout.view_editchip_history, null);
            TextView key = tag.findViewById(R.id.view_editChip_content);
            TextView type = tag.findViewById(R.id.view_editChip_type);

            // TYPE_ADD is an addition and TYPE_REMOVE a removal; any other type leaves the tag with
            // its layout defaults and no key text.
            switch (edited.getType()){
                // 添加
                case EditedChip.TYPE_ADD:
                    type.setText(R.string.text_add);
                    key.setText(edited.getKey());
                    break;
                // 移除
                case EditedChip.TYPE_REMOVE:
                    type.setText(R.string.text_remove);
                    type.setTextColor(Color.BLACK);
                    type.setBackgroundResource(R.drawable.bg_edit_history_remove);
                    // Html.fromHtml renders the strike tag as a line through the key text.
                    key.setText(Html.fromHtml( "<strike>" + edited.getKey() + "</strike>"));
                    key.setTextColor(Color.BLACK);
                    key.setBackgroundResource(R.drawable.bg_edit_history_remove);
                    break;
            }

            ll.addView(tag);
        }

        return v;
    }
}
