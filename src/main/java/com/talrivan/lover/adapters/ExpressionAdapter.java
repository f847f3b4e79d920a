package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.talrivan.lover.R;

import java.util.List;

/**
 * One page of the chat emoji grid. Each item is a drawable name ("smile01", ...,
 * "delete_expression") and is shown as that drawable; the resource id passed in is not used.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_emotion, parent, false);
        }
        ImageView imageView = (ImageView) convertView;
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
