/*
 * Shows LabelModel names as rows, reusing recycled views, and styles each row as chosen or not
 * chosen from the model's checked flag.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.LabelModel;

import java.util.List;

public class LabelAdapter extends ArrayAdapter<LabelModel> {
    private int res;
    private LayoutInflater layoutInflater;
    public LabelAdapter(Context context, int resource,
            List<LabelModel> objects) {
        super(context, resource, objects);
        res=resource;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public View getView(final int position,View convertView,ViewGroup parent){
        if(convertView==null){
            convertView=layoutInflater.inflate(res,null);
            // Only freshly inflated rows are made non-clickable here; recycled rows keep that
            // setting from when they were first built.
            convertView.setClickable(false);
        }
        // The row layout must contain an item_type TextView.
        TextView textView=(TextView)convertView.findViewById(R.id.item_type);
        LabelModel vo=getItem(position);
        textView.setText(vo.getName());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous item's styling.
        if(vo.isChecked()){
            convertView.setBackgroundResource(R.drawable.theme_frame_bg);
            textView.setTextColor(getContext().getResources().getColor(R.color.red_theme_text));
        }else{

            convertView.setBackgroundResource(R.drawable.theme_frame_bg_not_choose);
            textView.setTextColor(getContext().getResources().getColor(R.color.not_choose_color));
        }
        return convertView;
    }

}
