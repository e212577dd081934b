// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): a Graph request's method.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
