package com.talrivan.lover.base;

/**
 * Root of the view models that managers hand to BaseViewInterface. BaseManager sets resultStatus
 * to 666 on success and to 555 with errorInfo on failure; statusHandler reads both back.
 * Serializable through BaseRootModel, because some view models are cached with SimpleStorageUtil.
 */
public class BaseViewModel extends BaseRootModel {

    private static final long serialVersionUID = 2285263371467262447L;

    int resultStatus;
    String errorInfo;

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
