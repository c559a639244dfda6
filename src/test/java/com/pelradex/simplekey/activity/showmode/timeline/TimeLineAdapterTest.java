package com.pelradex.simplekey.activity.showmode.timeline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TimeLineAdapterTest {

    @Test
    public void atMostFiveRepliesReadMoreShowsTheRestAndARecycledPostIsRefilled() {
        SettingManager.init(RuntimeEnvironment.getApplication());
        TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        List<Record> records = Arrays.asList(record("m", "1", "2", "3", "4", "5", "6"), record("f", "1", "2", "3", "4", "5"), record("s"));
        TimeLineAdapter adapter = new TimeLineAdapter(activity, records);
        TimeLineAdapter.TimeLineViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(holder, 0); // six replies
        assertEquals("[1, 2, 3, 4, 5]", TimeLineActivityTest.replies(holder.itemView).toString());
        assertEquals(View.VISIBLE, holder.readMoreView.getVisibility());
        holder.readMoreView.performClick();
        assertEquals("[1, 2, 3, 4, 5, 6]", TimeLineActivityTest.replies(holder.itemView).toString());
        assertEquals(View.INVISIBLE, holder.readMoreView.getVisibility());

        adapter.onBindViewHolder(holder, 1); // exactly five replies: all shown, no read-more
        assertEquals("f", holder.contentView.getText().toString());
        assertEquals("[1, 2, 3, 4, 5]", TimeLineActivityTest.replies(holder.itemView).toString());
        assertEquals(View.INVISIBLE, holder.readMoreView.getVisibility());

        adapter.onBindViewHolder(holder, 2); // no replies
        assertEquals("[]", TimeLineActivityTest.replies(holder.itemView).toString());
        assertEquals(View.INVISIBLE, holder.readMoreView.getVisibility());
    }

    private static Record record(String... keys) {
        Record record = new Record();
        record.setKeyList(new ArrayList<>(Arrays.asList(keys)));
        record.setCreateTime(1_600_000_000_000L);
        return record;
    }
}
