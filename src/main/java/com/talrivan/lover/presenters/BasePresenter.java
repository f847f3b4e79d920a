/*
 * Base presenter whose constructor ignores the view and whose onCreate is an empty hook for
 * subclasses.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.views.IView;

public class BasePresenter {
    public BasePresenter(IView view) {
    }

    protected void onCreate() {

    }
}
