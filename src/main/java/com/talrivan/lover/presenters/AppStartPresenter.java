/*
 * Presenter for app start that clears the application's data as soon as it is constructed; its
 * onCreate adds nothing to the base.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.views.IView;

public class AppStartPresenter extends BasePresenter {

    public AppStartPresenter(IView view) {
        super(view);
        KKLoverApplication.getInstannce().clearData();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }
}
