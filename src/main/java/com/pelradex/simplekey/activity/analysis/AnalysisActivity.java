/*
 * Shows statistics for one keyword. onCreate puts the title on screen, starts the refresh spinner,
 * then starts AnalysisService with the title and a Messenger wrapping this activity's handler. The
 * service answers with three message codes, handled on this activity's thread. Two of them carry
 * counts that are written into text views; the third carries a list of linked keywords, whose
 * arrival fills the list and stops the spinner. Tapping a linked keyword opens another instance of
 * this screen for it.
 */
package com.pelradex.simplekey.activity.analysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.ui.dialog.web.WebDialog;

import java.util.List;

public class AnalysisActivity extends BaseActivity {

    /**
     * Message codes shared with AnalysisService; each message carries its count in arg1 or, for
     * the link list, a List<String> in obj.
     */
    public static final int WHAT_KEY_COUNT = 1;
    public static final int WHAT_RECORD_COUNT = 2;
    public static final int WHAT_LINK_LIST = 3;

    /**
     * Same string as AnalysisService.NAME_TITLE, so the service reads the title put under this
     * name.
     */
    private static final String NAME_TITLE = "title";

    private Handler handler;

    private SwipeRefreshLayout swipe;
    private TextView titleView;
    private ListView linkListView;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        init();
        setValue();
        setListener();

        Intent service = new Intent(this, AnalysisService.class);
        service.putExtra(NAME_TITLE, title);
        service.putExtra(AnalysisService.NAME_HANDLER, new Messenger(handler));

        startService(service);
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        // 初始化UI组件
        title = getIntent().getStringExtra(NAME_TITLE);
        titleView = findViewById(R.id.analysis_title);
        linkListView = findViewById(R.id.analysis_linkList);
        swipe = findViewById(R.id.analysis_swipe);

        handler = new Handler(msg -> {
            switch (msg.what) {
                case WHAT_KEY_COUNT:
                    ((TextView) findViewById(R.id.analysis_keyCount)).setText(String.valueOf(msg.arg1));
                    break;
                case WHAT_RECORD_COUNT:
                    ((TextView) findViewById(R.id.analysis_recordCount)).setText(String.valueOf(msg.arg1));
                    break;
                case WHAT_LINK_LIST:
                    // The cast is unchecked; under this code the service sends an ArrayList of
                    // strings.
                    List<String> linkList = (List<String>) msg.obj;
                    LinkAdapter adapter = new LinkAdapter(AnalysisActivity.this, linkList);
                    linkListView.setAdapter(adapter);
                    toast.buildText(R.string.toast_load_data_finish).show();
                    swipe.setRefreshing(false);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * 设置UI组件数据
     */
    private void setValue() {
        titleView.setText(title);
        // The spinner stays on until the WHAT_LINK_LIST message arrives.
        swipe.setRefreshing(true);
    }

    /**
     * 设置UI组监听器
     */
    private void setListener() {

        titleView.setOnClickListener((v) -> new KeyDialog(AnalysisActivity.this, title).show());

        // Pulling to refresh only stops the spinner; no new analysis is started.
        swipe.setOnRefreshListener(() -> swipe.setRefreshing(false));   // 防止屏幕刷新圈一直旋转

        linkListView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                AnalysisActivity.buildIntent(AnalysisActivity.this,
                        (String) linkListView.getAdapter().getItem(position))));

        // Opens the web dialog and runs a search for the current title.
        findViewById(R.id.analysis_web).setOnClickListener((v) -> {
            WebDialog webDialog = WebDialog.newInstance(this);
            webDialog.show(false);
            webDialog.search(title);
        });

    }

    public static Intent buildIntent(Context context, String title) {
        Intent intent = new Intent(context, AnalysisActivity.class);
        intent.putExtra(NAME_TITLE, title);
        return intent;
    }
}
