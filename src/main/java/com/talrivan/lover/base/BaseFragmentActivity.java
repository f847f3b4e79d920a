/*
 * Base activity that locks the screen to portrait, registers itself with the application's
 * activity manager on creation and removes itself on finish, and offers shared UI helpers. Toasts
 * reuse one Toast instance. Progress display reuses one lazily created ProgressDialog, which stays
 * alive between showProgress and hideProgress calls until onDestroy dismisses it. The IActivity
 * callbacks have defaults: onDisConnect shows a network-unavailable toast, showMyDialog opens a
 * two-button LXDialog that reports the choice as code 1 or 2, and closeActivity sets a result
 * before finishing.
 */
package com.talrivan.lover.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.widget.LXDialog;

/**
 * 可将此类作为基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity implements IActivity
{
    /**
     * Single reused toast; makeToast replaces its text, so quick successive messages update one
     * toast instead of creating several.
     */
    private Toast toast;
    protected KKLoverApplication app;
    protected Resources res;
    /**
     * Shared progress dialog, created on the first showProgress call and released only in
     * onDestroy.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        res = this.getResources();
        app = (KKLoverApplication) this.getApplication();
        // Paired with removeActivity in finish.
        app.getActivityManager().addActivity(this);
    }
    
    /**
     * Creates and shows a new dialog on each call, separate from the shared progressBar; the
     * caller keeps it and must dismiss it.
     */
    protected ProgressDialog makeProgressDialog(String msg){
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(msg);
        pd.show();
        return pd;
    }

    public void makeToast(String msgStr)
    {
        // Null or empty messages are ignored, so no empty toast is shown.
        if (!TextUtils.isEmpty(msgStr))
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
            }
            else
            {
                toast.setText(msgStr);
            }
            toast.show();
        }
    }

    public void makeToast(int Rid)
    {
        makeToast(getString(Rid));

    }

    @Override
    public void finish()
    {
        // closeActivity also reaches this through finish, so both ways of closing unregister the
        // activity.
        app.getActivityManager().removeActivity(this);
        super.finish();
    }


    @Override
    public void onConnect()
    {

    }

    @Override
    public void onDisConnect()
    {
        makeToast(R.string.network_isnot_available);

    }

    @Override
    public void showMyDialog(String msg,final CallBackHandler callBackHandler)
    {
        LXDialog dialog = new LXDialog(this);
        dialog.setMessage(msg);
        dialog.setLeftButtonText("马上更正");
        dialog.setLeftButtonClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The left button reports 1 and the right button reports 2 to the handler; these
                // listeners do not dismiss the dialog themselves.
                callBackHandler.onCallBack(1);
            }
            
        });
        dialog.setRightButtonText("申诉");
        dialog.setRightButtonClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                callBackHandler.onCallBack(2);
            }
            
        });
        dialog.show();
    }

    @Override
    public void showProgress()
    {
        showProgress("数据读取中，请稍候");
    }

    @Override
    public void showProgress(int resId)
    {
        showProgress(getString(resId));
    }

    @Override
    public void showProgress(int resId, boolean cancelable)
    {
        showProgress(getString(resId), cancelable);
    }

    @Override
    public void showProgress(String msg)
    {
        showProgress(msg, true);
    }

    @Override
    public void showProgress(String msg, boolean cancelable)
    {
        // The cancelable flags are applied only when the dialog is first built; later calls with a
        // different cancelable value keep the first setting, and only the message changes.
        if (progressBar == null)
        {
            progressBar = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setCancelable(cancelable);
            progressBar.setCanceledOnTouchOutside(cancelable);
        }
        progressBar.setMessage(msg);
        progressBar.show();
    }

    @Override
    public void hideProgress()
    {
        if (progressBar != null)
        {
            // hide keeps the instance for reuse by the next showProgress; the final dismiss
            // happens in onDestroy.
            progressBar.hide();
        }
    }

    @Override
    public void initUI()
    {

    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void closeActivity(int code, Intent intent)
    {
        this.setResult(code, intent);
        this.finish();
    }
    
    @Override
    protected void onDestroy()
    {
        if (progressBar != null)
        {
            // Dismissed before super.onDestroy so the dialog is not left on a destroyed window;
            // nulling it drops the stale reference.
            progressBar.dismiss();
            progressBar = null;
        }
        super.onDestroy();
    }

}
