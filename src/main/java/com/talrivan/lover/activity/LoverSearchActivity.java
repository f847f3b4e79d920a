/*
 * Collects a search text and opens LXLoverFilterResultActivity with it under KEY_SEARCH. Both the
 * search button and the keyboard's done action do this, and both ignore empty input. The keyboard
 * opens on start, and touching the container closes it. The title-bar back button finishes with
 * RESULT_CANCELED, while a search leaves this screen open beneath the results.
 */
package com.talrivan.lover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.Timer;
import java.util.TimerTask;

public class LoverSearchActivity extends BaseActivity implements View.OnClickListener {

    // search key in an LoverSearchActivity
    public static final String KEY_SEARCH = "key_search";
    // activity for result code
    public static final int SEARCH_CODE = 0x258;

    EditText etSearchText;
    LinearLayout llContainerLayout;
    Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lover_search);
        initView();
    }

    private void initView() {
        etSearchText = (EditText)findViewById(R.id.EditText_LoverSearchActivity_searchText);
        // The keyboard is requested right after the view is looked up, so typing can start at
        // once.
        showSoft(etSearchText);
        llContainerLayout = (LinearLayout)findViewById(R.id.LinearLayout_LoverSearchActivity_containerLayout);
        llContainerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the container still handles it
                // normally.
                return false;
            }
        });
        // The field is compared by reference in onClick, so it must hold this exact view.
        btnTitlebarBack = (RelativeLayout)findViewById(R.id.Button_titlebar_back_arrow);
        btnTitlebarBack.setOnClickListener(this);
        btnSearch = (Button)findViewById(R.id.Button_LoverSearchActivity_search);
        btnSearch.setOnClickListener(this);

        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE && !UnclassifiedTools.isEmpty(etSearchText)){
                    // keyboard done action launches the search
                    Intent intent = new Intent(LoverSearchActivity.this, LXLoverFilterResultActivity.class);
                    intent.putExtra(KEY_SEARCH, etSearchText.getText().toString());
                    startActivity(intent);
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });
    }

    //hide the softKeyboard
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard for this window without any special hide conditions.
        imm.hideSoftInputFromWindow(etSearchText.getWindowToken(),0);

    }

    @Override
    public void onClick(View v) {
        if(v == btnTitlebarBack){//back button on title bar
            setResult(RESULT_CANCELED);
            finish();
        }else if(v == btnSearch && !UnclassifiedTools.isEmpty(etSearchText)){//search button, empty search is ignored
            Intent intent = new Intent(this, LXLoverFilterResultActivity.class);
            intent.putExtra(KEY_SEARCH, etSearchText.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Focuses the field, then asks for the keyboard 100 ms later from the Timer's thread. The
     * timer is cancelled inside its one run, so its thread does not outlive the request.
     */
    public void showSoft(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 100);
    }
}
