/*
 * A mutable holder for a payment result: a product ID, a product name and an extension string,
 * each set and read through plain accessors, with toString printing all three for logs.
 */
package com.belreza.sdk.bean;

/**
 * 支付结果
 */
public class PayResult {
    private String productID;
    private String productName;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a field that was never set prints as the text
        // null.
        return "PayResult{productID='" + productID + "', productName='" + productName + "', extension='" + extension + "'}";
    }
}
