/*
 * Shows one slogan string full screen in a single TextView whose size is set from the display.
 * buildIntent and init use the same private extra key, so the activity gets its text only when
 * started with an Intent from buildIntent.
 */
package com.pelradex.simplekey.activity.slogan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.BaseActivity;

/**
 * description: 标语显示Activity
 */
public class SloganActivity extends BaseActivity {


    private static final String NAME_SLOGAN = "slogan";

    private HorizontalScrollView scrollView;
    private TextView textView;

    private String slogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slogan);
        init();
        setValue();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The text size is 86% of the shorter screen side, converted to sp: with 1080x2340 pixels
        // and scaledDensity 3, 1080 / 3 * 0.86 = 309.6, which setTextSize(float) reads as sp,
        // about 929 pixels.
        float textSize = Math.min(dm.heightPixels, dm.widthPixels) / dm.scaledDensity * 0.86f;
        textView.setTextSize(textSize);
    }

    private void init() {
        scrollView = findViewById(R.id.slogan_scroll);
        textView = findViewById(R.id.slogan_text);

        // A missing extra leaves slogan null, which setText shows as empty text.
        slogan = getIntent().getStringExtra(NAME_SLOGAN);
    }

    private void setValue() {
        textView.setText(slogan);
    }

    private void setListener() {
    }

    public static Intent buildIntent(Context context,String slogan){
        Intent intent = new Intent(context,SloganActivity.class);
        intent.putExtra(NAME_SLOGAN,slogan);
        return intent;
    }
}
