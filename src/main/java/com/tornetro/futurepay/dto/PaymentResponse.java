/*
 * Groups a payment call's code and message with a nested Data block holding a reference and a
 * receipt.
 */
package com.tornetro.futurepay.dto;

public final class PaymentResponse {

    private final String code;
    private final String message;
    private Data data;

    public PaymentResponse(String code, String message, Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing
     * PaymentResponse instance.
     */
    public class Data {

        private final String reference;
        private final String receipt;

        public Data(String reference, String receipt) {
            this.reference = reference;
            this.receipt = receipt;
        }
    }
}
