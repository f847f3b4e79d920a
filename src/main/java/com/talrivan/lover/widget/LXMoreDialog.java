/*
 * Builds a popup menu that sits at the top right of the screen. show() creates an AlertDialog,
 * sizes it to 9/20 of the screen width and finds the container that rows go into. Each addItem
 * call then inflates one row and appends it, so addItem works only after show() has set
 * content_ll. setOnDismissListener also takes effect only once dlg exists. Tapping any row first
 * closes the menu and then runs the caller's listener.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.utils.DisplayUtil;

public class LXMoreDialog {

	private Context context;
	private AlertDialog dlg = null;
	
	private int SCREEN_WIDTH;
	private float density;
	
	private LinearLayout content_ll;
	
	public LXMoreDialog(Context c) {
		this.context = c;
		getDimension();
	}

	/**
	 * Reads the display width and density once, at construction. The context must be an Activity,
	 * or the cast throws ClassCastException.
	 */
	private void getDimension() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		density = dm.density;
	}

	/**
	 * 显示dialog
	 */
	public void show() {

		dlg = new AlertDialog.Builder(context, R.style.dialog).create();
		// The dialog is shown before its content is set, so the custom layout below is applied
		// after the AlertDialog has built its window.
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.more_dialog);
		
		window.setGravity(Gravity.TOP|Gravity.RIGHT);
		
		Window win = dlg.getWindow();
		win.getDecorView().setPadding(0, 0, DisplayUtil.dip2px(10, density), 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// The width is 45% of the screen with integer math. On a 1080 px wide display, 1080*9/20 =
		// 486 px.
		lp.width = SCREEN_WIDTH*9/20;
		// Pushes the menu 50 dp down from the top edge, converted to pixels with the screen
		// density read at construction.
		lp.y = DisplayUtil.dip2px(50, density);
		dlg.setCanceledOnTouchOutside(true);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = (float) 0.4;
		win.setAttributes(lp);
		
		initViews(win);
	}

	private void initViews(Window win) {
		content_ll = (LinearLayout) win.findViewById(R.id.more_content);
	}
	
	public void addItem(String text, final View.OnClickListener onClickListener) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.more_content_item, null);
		
		LinearLayout more_content_ll = (LinearLayout) view.findViewById(R.id.more_content_ll);
		// The vertical padding comes from a dimension resource, and the int cast drops any
		// fraction.
		int padding = (int) context.getResources().getDimension(R.dimen.padding_px);
		more_content_ll.setPadding(0, padding, 0, padding);
		
		ImageView icon = (ImageView) view.findViewById(R.id.more_icon);
		TextView text_tv = (TextView) view.findViewById(R.id.more_text);
		
		// This overload hides both the icon and the divider line, which leaves a text-only row.
		icon.setVisibility(View.GONE);
		text_tv.setText(text);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first means the caller's listener runs with the menu already closed.
				// The listener must be non-null, because it is called unconditionally.
				dismiss();
				onClickListener.onClick(v);
				
			}
		});
		
		View line = view.findViewById(R.id.line);
		line.setVisibility(View.GONE);
		
		content_ll.addView(view);
	}
	
	/**
	 * 添加栏目
	 * @param text
	 * @param icon_res
	 * @param onClickListener
	 * @param is_last
	 */
	public void addItem(String text, int icon_res, final View.OnClickListener onClickListener, boolean is_last) {
		View view = LayoutInflater.from(context).inflate(R.layout.more_content_item, null);
		
		ImageView icon = (ImageView) view.findViewById(R.id.more_icon);
		TextView text_tv = (TextView) view.findViewById(R.id.more_text);
		icon.setImageResource(icon_res);
		text_tv.setText(text);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				onClickListener.onClick(v);
				
			}
		});
		
		View line = view.findViewById(R.id.line);
		
		// The divider is shown only on the row the caller marks as last.
		if(is_last)
			line.setVisibility(View.VISIBLE);
		else
			line.setVisibility(View.GONE);
		
		content_ll.addView(view);
	}

	/**
	 * 销毁dialog
	 */
	private void dismiss() {
		// Guards against a call before show(), when dlg is still null.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		// A listener passed before show() is dropped, because dlg is null then. Each show()
		// creates a new dialog, so the listener has to be set again after every show().
		if (dlg != null) {
			dlg.setOnDismissListener(dismissListener);
		}

	}

}
