/*
 * Shows a centered, full-width dialog where the user builds an extra service time for an order by
 * tapping day, hour and minute buttons, then sends the total in seconds to the HTTP service. The
 * day, hour and minute counters are shared by every button listener and by the request. clear()
 * zeroes them when the dialog opens, is closed, and when the request succeeds or fails. The OK
 * button starts disabled and is enabled by any increment tap. A confirmed nonzero total goes to
 * requestExtendServiceTime, which dismisses the dialog and reports the seconds to the caller only
 * on success.
 */
package com.talrivan.lover.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.utils.interfaces.RequestHandler;

public class LXAddTimeDialog {

	private Context context;
	private Button ok;
	private TextView textView;
	/**
	 * Counter values shown in the dialog; the guards on each increment keep day at most 29, hour
	 * at most 23 and minute at most 59.
	 */
	private int day = 0, hour = 0, minute = 0;
	/**
	 * Kept in a field so the button listeners and the request callbacks can dismiss it; each
	 * addTimeForBuyer call replaces it with a new dialog.
	 */
	private AlertDialog dlg = null;

	public LXAddTimeDialog(Context context) {
		this.context = context;
	}

	public void addTimeForBuyer(final String orderId, final DataCallback callback) {
		// Zeroes any counters left over from an earlier use of this instance before a new dialog
		// is built.
		clear();
		dlg = new AlertDialog.Builder(context, R.style.dialog).create();
		dlg.show();
		Window window = dlg.getWindow();
		// The custom layout is put into the window only after show(), because the dialog builds
		// its default content when it is first shown and would overwrite an earlier
		// setContentView.
		window.setContentView(R.layout.add_time_dialog);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.pay_dialog_animate);
		Window win = dlg.getWindow();
		// Removing the decor padding, together with the MATCH_PARENT width below, lets the layout
		// span the whole screen width.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		Button close = (Button) window.findViewById(R.id.close);
		ok = (Button) window.findViewById(R.id.ok);
		ok.setEnabled(false);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok.setEnabled(false);
				clear();
				dlg.dismiss();
			}

		});
		textView = (TextView) window.findViewById(R.id.time_all);
		Button reset = (Button) window.findViewById(R.id.reset_add_time);
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reset disables OK again, so a zero total cannot be confirmed until another
				// increment is tapped.
				ok.setEnabled(false);
				day = 0;
				hour = 0;
				minute = 0;
				String show = String.format(
						context.getString(R.string.all_time),
						UnclassifiedTools.getTimeByInt(day),
						UnclassifiedTools.getTimeByInt(hour),
						UnclassifiedTools.getTimeByInt(minute));
				textView.setText(show);
			}

		});
		Button day_b = (Button) window.findViewById(R.id.day_add_time);
		day_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok.setEnabled(true);
				// At the cap, taps change nothing, but OK has already been enabled above.
				if (day < 29) {
					++day;
					String show = String.format(
							context.getString(R.string.all_time),
							UnclassifiedTools.getTimeByInt(day),
							UnclassifiedTools.getTimeByInt(hour),
							UnclassifiedTools.getTimeByInt(minute));
					textView.setText(show);
				}
			}

		});
		Button hour_b = (Button) window.findViewById(R.id.hour_add_time);
		hour_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok.setEnabled(true);
				if (hour < 23) {
					++hour;
					String show = String.format(
							context.getString(R.string.all_time),
							UnclassifiedTools.getTimeByInt(day),
							UnclassifiedTools.getTimeByInt(hour),
							UnclassifiedTools.getTimeByInt(minute));
					textView.setText(show);
				}
			}

		});
		Button minute_b = (Button) window.findViewById(R.id.minute_add_time);
		minute_b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok.setEnabled(true);
				if (minute < 59) {
					++minute;
					String show = String.format(
							context.getString(R.string.all_time),
							UnclassifiedTools.getTimeByInt(day),
							UnclassifiedTools.getTimeByInt(hour),
							UnclassifiedTools.getTimeByInt(minute));
					textView.setText(show);
				}
			}

		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View View) {
				// A zero total only shows a toast and sends nothing.
				if (day == 0 && hour == 0 && minute == 0)
					Toast.makeText(context, "您增加的时间为空", Toast.LENGTH_SHORT)
							.show();
				else {
					requestExtendServiceTime(orderId, day, hour, minute,
							callback);
				}
			}

		});
	}

	private void requestExtendServiceTime(String orderId, final int day,
			final int hour, final int minute, final DataCallback callback) {
		// Total seconds, e.g. 1 day, 2 hours, 3 minutes gives 86400 + 7200 + 180 = 93780. The
		// largest reachable value, 29 days 23 hours 59 minutes, is 2591940, so the int arithmetic
		// cannot overflow.
		long time = day * 24 * 60 * 60 + hour * 60 * 60 + minute * 60;
		AppDataHelper
				.getInstance()
				.httpService
				.extendService(orderId, time,
						new RequestHandler() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess() {
								// The total is recomputed from the final parameters rather than
								// the fields, because clear() zeroes the fields right after.
								callback.callback(day * 24 * 60 * 60 + hour
										* 60 * 60 + minute * 60);
								clear();
								dlg.dismiss();
							}

							@Override
							public void onFailure(int code) {
								// On failure the dialog just closes; the code is ignored and the
								// caller's callback is not called.
								clear();
								dlg.dismiss();
							}

						});
	}

	/**
	 * Resets only the counters, not the shown text or the OK button state.
	 */
	private void clear() {
		day = 0;
		hour = 0;
		minute = 0;
	}

}
