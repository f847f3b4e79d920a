/*
 * Background thread that reloads all conversations while a loading dialog is shown. run posts
 * SYNCING, calls loadAllConversation on this thread, then posts SYNCOVER. The handler opens and
 * closes the dialog on its own thread.
 */
package com.talrivan.lover.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talrivan.lover.utils.chat.SynchronizeConversation;

public class SyncDataThread extends Thread {
    private Context mcontext;
    private boolean isSync = true;
    private static final int SYNCING = 0;
    private static final int SYNCOVER = 1;
    private LoadingDialog loadingDialog;
    
    public SyncDataThread(Context context){
        this.mcontext = context;
        loadingDialog = new LoadingDialog(mcontext);
    }
    
    @Override
    public void run() {
        while (isSync) {
            Message message = Message.obtain();
            message.what = SYNCING;
            handler.sendMessage(message);
            SynchronizeConversation con = new SynchronizeConversation();
            con.loadAllConversation();
            // Clearing the flag makes the loop run once, and SYNCOVER is then always sent.
            isSync = false;
        }
        if (!isSync) {
            Message message = Message.obtain();
            message.what = SYNCOVER;
            handler.sendMessage(message);
        }
        super.run();
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the thread must be created on the UI thread for the dialog calls to run there.
     */
    private Handler handler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case SYNCING:
        	loadingDialog.startLoading();
	        loadingDialog.setLoadingText("数据同步中，请稍后...");
            break;
        case SYNCOVER:
        	loadingDialog.stopLoading();
            break;
        }
    }
};
}
