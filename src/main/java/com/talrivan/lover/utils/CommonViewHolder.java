package com.talrivan.lover.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Adapter row helper: the child views found in a row are kept in the row's tag, so each id is
 * looked up once per row view.
 */
public class CommonViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> holder;
        if (convertView.getTag() instanceof SparseArray) {
            holder = (SparseArray<View>) convertView.getTag();
        } else {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
