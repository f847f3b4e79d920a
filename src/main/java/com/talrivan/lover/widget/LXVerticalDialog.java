/*
 * Provides a styled dialog with a title and up to three text choices, all inflated from one layout
 * in the constructor. Each setXItemText call makes its row visible and sets its text. Each click
 * setter wraps the caller's listener so that the dialog dismisses before the listener runs. A row
 * whose text is never set keeps whatever visibility the layout gives it.
 */
package com.talrivan.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;

public class LXVerticalDialog extends Dialog{

    private LayoutInflater inflater;
    private View layout;
    private TextView title;
    private TextView item1,item2,item3;
    private LinearLayout item1_ll,item2_ll,item3_ll;

    private Context mContext;

	public LXVerticalDialog(Context context) {
		super(context, R.style.LXDialogStyle);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        layout = inflater.inflate(R.layout.dialog_lx_vertical_dialog, null);
        title = (TextView) layout.findViewById(R.id.title);
        item1 = (TextView) layout.findViewById(R.id.item1);
        item2 = (TextView) layout.findViewById(R.id.item2);
        item3 = (TextView) layout.findViewById(R.id.item3);
        item1_ll = (LinearLayout) layout.findViewById(R.id.item1_ll);
        item2_ll = (LinearLayout) layout.findViewById(R.id.item2_ll);
        item3_ll = (LinearLayout) layout.findViewById(R.id.item3_ll);
        // The inflated layout becomes the dialog content, so the view references found above stay
        // valid while the dialog lives.
        this.setContentView(layout);
	}
	
	public void setTitle(String titleText){
        title.setText(titleText);
    }

	public void setFirstItemText(String text) {
		// Showing the row here lets a row that is hidden in the layout appear once it gets text.
		item1_ll.setVisibility(View.VISIBLE);
		item1.setText(text);
	}
	
	public void setSecondItemText(String text) {
		item2_ll.setVisibility(View.VISIBLE);
		item2.setText(text);
	}
	
	public void setThirdItemText(String text) {
		item3_ll.setVisibility(View.VISIBLE);
		item3.setText(text);
	}
	
	public void setOnFirstItemClickListener(final View.OnClickListener onClickListener) {
		// The listener goes on the text view, not its row. The wrapped listener must be non-null,
		// because it is called after every dismiss.
		item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				onClickListener.onClick(v);
			}
		});
	}
	
	public void setOnSecondItemClickListener(final View.OnClickListener onClickListener) {
		item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				onClickListener.onClick(v);
			}
		});
	}
	
	public void setOnThirdItemClickListener(final View.OnClickListener onClickListener) {
		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				onClickListener.onClick(v);
			}
		});
	}

}
