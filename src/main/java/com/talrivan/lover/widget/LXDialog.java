/*
 * Shows a styled message dialog with two buttons. The left button dismisses by default. The right
 * button shows the OK text but has no listener until one is set. The setters treat null text as
 * empty and ignore null listeners. setSingleButton hides the right button and divider and relabels
 * the left one as OK; it keeps its dismiss action unless replaced.
 */
package com.talrivan.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrivan.lover.R;

public class LXDialog extends Dialog {

	Context mContext;

	LayoutInflater inflater;

	View layout;

	TextView tvMsg;

	Button btnLeft;

	Button btnRight;

	View vDivider;

	@SuppressWarnings("deprecation")
	public LXDialog(Context context) {
		super(context, R.style.LXDialogStyle);
		mContext = context;
		inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.dialog_lxdialog, null);
		tvMsg = (TextView) layout
				.findViewById(R.id.TextView_alertDialog_message);
		// Default text, shown until setMessage is called.
		tvMsg.setText("对话框消息");
		btnLeft = (Button) layout.findViewById(R.id.Button_alertdialog_cancel);
		btnLeft.setText(mContext.getResources().getString(R.string.cancel));
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LXDialog.this.dismiss();
			}
		});
		// No listener is attached here, so tapping the right button does nothing until
		// setRightButtonClickListener supplies one.
		btnRight = (Button) layout.findViewById(R.id.Button_alertdialog_OK);
		btnRight.setText(mContext.getResources().getString(R.string.ok));
		vDivider = layout.findViewById(R.id.View_alertdialog_buttonDivider);
		setContentView(layout);
	}

	public void setMessage(String msgStr) {
		msgStr = msgStr == null ? "" : msgStr;
		tvMsg.setText(msgStr);
	}

	public void setRightButtonText(String rightText) {
		rightText = rightText == null ? "" : rightText;
		btnRight.setText(rightText);
	}

	public void setLeftButtonText(String leftText) {
		leftText = leftText == null ? "" : leftText;
		btnLeft.setText(leftText);
	}

	public void setRightButtonClickListener(View.OnClickListener ll) {
		if (ll != null) {
			btnRight.setOnClickListener(ll);
		}
	}

	/**
	 * A new left listener replaces the default dismiss, so it must dismiss the dialog itself if
	 * that is wanted.
	 */
	public void setLeftButtonClickListener(View.OnClickListener ll) {
		if (ll != null) {
			btnLeft.setOnClickListener(ll);
		}
	}

	public void setSingleButton() {
		btnRight.setVisibility(View.GONE);
		btnLeft.setText(mContext.getResources().getString(R.string.ok));
		vDivider.setVisibility(View.GONE);
	}
}
