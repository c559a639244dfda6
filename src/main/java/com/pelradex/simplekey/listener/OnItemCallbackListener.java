package com.pelradex.simplekey.listener;

/**
 * Receives adapter positions from OnItemCallbackHelper; either may be -1 if the holder was
 * unbound.
 */
public interface OnItemCallbackListener {

    /**
     * Item 移动的回调
     *
     * @param fromPosition 来源位置
     * @param toPosition 目的位置
     */
    void onMove(int fromPosition, int toPosition);

    /**
     * Item 滑走的回调
     *
     * @param position 移除的位置
     */
    void onSwipe(int position);

}
