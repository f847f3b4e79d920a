/*
 * Receives Conn's parsed lists: code-200 entries go to handleResponse and all other entries go to
 * handleErrorResponses.
 */
package com.talrivan.lover.utils.connection.callback;

import com.talrivan.lover.utils.connection.LXResponse;

import java.util.List;

public interface ModelCallBack{
    //handleResponseList
    void handleResponse(List<LXResponse> respList);
    //handleErrorResponseList
    void handleErrorResponses(List<LXResponse> respList);
}
