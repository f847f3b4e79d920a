/*
 * Three view callbacks, one per action code, each given the shared view model.
 */
package com.talrivan.lover.base;

public interface BaseViewInterface {
    public void refresh4Query(BaseViewModel viewModel);
    public void refresh4Initial(BaseViewModel viewModel);
    public void refresh4Update(BaseViewModel viewModel);
}
