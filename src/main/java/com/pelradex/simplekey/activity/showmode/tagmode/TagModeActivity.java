/*
 * Shows one tag per vertical page and streams keys for the selected tag into that page. Each time
 * a page becomes current, it records the position and starts TagModeService with a Messenger
 * around its handler, the position as an id and the tag name. The service posts keys back through
 * the handler, which drops any message whose id isn't the current position, so output from an
 * earlier page's feed doesn't land on the new one. Clearing the service's static flag on destroy
 * ends the running feed.
 */
package com.pelradex.simplekey.activity.showmode.tagmode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.ui.component.VerticalViewPager;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;

import java.util.List;

/**
 * 描述：TAG模式主页
 */
public class TagModeActivity extends BaseActivity {

    private TextView tagNameView;
    private TextView tipView;
    private VerticalViewPager verticalViewPager;
    private TagBiuAdapter tagBiuAdapter;

    private List<String> tagList;
    private Handler handler;
    /**
     * Index of the page being shown; incoming messages are matched against it.
     */
    private int nowPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_mode);
        init();
        setValue();
        setListener();
        // With no tags, no feed is started and the tip asking for a tag stays visible.
        if (tagList.size() > 0) {
            startService(TagModeService.buildIntent(this, handler, nowPosition, tagList.get(nowPosition % tagList.size())));
        }
    }

    private void init() {
        handler = new Handler(msg -> {
            // Messages carry the page id in arg1, and only those for the current page are applied.
            // Returning false leaves the message unconsumed, so the handler's own handling still
            // runs.
            if (nowPosition == msg.arg1) {
                if (msg.what == TagModeService.WHAT_SEND) { // 收到内容
                    tipView.setVisibility(View.GONE);
                    addKey((String) msg.obj);
                } else if (msg.what == TagModeService.WHAT_NO_MORE) {
                    // 无数据了
                    tipView.setText(R.string.text_no_more);
                    tipView.setVisibility(View.VISIBLE);
                }
            }
            return false;
        });
        tagNameView = findViewById(R.id.tagMode_tagName);
        tipView = findViewById(R.id.tagMode_tip);
        verticalViewPager = findViewById(R.id.tagMode_verticalPager);
        tagBiuAdapter = new TagBiuAdapter(this);
        tagList = new TagManager().getTagList();
        nowPosition = 0;
    }

    /**
     * 向界面中展示内容
     */
    private void addKey(String key) {
        LinearLayout linearLayout = verticalViewPager.findViewWithTag(nowPosition).findViewById(R.id.tagMode_biuArea);
        View textView = View.inflate(this, R.layout.view_tag_mode_text, null);
        TextView textTextView = textView.findViewById(R.id.view_tagMode_text);
        // Trims the oldest entries first so at most ten keys show: with ten children, one is
        // removed to leave nine, and the add brings the count back to ten.
        while (linearLayout.getChildCount() > 9) {
            linearLayout.removeViewAt(0);
        }
        textTextView.setText(key);
        textTextView.setOnClickListener(v -> new KeyDialog(TagModeActivity.this, key).show());
        linearLayout.addView(textView);
    }

    private void setValue() {
        if (tagList.size() > 0) {
            tagNameView.setText(tagList.get(0));
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(R.string.text_need_tag_to_use);
            tipView.setVisibility(View.VISIBLE);
        }
        verticalViewPager.setAdapter(tagBiuAdapter);
    }

    private void setListener() {
        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Hides the tip once a drag has moved more than 200 pixels.
                if (positionOffsetPixels > 200) {
                    tipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Set before starting the service, so the handler already filters for this page
                // when its first key arrives.
                nowPosition = position;
                tagNameView.setText(tagList.get(position));

                Intent intent = TagModeService.buildIntent(TagModeActivity.this, handler, position, tagList.get(position % (tagList.size())));
                startService(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        TagModeService.ifContinue = false;
        super.onDestroy();
    }

}
