// Stand-in for the Facebook Android SDK (com.facebook): the sign-in service is not rebuilt here.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
