/*
 * Immutable name and amount pair with no Gson annotations, so any JSON mapping would use the field
 * names directly.
 */
package com.tornetro.futurepay.dto;

public final class FisdomInvestment {

    private final String name;

    private final double amount;

    public FisdomInvestment(String name, double amount){
        this.name = name;

        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

}
