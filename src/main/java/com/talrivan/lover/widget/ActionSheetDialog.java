/*
 * Builds a bottom-anchored, full-width Dialog by inflating dialog_actionsheet and adding rows to
 * its content layout at run time. builder() must run first, because it creates the Dialog and
 * finds the title and content views that every other method uses; calling setTitle, addSheetItem
 * or show before it fails on a null field. Rows appear in the order of the addSheetItem calls.
 */
package com.talrivan.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;

/**
 * Bottom action sheet: an optional title, one row per added item and a cancel row. Built as
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..)...show(). A tap on an
 * item closes the sheet and calls its listener with the item's index (0 for the first).
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Each constant holds a hex colour string that addSheetItem parses with Color.parseColor when
     * it builds the row.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    /**
     * Counts the rows added so far. It gives each row its index and tells addSheetItem whether a
     * divider must go above the row.
     */
    private int itemCount = 0;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_actionsheet, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without calling any item listener.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        Window win = dialog.getWindow();
        // Android allows requestFeature only before content is added, so this line must stay ahead
        // of setContentView.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setContentView(view);
        // The transparent background and the zero decor padding let the inflated layout reach the
        // screen edges instead of sitting inside the default dialog frame.
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.pay_dialog_animate);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        return this;
    }

    /**
     * The title's starting visibility comes from the layout. Call this before the first
     * addSheetItem, since the divider check reads the title's visibility at the moment each row is
     * added.
     */
    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            final OnSheetItemClickListener listener) {
        // Post-increment, so the first call gets 0 and the second gets 1.
        final int which = itemCount++;
        float density = context.getResources().getDisplayMetrics().density;
        // Without a title, row 0 gets no divider and row 1 gets one above it; with a title, row 0
        // also gets a divider separating it from the title.
        if (which > 0 || txtTitle.getVisibility() == View.VISIBLE) {
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
            lLayoutContent.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }
        TextView item = new TextView(context);
        item.setText(strItem);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        // A null colour falls back to Blue.
        item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getColor()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // The height is 48 dp in pixels, truncated by the cast: a density of 2.0 gives 96 px, and
        // 1.5 gives 72 px.
        lLayoutContent.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
