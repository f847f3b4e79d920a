/*
 * Adapter for the upload grid. It reorders the list it was given in place when a drag moves a
 * tile, and it hides one tile while that tile is being dragged. The caller's list is modified
 * directly, so the caller sees the new order without copying it back.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.widget.DragGridBaseAdapter;

import java.util.ArrayList;

/**
 * Photo tiles of the upload screen, reordered in place by dragging in a DragGridView. The last
 * item is the "+" tile: it shows the add icon and never moves.
 */
public class LoverUploadPhotoAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private ArrayList<GalleryItem> list;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so every tile is visible until a drag sets it.
     */
    private int hidePosition = -1;

    public LoverUploadPhotoAdapter(Context context, ArrayList<GalleryItem> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lover_upload_photo, parent, false);
        }
        ImageView photo = (ImageView) convertView;
        GalleryItem item = list.get(position);
        if (item.isPlus()) {
            photo.setImageResource(android.R.drawable.ic_input_add);
        } else {
            LXImageLoader.getInstance().loadImageView(item.getUrl(), photo);
        }
        // Visibility is reset on every bind because a recycled view may have been the hidden tile.
        convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * The item is removed and then inserted at newPosition. For example, [A,B,C,+] with 0 moved to
     * 2 becomes [B,C,+] and then [B,C,A,+]. A move that touches the "+" tile changes nothing.
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // The "+" tile stays last.
        if (list.get(oldPosition).isPlus() || list.get(newPosition).isPlus()) {
            return;
        }
        list.add(newPosition, list.remove(oldPosition));
        notifyDataSetChanged();
    }

    @Override
    public void setHideItem(int hidePosition) {
        // Redrawing lets the previously hidden tile show again and hides the new one.
        this.hidePosition = hidePosition;
        notifyDataSetChanged();
    }
}
