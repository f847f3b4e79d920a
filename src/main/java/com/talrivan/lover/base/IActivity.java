/*
 * Activity contract that adds network connect and disconnect callbacks and a two-choice dialog to
 * IView.
 */
package com.talrivan.lover.base;

import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.views.IView;

public interface IActivity extends IView
{
    void onConnect();
    void onDisConnect();
    void showMyDialog(String msg,CallBackHandler callBackHandler);
    
}
