/*
 * Shows stored and newly typed keys as text that scrolls from the right edge until it is off the
 * left edge, in horizontal lanes. When the window first gets focus, CycleService starts with a
 * Messenger that wraps the handler. The service sends a ready message and then one key at a time,
 * and the handler turns each key into black scrolling text. Keys typed and confirmed with Enter
 * are collected into a Record and shown in white on a background. The density bar writes the
 * service's static delay directly, the speed bar sets the scroll duration, and both positions are
 * saved when the screen is destroyed.
 */
package com.pelradex.simplekey.activity.showmode.cycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;
import com.pelradex.simplekey.manager.SPManager;
import com.pelradex.simplekey.model.Record;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;
import com.pelradex.simplekey.util.RecordDBUtil;

import java.util.ArrayList;

public class CycleKeyActivity extends BaseActivity {

    /**
     * 共享变量名：密度和速度
     */
    private static final String NAME_DENSITY = "density", NAME_SPEED = "speed";

    /**
     * 共享变量空间名
     */
    private static final String SPNAME_CYCLE = "cycle";

    /**
     * Used both as the text size and as the lane unit: each lane is three times this, 72, high.
     */
    private static final int keyTextSize = 24;

    private RelativeLayout root;
    private SeekBar densityBar;
    private SeekBar speedBar;
    private EditText inputView;
    private Record record;
    private SPManager spManager;
    private Handler handler;
    private int duration;
    /**
     * Occupancy per lane, indexed by lane number; set when a key is placed on a lane and cleared
     * when its animation ends.
     */
    private boolean[] lineRecord;
    private int lines;
    /**
     * True until the first onWindowFocusChanged call, so the service is started only once per
     * activity instance.
     */
    private boolean once;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_key);
        init();
        setValue();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static flag ends the service's sending loop; the bar positions are stored
        // so the next visit restores them.
        CycleService.isContinue = false;
        stopService(new Intent(this, CycleService.class));
        spManager.saveValue(NAME_DENSITY, densityBar.getProgress());
        spManager.saveValue(NAME_SPEED, speedBar.getProgress());
        // Only addKey creates record, so a Record is stored only if at least one key was typed.
        if (record != null) {
            RecordDBUtil.addRecord(record);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Lanes are computed here rather than in onCreate because the root's height is known only
        // after layout; each focus gain rebuilds the array, which marks all lanes free.
        if (hasFocus) {
            setLines();
        }
        // Starts the service on the first call only, with the density from the restored bar
        // position as its initial delay.
        if (once) {
            startService(CycleService.buildIntent(CycleKeyActivity.this, handler,
                    getDensity(densityBar.getProgress())));
            toast.buildText(R.string.toast_loading).show();
            once = false;
        }
    }

    /**
     * 设置横线
     */
    private void setLines() {
        // 每三行一条横线
        lines = root.getHeight() / keyTextSize / 3;
        // Integer division: a root 1800 px tall gives 1800 / 24 / 3 = 25 lanes, each 72 px high.
        lineRecord = new boolean[lines];
    }

    /**
     * 初始化对象
     */
    private void init() {
        root = findViewById(R.id.cycle_key_root);
        densityBar = findViewById(R.id.cycle_key_density);
        speedBar = findViewById(R.id.cycle_key_speed);

        // Runs on the main thread and receives the service's messages through the Messenger built
        // in buildIntent. Scrolling keys are added only while the screen is interactive, so none
        // pile up while it is off.
        handler = new Handler(msg -> {
            if (msg.what == CycleService.WHAT_READY) {
                toast.buildText(R.string.toast_load_data_finish).show();
            }
            PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
            if (manager != null && manager.isInteractive() && msg.what == CycleService.WHAT_SEND) {
                sendKey((String) msg.obj, false);
            }
            return false;
        });

        spManager = new SPManager(this, SPNAME_CYCLE);

        inputView = findViewById(R.id.cycle_key_input);

        once = true;
    }

    private void sendKey(String key, boolean flag) {
        TextView textView = generateTextView(key, flag);
        // Makes up to lines random picks to find a free lane; if every pick lands on an occupied
        // lane, the last pick is used anyway and the texts overlap.
        int y = 0;
        for (int i = 0; i < lines; i++) {
            y = (int) (Math.random() * lines);
            if (!lineRecord[y]) {
                break;
            }
        }
        lineRecord[y] = true;
        // Converts the lane index to a pixel offset, e.g. lane 4 gives 4 * 72 = 288; the division
        // below recovers the lane so it can be freed when the animation ends.
        y *= keyTextSize * 3;
        textView.setY(y);
        root.addView(textView);
        Bullet bullet = new Bullet();
        bullet.textView = textView;
        bullet.line = y / (keyTextSize * 3);
        startTranslateAnim(bullet);
    }

    /**
     * 设置初始值
     */
    private void setValue() {
        // Both bars run from 0 to 100 and default to 50 when nothing is saved, which gives a 6000
        // ms scroll and a 150 ms delay.
        densityBar.setMax(100);
        speedBar.setMax(100);
        densityBar.setProgress(spManager.loadInt(NAME_DENSITY, 50));
        speedBar.setProgress(spManager.loadInt(NAME_SPEED, 50));
        duration = getDuration(speedBar.getProgress());
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        root.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Holding a finger on the screen slows scrolling and spaces keys further apart,
                // and lifting it divides by the same factor; the compound assignments truncate to
                // int, e.g. 6000 becomes 9000 and then 6000 again.
                duration *= 1.5;
                CycleService.delay *= 1.5;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                duration /= 1.5;
                CycleService.delay /= 1.5;
            }
            return true;
        });
        densityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Takes effect at the service's next wait, because the service reads the static
                // delay before every key.
                CycleService.delay = getDensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Affects only keys that start after the change; animations already running keep
                // their duration.
                duration = getDuration(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        inputView.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                addKey();
                return true;
            }
            return false;
        });
        findViewById(R.id.cycle_key_switch).setOnClickListener(view -> {
            View operateView = findViewById(R.id.cycle_key_operate);
            // Fades the control panel between opaque and transparent over 200 ms; any alpha other
            // than exactly 1, such as one caught mid-fade, fades it back in.
            if (operateView.getAlpha() == 1) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(operateView,
                        "alpha", operateView.getAlpha(), 0f);
                oa.setDuration(200);
                oa.start();
            } else {
                ObjectAnimator oa = ObjectAnimator.ofFloat(operateView,
                        "alpha", operateView.getAlpha(), 1f);
                oa.setDuration(200);
                oa.start();
            }
        });
    }

    /**
     * Pairs a scrolling view with the lane it occupies, so that lane can be freed when the view
     * leaves the screen.
     */
    private class Bullet {
        TextView textView;
        int line;
    }

    private void startTranslateAnim(final Bullet bullet) {
        int size = bullet.textView.getText().length();
        // Longer texts take slightly longer: size / 6 is integer division, so 13 characters give 1
        // + 2 * 0.1 = 1.2, and at a duration of 6000 the animation lasts 7200 ms.
        double delta = size / 6 * 0.1 + 1;
        // Starts at the root's right edge and ends far enough left to be off screen: 13 characters
        // end at -(13 * 24 * 2.4) - 50 = -798.8.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bullet.textView,
                "X", root.getWidth(), (float) (-size * keyTextSize * 2.4 - 50));
        animator.setDuration((long) (duration * delta));
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view and freeing its lane here keeps the root from filling up and
                // lets sendKey reuse the lane.
                bullet.textView.clearAnimation();
                root.removeView(bullet.textView);
                lineRecord[bullet.line] = false;
            }
        });
        animator.start();
    }

    private TextView generateTextView(final String text, boolean flag) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(keyTextSize);
        // flag marks keys typed on this screen, which get white text on a background; keys from
        // the service get black text.
        if (flag) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.bg_recycle_key);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setOnClickListener(view ->
                new KeyDialog(CycleKeyActivity.this, text).show());
        return textView;
    }

    private void addKey() {
        String text = inputView.getText().toString();
        // Empty input is ignored, so a blank key is neither stored nor shown.
        if (!text.equals("")) {
            // Created on the first key typed.
            if (record == null) {
                record = new Record();
                record.setKeyList(new ArrayList<>());
            }
            record.getKeyList().add(text);
            inputView.getText().clear();
            sendKey(text, true);
        }
    }

    /**
     * 通过进度获取字面滑落密度
     *
     * @param progress 进度
     * @return 密度数值
     */
    private int getDensity(int progress) {
        // Progress 0 to 100 maps to 250 down to 50, so a higher bar value gives a shorter delay
        // and denser keys; the service waits twice this, e.g. 300 ms at progress 50.
        return 250 - progress * 2;
    }

    /**
     * 通过进度获取滑落速度
     *
     * @param progress 进度
     * @return 速度数值
     */
    private int getDuration(int progress) {
        // Progress 0 to 100 maps to 9000 down to 3000 ms, so a higher bar value scrolls faster;
        // progress 50 gives 6000.
        return (150 - progress) * 60;
    }
}
