package com.sytera.inapp;

/**
 * The outcome of a billing operation: the billing response code (0 means success) and a message
 * describing it.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only 0 is success; every other code, negatives included, is a failure.
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
