/* Stand-in for the Google Play billing helper's result: a response code (0 is success) and a message. */
package com.welvaren.billing.util;

/**
 * No getResponse() here, unlike the billing helper's result, which exposes its response code.
 */
public class WalletResult {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_NOT_OWNED = 8;

    private final int response;
    private final String message;

    WalletResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
