package com.talrivan.lover.utils.interfaces;

/**
 * Reports which choice or result happened, e.g. the button index of a dialog.
 */
public interface CallBackHandler {

    void onCallBack(int code);

}
