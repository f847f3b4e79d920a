/*
 * Dialog styled with LXDialogStyle that inflates dialog_go_into_channel, wires its close_btn to
 * dismiss, and lets the caller attach the action for btn_go_into_channel. The constructor builds
 * the view at once, so setOnButtonClickListener can be called any time after construction.
 */
package com.talrivan.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talrivan.lover.R;

public class ChannelGoInToDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private View layout;
	private Button goIntoChannel;
	private RelativeLayout close_btn;
	

	public ChannelGoInToDialog(Context mContext) {
		super(mContext,R.style.LXDialogStyle);
		initDialog(mContext);
	}
	
	private void initDialog(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		layout = inflater.inflate(R.layout.dialog_go_into_channel, null);
		this.setContentView(layout);
		goIntoChannel = (Button) layout.findViewById(R.id.btn_go_into_channel);
		close_btn = (RelativeLayout) layout.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	/**
	 * Replaces any earlier listener on the button; the dialog does not dismiss itself on this
	 * click unless the listener does.
	 */
	public void setOnButtonClickListener(View.OnClickListener listener){
		goIntoChannel.setOnClickListener(listener);
	}
}
