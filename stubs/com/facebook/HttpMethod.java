// Stand-in for the Facebook Android SDK 3.x HttpMethod: the method of a Request to the local
// graph (com.facebook.LocalGraph).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
