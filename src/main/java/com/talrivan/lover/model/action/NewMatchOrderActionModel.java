/*
 * Wraps a single NewMatchOrderModel, which stays null until set; the getter returns that same
 * stored object.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.model.NewMatchOrderModel;

public class NewMatchOrderActionModel extends BaseActionModel {
    NewMatchOrderModel newMatchOrderModel;

    public NewMatchOrderModel getNewMatchOrderModel() {
        return newMatchOrderModel;
    }

    public void setNewMatchOrderModel(NewMatchOrderModel newMatchOrderModel) {
        this.newMatchOrderModel = newMatchOrderModel;
    }
}
