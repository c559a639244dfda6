/*
 * Supplies the vertical pager with one page per tag, inflating the same tag-mode item layout for
 * every position; the page count follows a tag list read when the adapter is built.
 */
package com.pelradex.simplekey.activity.showmode.tagmode;

import android.content.Context;
import android.view.View;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.ui.component.adapter.BaseVerticalPagerAdapter;

import java.util.List;

public class TagBiuAdapter extends BaseVerticalPagerAdapter {

    private Context context;
    private List<String> tagList;

    /**
     * Reads the tag list only here, so tags added later don't change the count.
     */
    TagBiuAdapter(Context context) {
        this.context = context;
        TagManager tagManager = new TagManager();
        tagList = tagManager.getTagList();
    }

    @Override
    protected View getItemView(int position) {
        return View.inflate(context, R.layout.item_tag_mode, null);
    }

    @Override
    public int getCount() {
        return tagList.size();
    }
}
