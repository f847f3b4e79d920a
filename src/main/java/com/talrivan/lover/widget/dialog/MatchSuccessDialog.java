/*
 * The constructor reads the screen width through the activity's window manager, so the context
 * must be an Activity. show() builds the AlertDialog and fills its window with the
 * dialog_match_success layout, sized to six sevenths of that width. It then binds the info fields
 * to the views. The chat button calls back into the activity. disMiss() closes the dialog and does
 * nothing before show().
 */
package com.talrivan.lover.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverMatchingActivity;
import com.talrivan.lover.model.MatchedLoverInfo;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.CircleImageView;

/**
 * Dialog shown when matching succeeds: the matched lover's avatar, nickname, age, gender and
 * likes. The context must be an LXLoverMatchingActivity, which opens the chat from its button.
 */
public class MatchSuccessDialog implements View.OnClickListener {

    private Context context;
    private MatchedLoverInfo info;

    /**
     * Screen width in pixels, taken once at construction.
     */
    private int SCREEN_WIDTH;

    /**
     * Null until show(), which replaces it on each call.
     */
    private AlertDialog dlg = null;

    public MatchSuccessDialog(Context context, MatchedLoverInfo info) {
        this.context = context;
        this.info = info;
        getDimension();
    }

    private void getDimension() {
        // Casting the context throws ClassCastException if it is not an activity.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
    }

    public void show() {
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        // The only way on is the chat button.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        // The dialog is shown first, so the custom content set next replaces the dialog's own.
        dlg.show();
        Window win = dlg.getWindow();
        win.setContentView(R.layout.dialog_match_success);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Integer division: a 1080 px screen gives a 925 px dialog.
        lp.width = SCREEN_WIDTH * 6 / 7;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Dims the activity behind the dialog to 40 %.
        lp.dimAmount = 0.4f;
        win.setAttributes(lp);
        initViews(win);
    }

    private void initViews(Window win) {
        CircleImageView avatar = (CircleImageView) win.findViewById(R.id.avatar_success);
        TextView nickname = (TextView) win.findViewById(R.id.nickname_success);
        TextView age = (TextView) win.findViewById(R.id.age_success);
        TextView gender = (TextView) win.findViewById(R.id.gender_success);
        TextView likeCount = (TextView) win.findViewById(R.id.like_count_success);
        Button chat = (Button) win.findViewById(R.id.chat_success);

        LXImageLoader.getInstance().loadImageView(info.getAvatarUrl(), avatar);
        nickname.setText(info.getNickname());
        // Age is derived from the birthday, and gender is mapped from its integer code, both by
        // UnclassifiedTools.
        age.setText(UnclassifiedTools.getAgeByBirthday(info.getBirthday()));
        gender.setText(UnclassifiedTools.getSexByInt(context, info.getGender()));
        likeCount.setText(String.valueOf(info.getZan_num()));
        chat.setOnClickListener(this);
    }

    public void disMiss() {
        if (dlg != null)
            dlg.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only the chat button has this listener.
        if (view.getId() == R.id.chat_success) {
            // Throws ClassCastException unless the dialog was built with an
            // LXLoverMatchingActivity.
            LXLoverMatchingActivity activity = (LXLoverMatchingActivity) context;
            activity.gotoChatActivity();
        }
    }
}
