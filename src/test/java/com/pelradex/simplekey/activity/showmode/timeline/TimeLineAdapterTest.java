/*
 * Binds TimeLineAdapter directly to one reused view holder for three made-up records. It checks
 * the five-reply limit and the read-more button, and that binding a holder again replaces the
 * replies it showed before rather than adding to them.
 */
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
        // Posts with six, five and zero replies cover the cases just above, at and below the
        // limit.
        List<Record> records = Arrays.asList(record("m", "1", "2", "3", "4", "5", "6"), record("f", "1", "2", "3", "4", "5"), record("s"));
        TimeLineAdapter adapter = new TimeLineAdapter(activity, records);
        // One holder is bound to each position in turn, as a recycled view would be, so stale
        // replies or a visible read-more left from an earlier bind would fail the next check.
        TimeLineAdapter.TimeLineViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(holder, 0); // six replies
        shows(holder, "[1, 2, 3, 4, 5]", View.VISIBLE);
        holder.readMoreView.performClick();
        shows(holder, "[1, 2, 3, 4, 5, 6]", View.INVISIBLE);
        adapter.onBindViewHolder(holder, 1); // exactly five replies: all shown, no read-more
        shows(holder, "[1, 2, 3, 4, 5]", View.INVISIBLE);
        adapter.onBindViewHolder(holder, 2); // no replies
        shows(holder, "[]", View.INVISIBLE);
    }

    private static void shows(TimeLineAdapter.TimeLineViewHolder holder, String replies, int readMore) {
        assertEquals(replies, TimeLineActivityTest.replies(holder.itemView).toString());
        assertEquals(readMore, holder.readMoreView.getVisibility());
    }

    private static Record record(String... keys) {
        Record record = new Record();
        record.setKeyList(new ArrayList<>(Arrays.asList(keys)));
        // A fixed creation time keeps binding independent of the current clock.
        record.setCreateTime(1_600_000_000_000L);
        return record;
    }
}
