// Stand-in for the Facebook Android SDK 3.x FacebookException: the error type that
// widget.WebDialog's listener is handed (the local dialog never fails).
package com.facebook;

public class FacebookException extends RuntimeException {
}
