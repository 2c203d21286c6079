/* Stand-in for the Google Play billing sample's Purchase: one purchase made through the stand-in IabHelper. */
package com.android.vending.util;

import java.io.Serializable;

public class Purchase implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sku;
    private final String developerPayload;
    private final String orderId;
    private final String originalJson;
    private final String signature;

    /**
     * Fields are taken as given, not parsed from originalJson as the sample's Purchase does, and
     * there is no purchase token.
     */
    Purchase(String sku, String developerPayload, String orderId, String originalJson, String signature) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", orderId=" + orderId + ", developerPayload=" + developerPayload + "}";
    }
}
