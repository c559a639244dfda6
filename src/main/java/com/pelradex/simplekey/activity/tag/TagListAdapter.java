/*
 * Backs the tag ListView with the list reference passed in by TagActivity, showing each tag with a
 * delete button that asks for confirmation before removing it. Because the constructor stores that
 * reference, a deletion here is what TagActivity later saves.
 */
package com.pelradex.simplekey.activity.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;

import java.util.List;

/**
 * description: 标签列表适配器
 * <ul>
 * <li>显示标签，并对标签进行增删
 * </ul>
 */
public class TagListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 标签列表
     */
    List<String> tagList;

    TagListAdapter(Context context, List<String> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they shift when an earlier tag is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, and convertView is not reused.
        View v = LayoutInflater.from(context).inflate(R.layout.item_addtag_tag, null);
        TextView tv = v.findViewById(R.id.item_addTag_key);
        tv.setText(tagList.get(position));
        v.findViewById(R.id.item_addTag_cancel_button).setOnClickListener(v1 -> {
            synchronized (this) {
                SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_if_delete_tag);
                builder.posResId = R.string.text_delete;
                builder.negResId = R.string.text_cancel;
                new SelectDialog(context, builder) {
                    @Override
                    public void onPositive() {
                        // position was captured when the row was built; notifyDataSetChanged
                        // rebuilds the rows, so after each removal the captured positions match
                        // the list again.
                        tagList.remove(position);
                        notifyDataSetChanged();
                        cancel();
                    }
                }.show();
            }
        });
        return v;
    }
}
