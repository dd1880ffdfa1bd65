/*
 * Immutable holder whose seven values are all set once in the constructor, with none checked for
 * null or format.
 */
package com.tornetro.futurepay.dto;

/**
 * The signed-in customer as CustomerPrefs stores it: ids, token, mobile number and name.
 */
public final class CustomerDetails {
    private final int customerId;
    private final String customerToken;
    private final String mobile;
    private final int fpAccountId;
    private final String firebaseToken;
    private final String firstName;
    private final String lastName;

    /**
     * The two int ids come first and fourth, and the five strings share one type. A swapped string
     * argument still compiles, so call sites must keep this exact order.
     */
    public CustomerDetails(int customerId, String customerToken, String mobile, int fpAccountId,
                           String firebaseToken, String firstName, String lastName) {
        this.customerId = customerId;
        this.customerToken = customerToken;
        this.mobile = mobile;
        this.fpAccountId = fpAccountId;
        this.firebaseToken = firebaseToken;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public String getMobile() {
        return mobile;
    }

    public int getFpAccountId() {
        return fpAccountId;
    }
}
