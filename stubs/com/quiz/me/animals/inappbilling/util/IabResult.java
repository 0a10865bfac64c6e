// Stand-in for the in-app billing helper's IabResult (billing service stand-in, see IabHelper):
// whether a billing operation succeeded, and why not.
package com.quiz.me.animals.inappbilling.util;

public class IabResult {
    private final boolean success;
    private final String message;

    /**
     * Success is given directly; the helper's own IabResult derives it from a billing response
     * code.
     */
    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return message;
    }
}
