/*
 * Holds the order info string returned by createOrder.
 */
package com.jalnoren.plugin.pay.bean;

public class PayOrder {

    /**
     * There is no setter, so only deserialization fills this field.
     */
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
