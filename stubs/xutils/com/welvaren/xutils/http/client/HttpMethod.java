/* Replacement for the repackaged HTTP library's request method enum. */
package com.welvaren.xutils.http.client;

public enum HttpMethod {
    GET, POST
}
