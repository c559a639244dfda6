/*
 * Shows a list of key strings as rows and applies drag and swipe gestures to that same list.
 * Gesture callbacks such as OnItemCallbackHelper call onMove and onSwipe, which swap or remove
 * entries in the list given to the constructor, so the caller's list changes along with the
 * screen. Each swipe also records a removal entry in the EditedChip. A long press passes the row's
 * current position to the subclass through onItemLongTouched.
 */
package com.pelradex.simplekey.fragment.edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.listener.OnItemCallbackListener;
import com.pelradex.simplekey.model.EditedChip;

import java.util.Collections;
import java.util.List;

public abstract class KeyListAdapter extends RecyclerView.Adapter<KeyListAdapter.MyViewHolder> implements OnItemCallbackListener {

    /**
     * Stored by reference, so the swaps and removals below change the caller's list as well.
     */
    private List<String> keyList;

    /**
     * Gets one removal entry for each key swiped away.
     */
    private EditedChip editedChip;

    // 获取数据列表
    protected KeyListAdapter(List<String> keyList, EditedChip editedChip) {
        this.keyList = keyList;
        this.editedChip = editedChip;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 设置adapter要显示的布局（item）
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_key, parent, false);
        // 将布局设置给Holder
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // 将所有细节丰满起来
        holder.keyView.setText(keyList.get(position));
        // 长按触发点击
        holder.keyView.setOnLongClickListener(v -> {
            // The holder's current position, so a row moved by a drag reports its new index.
            onItemLongTouched(holder.getAdapterPosition());
            // Returning false reports the long click as not consumed.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return keyList.size(); // 返回内容个数
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // RecyclerView gives NO_POSITION (-1) for a holder that is no longer bound. The swap is
        // skipped then, but notifyItemMoved still runs.
        if (fromPosition >= 0 && toPosition >= 0) {
            Collections.swap(keyList, fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
        EditedChip.Edited edited = new EditedChip.Edited();
        // 类型1：删除
        edited.setType(EditedChip.TYPE_REMOVE);
        // The key must be read before the remove below shifts the later entries down.
        edited.setKey(keyList.get(position));
        editedChip.addEdited(edited);
        keyList.remove(position);
        notifyItemRemoved(position);
        // Rebinds all remaining rows. For a list of 5 with row 2 swiped, this covers positions 0
        // to 3.
        notifyItemRangeChanged(0, keyList.size());
    }

    /**
     * Receives the row's adapter position, which can be NO_POSITION (-1) if the row is no longer
     * bound.
     */
    public abstract void onItemLongTouched(int position);

    // 可以通过其获取控件
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView keyView;

        MyViewHolder(View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.item_edit_key);
        }
    }

}
