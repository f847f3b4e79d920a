package com.talrivan.lover.utils.interfaces;

/**
 * Lifecycle of one HttpService request: started, succeeded, or failed with the server's code
 * (-1 when the request itself failed).
 */
public interface RequestHandler {

    void onStart();

    void onSuccess();

    void onFailure(int errorCode);

}
