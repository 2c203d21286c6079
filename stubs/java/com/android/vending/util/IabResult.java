/* Stand-in for the Google Play billing sample's IabResult: the outcome of a billing helper call. */
package com.android.vending.util;

public class IabResult {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private final int response;
    private final String message;

    /**
     * The message is kept as given, whereas the sample's IabResult appends the response
     * description to it.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }


    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ":" + describe(response) + ")";
    }

    private static String describe(int response) {
        switch (response) {
            case RESPONSE_OK:
                return "OK";
            case RESPONSE_USER_CANCELED:
                return "User Canceled";
            case RESPONSE_ITEM_NOT_OWNED:
                return "Item not owned";
            default:
                return "Unknown";
        }
    }
}
