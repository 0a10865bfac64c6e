// Stand-in for the Facebook Android SDK 3.x FacebookRequestError: why the local graph
// (com.facebook.LocalGraph) refused a Request.
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
