/*
 * Wraps a centered, dimmed AlertDialog with a custom loading layout that touches outside cannot
 * dismiss. startLoading must run before setLoadingText or setLoadingIcon, because the text and
 * icon views are only looked up there. stopLoading dismisses the dialog and does nothing if the
 * dialog was never started.
 */
package com.talrivan.lover.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;

public class LoadingDialog {
    private AlertDialog dlg = null;
    private TextView loadingText;
    private ImageView loadingIcon;
    private Context context;	
    
    public LoadingDialog(Context context){
        this.context = context;
    }
    
    public void startLoading(){
    	// Each call builds a new dialog and drops the reference to any previous one, so
    	// stopLoading only dismisses the latest.
    	dlg = new AlertDialog.Builder(context, R.style.loading_dialog).create();
        // show() comes before setContentView, so the custom layout replaces the content the dialog
        // installs when shown.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.loading_dialog);
        window.setGravity(Gravity.CENTER);
        
        Window win = dlg.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        
        loadingIcon = (ImageView) win.findViewById(R.id.loading_icon);
        loadingText = (TextView) win.findViewById(R.id.loading_text);
        dlg.setCanceledOnTouchOutside(false);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.4f;
        win.setAttributes(lp);
    }

    public void stopLoading(){
        if(dlg != null){
            dlg.dismiss();
        }
    }
    
    public void setLoadingText(String _text){
    	loadingText.setText(_text);
    }
    
    public void setLoadingIcon(int resId){
    	loadingIcon.setImageResource(resId);
    }
}
