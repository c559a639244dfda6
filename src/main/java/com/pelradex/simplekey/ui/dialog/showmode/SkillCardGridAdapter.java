/*
 * Feeds a RecyclerView from two maps of resource ids. It inflates item_skill_card for each holder
 * and binds the image and text looked up by adapter position. The item count is the smaller map
 * size, so both maps need keys running from 0 to count-1.
 */
package com.pelradex.simplekey.ui.dialog.showmode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;

import java.util.Map;

/**
 * 描述：技巧卡网格适配器，第i张卡显示imgMap和descMap中键为i的图片与文字
 */
public class SkillCardGridAdapter extends RecyclerView.Adapter<SkillCardGridAdapter.CardViewHolder> {

    private Map<Integer, Integer> imgMap;
    private Map<Integer, Integer> descMap;

    public SkillCardGridAdapter(Map<Integer, Integer> imgMap, Map<Integer, Integer> descMap) {
        this.imgMap = imgMap;
        this.descMap = descMap;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // get returns null for a missing key, and unboxing that null throws. For example, keys 0,
        // 1 and 3 give count 3 and fail when binding position 2.
        holder.imageView.setImageResource(imgMap.get(position));
        holder.textView.setText(descMap.get(position));
    }

    @Override
    public int getItemCount() {
        // With 5 images and 4 descriptions, four cards show and the fifth image is never bound.
        return Math.min(imgMap.size(), descMap.size());
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        CardViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_skillCard_img);
            textView = itemView.findViewById(R.id.item_skillCard_desc);
        }
    }
}
