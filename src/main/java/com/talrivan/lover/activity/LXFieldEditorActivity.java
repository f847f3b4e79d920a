/*
 * Lets the user edit one line of text and hands it back to the caller as the "text" result extra.
 * onCreate reads the title, limit, text and canEmpty extras, and initView loads the text into the
 * field. The TextWatcher keeps the character counter current and marks the field as edited.
 * onClick either returns the trimmed text with RESULT_OK or cancels; a cancel after any edit first
 * asks for confirmation through a dialog that is built once and reused.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.widget.LXDialog;

public class LXFieldEditorActivity extends BaseActivity implements
		View.OnClickListener {

	EditText etText;
	TextView tvLimit;
	/**
	 * Default maximum length, used when the caller passes no "limit" extra.
	 */
	private final int LIMIT_INPUT = 300;
	/**
	 * Set by the TextWatcher on any change and cleared once the initial text is loaded, so it only
	 * reflects edits the user made.
	 */
	boolean isEdited;
	String title = "",text = "";
	int limit = 300;
	boolean canEmpty = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxfield_editor);

		Intent intentGet = getIntent();
		title = intentGet.getStringExtra("title");
		// A missing or empty title falls back to the generic edit string.
		title = (title == null || title.length() < 1) ? getString(R.string.edit)
				: title;
		limit = intentGet.getIntExtra("limit", LIMIT_INPUT);

		text = intentGet.getStringExtra("text");
		text = (text == null) ? "" : text;
		// The incoming text is cut to 60 characters before display, whatever the limit; a
		// 75-character text keeps only its first 60.
		if (text.length() > 60) {
			text = text.substring(0, 60);

		}

		canEmpty = intentGet.getBooleanExtra("canEmpty", false);
		initTitlebar(title, true);
		setTitlebarRightButton(getString(R.string.save), this);

		initView();
	}

	private void initView() {
		tvLimit = (TextView) findViewById(R.id.TextView_LXFieldEditorActivity_limit);

		etText = (EditText) findViewById(R.id.EditText_LXFieldEditorActivity_text);
		etText.addTextChangedListener(new TextChageListener());
		// The length filter stops typing past the limit; the counter in tvLimit shows the current
		// length against the same limit.
		etText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				limit) });

		// Swallow the enter key so the text stays on one line
		etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		// Loading the text fires the TextWatcher, which sets isEdited and fills the counter, for
		// example "12/300".
		etText.setText(text);
		// Puts the cursor after the last character.
		etText.setSelection(etText.getText().toString().length());

		// Reset after setText, otherwise the text the caller supplied would count as an edit and
		// trigger the leave dialog.
		isEdited = false;
	}

	private class TextChageListener implements TextWatcher {
		public void afterTextChanged(Editable s) {
			int len = s.toString().length();
			tvLimit.setText(len + "/" + limit);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			isEdited = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnTitlebarRight) {
			String getText = etText.getText().toString().trim();
			// Only whitespace counts as empty after the trim, so "   " is rejected unless canEmpty
			// is true.
			if (canEmpty == false && getText.length() < 1) {
				makeToast(getString(R.string.please_input));

			} else {
				Intent data = new Intent();
				data.putExtra("text", getText);

				setResult(RESULT_OK, data);
				finish();
			}
		} else if (v == btnTitlebarBack) {
			if (isEdited == true) {
				showCancelDialog();
			} else {
				setResult(RESULT_CANCELED);
				finish();

			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key is routed through onClick with the left title bar button.
		this.onClick(btnTitlebarLeft);
	}

	LXDialog dialogCancel;

	private void showCancelDialog() {
		// The dialog is created on first use and kept in dialogCancel, so later cancels show the
		// same instance.
		if (dialogCancel == null) {
			dialogCancel = new LXDialog(this);
			dialogCancel.setMessage(getString(R.string.abandon_edit));
			dialogCancel.setRightButtonText("离开");
			dialogCancel.setRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogCancel.dismiss();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

		dialogCancel.show();
	}
}
