/*
 * Main screen showing saved records in a staggered grid, with pull-to-refresh, an options menu and
 * a press-and-slide menu button. On the first start the grid is filled from the record list passed
 * in the launch intent. Each later start reloads all records from the database on a background
 * thread and posts the update to the main thread. The grid adapter shares recordList with this
 * activity, so every change to that list is followed by a notify call. Tapping a record opens a
 * dialog whose delete callback removes it from the list, and the slide menu acts on whichever item
 * is under the finger when it is released.
 */
package com.pelradex.simplekey.activity.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.activity.add.AddActivity;
import com.pelradex.simplekey.activity.edit.EditActivity;
import com.pelradex.simplekey.activity.longtext.LongTextActivity;
import com.pelradex.simplekey.activity.search.SearchActivity;
import com.pelradex.simplekey.activity.setting.SettingActivity;
import com.pelradex.simplekey.manager.AnimManager;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.component.GridSpacingItemDecoration;
import com.pelradex.simplekey.ui.dialog.displayRecord.DisplayRecordDialog;
import com.pelradex.simplekey.ui.dialog.quickRecord.QuickRecordDialog;
import com.pelradex.simplekey.ui.dialog.showmode.ShowModeDialog;
import com.pelradex.simplekey.ui.dialog.web.WebDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Intent extra key for the initial record list, written by buildIntent and read once in
     * onStart.
     */
    private final static String NAME_LIST = "list";

    private List<Record> recordList;
    private RecyclerView recyclerView;
    private RefreshLayout swipe;
    /**
     * True until the first onStart has used the intent's list; every later start reloads from the
     * database instead.
     */
    private boolean first;
    /**
     * Created on the main thread in init, so the work refresh posts to it runs on that thread and
     * may touch the adapter and the refresh layout.
     */
    private Handler handler;
    private KeyGridAdapter keyGridAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);

        init();
        setValue();
        setListener();
    }

    private void init() {
        // Settings are loaded lazily here; the add check below and the search item in the options
        // menu both call getSetting and rely on this having run.
        if (SettingManager.getSetting() == null) {
            SettingManager.init(this);
        }
        // 检查并跳转添加意图
        if (SettingManager.getSetting().isAddInFirst()) {
            // The add screen is started before the list and adapter exist; onCreate still goes on
            // to build the grid, so returning from that screen shows the main screen.
            toAdd();
        }

        // Created empty and handed to the adapter. Later code only clears and refills it and never
        // replaces it, so the adapter always sees this same instance.
        recordList = new ArrayList<>();
        recyclerView = findViewById(R.id.main_recycler);
        keyGridAdapter = new KeyGridAdapter(this, recordList) {
            @Override
            public void clickRecord(int position) {
                Record record = recordList.get(position);
                new DisplayRecordDialog(MainActivity.this, record) {
                    @Override
                    public void onDeleted() {
                        // Removes by the position captured when the card was bound; the range
                        // change then rebinds the following cards so their captured positions move
                        // down by one. For example, deleting position 2 of 6 leaves 5 items and
                        // rebinds positions 2 to 4.
                        recordList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, recordList.size() - position);
                    }
                }.show();
            }
        };

        swipe = findViewById(R.id.main_swipe);
        // 标记第一次进入
        first = true;

        handler = new Handler();
    }

    private void setValue() {
        recyclerView.setAdapter(keyGridAdapter);
        // Two columns to start; onResume then sets the span count from the screen width before the
        // grid is shown.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 12, true));
        recyclerView.setLayoutManager(mLayoutManager);
        // 设置swipRefreshLayout禁止加载更多
        swipe.setNoMoreData(true);
    }

    private void setListener() {
        // 实现下拉刷新
        swipe.setOnRefreshListener(refreshLayout -> {
            // refresh ends the pull animation itself by posting finishRefresh once the reload has
            // been applied.
            refresh();
            toast.buildText(R.string.toast_refresh_finish).show();
        });
        // 菜单按钮按住滑动选择
        findViewById(R.id.main_menu).setOnTouchListener(new MenuHandler());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // 根据设置显示搜索按钮
        if (SettingManager.getSetting().isSearchShow()) {
            // Index 0 is the first item inflated from main_menu; its visibility follows the search
            // setting each time the menu is created.
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigation_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (item.getItemId() == R.id.navigation_webSearch) {
            WebDialog.newInstance(this).show();
        } else if (item.getItemId() == R.id.navigation_search) {
            toSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        if (first) {
            // The activity must be launched through buildIntent so that this extra holds the list.
            // The first start shows that list without a database read, then clears the flag so
            // that returning to this screen reloads instead.
            recordList.addAll((List<Record>) getIntent().getSerializableExtra(NAME_LIST));
            first = false;
        } else {
            refresh();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        Configuration config = getResources().getConfiguration();
        // Sets the column count from the screen width on every resume so rotation and resizing
        // take effect. For example, 360dp gives 2 columns; a width under 180dp still gives 1.
        mLayoutManager.setSpanCount(Math.max(1, config.screenWidthDp / 180));
        super.onResume();
    }

    /**
     * 跳转到编辑界面
     *
     * @param position 被点击的Holder的位置
     */
    private void toEdit(int position) {
        // Looks up the record id at the given grid position, so position must be a current index
        // of recordList.
        Intent intent = EditActivity.buildIntent(MainActivity.this, recordList.get(position).getId());
        // 添加右侧进入动画
        AnimManager.startActivityRight(this);
        startActivity(intent);
    }

    /**
     * 刷新列表
     */
    private void refresh() {
        // The database read runs off the main thread. The list shared with the adapter is
        // refilled and the adapter notified through the handler on the main thread.
        new Thread(() -> {
            List<Record> records = RecordDBUtil.getAllRecord();
            handler.post(() -> {
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // this same list object.
                recordList.clear();
                recordList.addAll(records);
                keyGridAdapter.notifyDataSetChanged();
                // 结束动画
                swipe.finishRefresh();
            });
        }).start();
    }

    /**
     * 跳转到查询界面
     */
    private void toSearch() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
        // The bottom slide transition replaces the default one and is set right after
        // startActivity so that it applies to this launch.
        overridePendingTransition(R.anim.window_in_from_bottom, R.anim.window_out_to_bottom);
    }

    /**
     * 跳转到添加界面
     */
    private void toAdd() {
        toAdd(null);
    }

    /**
     * key is passed through to the add screen's intent; toAdd() with no arguments sends null.
     */
    private void toAdd(String key) {
        startActivity(AddActivity.buildIntent(this, key));
        overridePendingTransition(R.anim.window_in_from_right, R.anim.window_out_to_right);
    }

    /**
     * 设置启动参数
     *
     * @param context 上下文
     * @param list    记录的List
     * @return {@link Intent}
     */
    public static Intent buildIntent(Context context, ArrayList<Record> list) {
        // ArrayList is Serializable, so the whole list travels as one extra and is read back with
        // getSerializableExtra in onStart.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(NAME_LIST, list);
        return intent;
    }

    /**
     * MENU控制句柄
     */
    class MenuHandler implements View.OnTouchListener {

        private TextView holdTip;
        private ViewGroup menuList;
        private int listSize;
        private ObjectAnimator enterAnim;
        private ObjectAnimator exitAnim;
        /**
         * Resting X of the first menu item, captured on the first move event and used as the home
         * position for every item; a selected item slides to startX minus its own width.
         */
        private float startX;
        /**
         * Resource id of the item under the finger, or 0 for none; it is read on release to choose
         * the action.
         */
        private int selectedId;

        /**
         * Must be constructed after setContentView, because it looks up the menu views; listSize
         * fixes the item count at this moment.
         */
        public MenuHandler() {
            holdTip = findViewById(R.id.main_menu_hold_tip);
            menuList = findViewById(R.id.main_menu_list);
            listSize = menuList.getChildCount();

            enterAnim = ObjectAnimator.ofFloat(menuList, "alpha", 0F, 1F);
            enterAnim.setDuration(getResources().getInteger(R.integer.animationDuration));
            exitAnim = ObjectAnimator.ofFloat(menuList, "alpha", 1F, 0F);
            exitAnim.setDuration(getResources().getInteger(R.integer.animationDuration));
            exitAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The list is hidden only once the fade-out ends, and each item's alpha is set
                    // back to fully opaque for the next time the menu opens.
                    menuList.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < listSize; i++) {
                        menuList.getChildAt(i).setAlpha(1F);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // do nothing
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // do nothing
                }
            });
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press selects nothing until a move reaches an item.
                    selectedId = 0;
                    // 显示菜单
                    exitAnim.cancel();
                    enterAnim.start();
                    // Made visible after the cancel above, because a cancelled Animator still
                    // calls onAnimationEnd, and that listener sets the list invisible.
                    menuList.setVisibility(View.VISIBLE);
                    holdTip.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.img_slide_up);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Recomputed on every move, so sliding off all items leaves 0, and a release
                    // then does nothing.
                    selectedId = 0;
                    int[] location = new int[2];
                    menuList.getLocationOnScreen(location);
                    int[] point = new int[2];
                    TextView child;
                    for (int i = 0; i < listSize; i++) {
                        child = (TextView) menuList.getChildAt(i);
                        if (startX == 0) {
                            startX = child.getX();
                        }
                        child.getLocationOnScreen(point);
                        // Hit test in screen coordinates: the raw Y must lie strictly inside this
                        // item's vertical span. X is not checked, so the finger may be anywhere
                        // across the row.
                        if (motionEvent.getRawY() > point[1] && motionEvent.getRawY() < (point[1] + child.getHeight())) {
                            // A non-null tag marks an item that is already shifted left, so the
                            // slide runs only when the finger enters an item and not on every move
                            // inside it.
                            if (child.getTag() == null) {
                                // 左移选中单元
                                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "X", child.getX(), startX - child.getWidth());
                                animator.setDuration(200);
                                animator.start();
                            }
                            child.setTag("");
                            selectedId = child.getId();
                        } else {
                            // Items the finger has left are untagged and slid back to startX;
                            // items that were never shifted are left alone.
                            if (child.getTag() != null) {
                                child.setTag(null);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "X", child.getX(), startX);
                                animator.setDuration(200);
                                animator.start();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 隐藏菜单
                    enterAnim.cancel();
                    exitAnim.start();
                    holdTip.setVisibility(View.INVISIBLE);
                    view.setBackgroundResource(R.drawable.bg_main_menu_handler);
                    // 将选中的单元复位
                    if (selectedId != 0) {
                        // The selected item is slid home here, because no later move event will do
                        // it after the release.
                        View v = findViewById(selectedId);
                        v.setTag(null);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "X", v.getX(), startX);
                        animator.setDuration(200);
                        animator.start();
                    }
                    // Zero means nothing was selected and falls to the default branch; each press
                    // and each move event resets it.
                    switch (selectedId) {
                        case R.id.main_menu_addRecord:
                            toAdd();
                            break;
                        case R.id.main_menu_quickRecord:
                            new QuickRecordDialog(MainActivity.this) {
                                @Override
                                public void afterSave(Record record) {
                                    // Reloads from the database so that the quick-saved record
                                    // appears in the grid.
                                    refresh();
                                }
                            }.show();
                            break;
                        case R.id.main_menu_longText:
                            Intent intent = LongTextActivity.buildIntent(MainActivity.this, 0);
                            startActivity(intent);
                            break;
                        case R.id.main_menu_showMode:
                            new ShowModeDialog(MainActivity.this)
                                    .show();
                            break;
                        case R.id.main_menu_searchRecord:
                            toSearch();
                            break;
                        default:
                            // do nothing
                    }
                    break;
            }
            // Consuming every event keeps this listener receiving the move and up events of the
            // same gesture.
            return true;
        }
    }
}
