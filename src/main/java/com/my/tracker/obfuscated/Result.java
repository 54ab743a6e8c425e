/*
 * Holds one request's outcome; package-private fields are filled by senders in this package, and
 * callers read body and success through the getters.
 */
package com.my.tracker.obfuscated;

public final class Result {
    Object body;
    boolean success;
    String error;
    int responseCode;

    private Result() {
    }

    static Result create() {
        return new Result();
    }

    public Object getBody() {
        return this.body;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
