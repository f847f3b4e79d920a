/*
 * Shows a dialog with a DatePicker and cancel and OK buttons, used to pick a birth date that must
 * not lie after today. OK reads the picker and turns the zero-based month into 1–12. A future date
 * gets a toast and leaves the dialog open. Otherwise OK passes the date as year-month-day text
 * without zero padding to the PickDate callback and dismisses. The setters swap button texts or
 * listeners; replacing the OK listener also drops the date check and the callback.
 */
package com.talrivan.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.utils.DateTimeUtil;

public class LXDatePickerDialog extends Dialog {

	PickDate callback;

	LayoutInflater inflater;

	Context mContext;

	View layout;

	DatePicker dpPicker;

	Button btnLeft;

	Button btnRight;

	public LXDatePickerDialog(Context context, PickDate callback) {
		super(context, R.style.LXDialogStyle);
		this.callback = callback;
		mContext = context;
		inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.dialog_date_picker, null);
		dpPicker = (DatePicker) layout
				.findViewById(R.id.DatePicker_DatePickerDialog_picker);
		// Blocking descendant focus keeps the picker's inner fields from taking focus.
		dpPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		btnLeft = (Button) layout
				.findViewById(R.id.Button_DatePickerDialog_cancel);
		btnLeft.setText(mContext.getResources().getString(R.string.cancel));
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LXDatePickerDialog.this.dismiss();
			}
		});
		btnRight = (Button) layout
				.findViewById(R.id.Button_DatePickerDialog_OK);
		btnRight.setText(mContext.getResources().getString(R.string.ok));
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no callback, OK simply dismisses.
				if (LXDatePickerDialog.this.callback != null) {
					int year = dpPicker.getYear();
					// Month index 2 becomes 3, so with day 7 the text ends in "-3-7", with no
					// leading zeros.
					int month = dpPicker.getMonth() + 1;
					int day = dpPicker.getDayOfMonth();

					// 生日是未来
					if (isBornInFuture(year, month, day)) {
						Toast.makeText(mContext,
								mContext.getString(R.string.born_in_future),
								Toast.LENGTH_SHORT).show();
						return;
					}

					LXDatePickerDialog.this.callback.pickDateCallback(year
							+ "-" + month + "-" + day);

				}
				LXDatePickerDialog.this.dismiss();
			}
		});
		setContentView(layout);
	}

	public void setYearMonthDay(int y, int m, int d) {
		// Takes a 1–12 month and converts it to the picker's zero-based month.
		dpPicker.updateDate(y, m - 1, d);
	}

	private boolean isBornInFuture(int year, int month, int day) {
		// Today's date comes from DateTimeUtil.getDate on the current time in seconds. The text
		// before the first space is split on hyphens into year, month and day.
		String format = DateTimeUtil
				.getDate(System.currentTimeMillis() / 1000);
		String[] yyyy_mm_dd = format.split(" ")[0].split("-");
		int curYear = new Integer(yyyy_mm_dd[0]);
		int curMonth = new Integer(yyyy_mm_dd[1]);
		int curDay = new Integer(yyyy_mm_dd[2]);
		// Fields are compared from year down to day. For the same year, a month one higher is
		// future whatever the day, and an equal date is not future.
		if (year > curYear) {
			return true;
		} else if (year == curYear) {
			if (month > curMonth) {
				return true;
			} else if (month == curMonth) {
				if (day > curDay)
					return true;
			}
		}
		return false;
	}

	public void setRightButtonText(String rightText) {
		// Null becomes empty text.
		rightText = rightText == null ? "" : rightText;
		btnRight.setText(rightText);
	}

	public void setLeftButtonText(String leftText) {
		leftText = leftText == null ? "" : leftText;
		btnLeft.setText(leftText);
	}

	public void setRightButtonClickListener(View.OnClickListener ll) {
		// A null listener is ignored and the current one is kept.
		if (ll != null) {
			btnRight.setOnClickListener(ll);
		}
	}

	public void setLeftButtonClickListener(View.OnClickListener ll) {
		if (ll != null) {
			btnLeft.setOnClickListener(ll);
		}
	}

	public interface PickDate {
		public void pickDateCallback(String date);
	}
}
