/*
 * Wraps one list of gift models for display; the list has no initial value, so getGiftModels
 * returns null until setGiftModels runs.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.GiftModel;

import java.util.List;

public class MyGiftViewModel extends BaseViewModel {
    private List<GiftModel> giftModels;

    public List<GiftModel> getGiftModels() {
        return giftModels;
    }

    public void setGiftModels(List<GiftModel> giftModels) {
        this.giftModels = giftModels;
    }
}
