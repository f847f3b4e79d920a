package com.talrivan.lover.widget;

/**
 * 使Grid支持拖拽的Adapter需要实现该接口
 */
public interface DragGridBaseAdapter {
    /**
     * 重新排序
     * @param oldPosition 拖拽item原来的位置
     * @param newPosition 拖拽item最新的位置
     */
    public void reorderItems(int oldPosition, int newPosition);

    /**
     * 设置要隐藏的item
     * @param hidePosition item的position
     */
    public void setHideItem(int hidePosition);
}
