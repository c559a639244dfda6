/*
 * Bottom sheet dialog listing tips, each made of a drawable and a string resource. initData fills
 * two maps under the same keys 0 to 6 during construction. onCreate then hands both maps to
 * SkillCardGridAdapter and lays the cards out in a two column vertical staggered grid. Tapping the
 * root view cancels the dialog.
 */
package com.pelradex.simplekey.ui.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.ui.dialog.showmode.SkillCardGridAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部技巧卡弹框
 * <p>
 * Bottom dialog listing usage tips in a two column staggered grid.
 */
public class SkillCardDialog extends Dialog {

    private View view;
    /**
     * imgMap and descMap are filled with the same keys, so key i of each gives the image and text
     * of one card.
     */
    private Map<Integer, Integer> imgMap;
    private Map<Integer, Integer> descMap;

    public SkillCardDialog(Context context) {
        super(context, R.style.BottomDialog);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_view_skillcard, null);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.view);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // 获取window的LayoutParams
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        findViewById(R.id.dialog_skillCard_root).setOnClickListener(v -> cancel());
        RecyclerView recyclerView = findViewById(R.id.dialog_skillCard_recycler);
        // 适配器
        SkillCardGridAdapter adapter = new SkillCardGridAdapter(imgMap, descMap);
        recyclerView.setAdapter(adapter);
        // 网格管理
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Keys run 0 to 6, giving seven tips; reusing a key would replace an earlier tip in both maps.
     */
    private void initData() {
        imgMap = new HashMap<>();
        descMap = new HashMap<>();
        imgMap.put(0, R.drawable.img_main_menu);
        descMap.put(0, R.string.text_skill_slide);
        imgMap.put(1, R.drawable.img_main_point);
        descMap.put(1, R.string.text_skill_main_tag);
        imgMap.put(2, R.drawable.img_touth_or_long);
        descMap.put(2, R.string.text_skill_touch_or_long);
        imgMap.put(3, R.drawable.img_edit_handler);
        descMap.put(3, R.string.text_skill_drag);
        imgMap.put(4, R.drawable.img_showmode_handler);
        descMap.put(4, R.string.text_skill_showmode_handler);
        imgMap.put(5, R.drawable.img_edit_input);
        descMap.put(5, R.string.text_skill_enter);
        imgMap.put(6, R.drawable.img_edit_slide);
        descMap.put(6, R.string.text_skill_edit);
    }

    @Override
    public void show() {
        super.show();
        // Window animation is applied after super.show(), by which time onCreate has configured
        // the window.
        getWindow().setWindowAnimations(R.style.bottomAnimation);
    }
}
