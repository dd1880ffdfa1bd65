/*
 * Models the deal-count reply: a success flag, a Data block with the count, deal ids and customer
 * id, and a list of Error entries. Only the data block has a getter on the outer class; success
 * and errors are held without accessors.
 */
package com.tornetro.futurepay.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class FutureDealCountResponse {

    @SerializedName("data")
    private final Data data;

    @SerializedName("success")
    private final boolean success;

    @SerializedName("errors")
    private final List<Error> errors;

    public FutureDealCountResponse(Data data, boolean success, List<Error> errors) {
        this.data = data;

        this.success = success;

        this.errors = errors;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data and Error are inner, non-static classes, so calling their constructors needs an
     * enclosing FutureDealCountResponse instance.
     */
    public final class Data {

        @SerializedName("count")
        private final int count;

        /**
         * Has no getter; only count and customerId are exposed.
         */
        @SerializedName("deal_ids")
        private final List<Integer> dealIds;

        @SerializedName("customer_id")
        private final int customerId;

        public Data(int count, List<Integer> dealIds, int customerId) {
            this.count = count;

            this.dealIds = dealIds;

            this.customerId = customerId;
        }

        public int getCount() {
            return count;
        }

        public int getCustomerId() {
            return customerId;
        }

    }

    /**
     * Inside this class the name Error refers to this nested type and hides java.lang.Error, so
     * the JDK type would need its full name here.
     */
    public final class Error {

        @SerializedName("error_message")
        private final String errorMessage;

        @SerializedName("debug_message")
        private final String debugMessage;

        @SerializedName("code")
        private final int code;

        public Error(String errorMessage, String debugMessage, int code) {
            this.errorMessage = errorMessage;

            this.debugMessage = debugMessage;

            this.code = code;
        }

    }
}
