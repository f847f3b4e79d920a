package com.lidroid.xutils.http.client;

/**
 * Stand-in for the xUtils 2 library's HttpRequest: only its method enum is used.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
