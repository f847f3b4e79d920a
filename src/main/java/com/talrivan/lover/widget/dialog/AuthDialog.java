/*
 * Shows a centered verification prompt for a channel item, with its icon, name and profile text.
 * The constructor reads the screen size through an Activity cast of the context. show builds the
 * AlertDialog, sets its width to six sevenths of the screen and wires the views. The fill and sure
 * buttons report 1 and 2 to the callback, and then close dismisses the dialog and clears the
 * stored references.
 */
package com.talrivan.lover.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.interfaces.CallBackHandler;

/**
 * 认证对话框
 */
public class AuthDialog {

	private int SCREEN_WIDTH;
	private int SCREEN_HEIGHT;
	private Context context;
	private AlertDialog dlg = null;
	private TextView close;
	private TextView content;
	private TextView desc;
	private TextView fill, sure;
	private ImageView avatar;
	private ChannelItem channelItem;
	private CallBackHandler callBackHandler;

	public AuthDialog(Context context, ChannelItem channelItem, CallBackHandler callBackHandler) {
		this.context = context;
		this.channelItem = channelItem;
		this.callBackHandler = callBackHandler;
		getDimension();
	}

	/**
	 * Runs from the constructor, so a context that is not an Activity fails with a
	 * ClassCastException at construction.
	 */
	private void getDimension() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}

	public void show() {

		dlg = new AlertDialog.Builder(context, R.style.dialog).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		// The layout is set after show so it replaces the content the AlertDialog installs when
		// shown.
		window.setContentView(R.layout.dialog_auth);
		window.setGravity(Gravity.CENTER);
		Window win = dlg.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// The width is an integer share of the screen: 1080 px gives 1080 * 6 / 7 = 925 px.
		lp.width = SCREEN_WIDTH * 6 / 7;
		lp.dimAmount = 0.4F;
		win.setAttributes(lp);

		initViews(win);

	}

	private void initViews(Window win) {
		close = (TextView) win.findViewById(R.id.cancel_auth_dialog);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		avatar = (ImageView) win.findViewById(R.id.avatar_auth_dialog);
		content = (TextView) win.findViewById(R.id.content_auth_dialog);
		desc = (TextView) win.findViewById(R.id.detail_auth_dialog);
		fill = (TextView) win.findViewById(R.id.fill_auth_dialog);
		fill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before close nulls callBackHandler, so the caller sees the
				// choice first.
				if (callBackHandler != null)
					callBackHandler.onCallBack(1);
				close();
			}
		});
		sure = (TextView) win.findViewById(R.id.sure_auth_dialog);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackHandler != null)
					callBackHandler.onCallBack(2);
				close();
			}
		});

		// Header data comes from the channel item passed to the constructor.
		LXImageLoader.getInstance().loadImageViewWithMemory(channelItem.getIcon(), avatar);
		content.setText(channelItem.getCname());
		desc.setText(channelItem.getFillProfile());
	}

	/**
	 * Drops the dialog, the views, the context and the callback so nothing is held after
	 * dismissal.
	 */
	public void close() {
		dlg.dismiss();
		dlg = null;
		avatar = null;
		close = null;
		fill = null;
		sure = null;
		context = null;
		callBackHandler = null;
	}

}
