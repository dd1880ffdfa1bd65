/*
 * Keeps the rank, name, logo URL, category, code and status of a wallet in one lazily created
 * shared instance. clearInstance drops the instance. The next getInstance then returns a new
 * object with rank 0 and null strings.
 */
package com.tornetro.futurepay.state;

public class WalletDetails {

    private static WalletDetails ourInstance;
    private int rank;
    private String name;
    private String logoUrl;
    private String category;
    private String code;
    private String status;

    private WalletDetails() {
        // empty to prevent external initialization
    }

    public static void clearInstance() {
        ourInstance = null;
    }

    public static WalletDetails getInstance() {
        if (ourInstance == null) {
            ourInstance = new WalletDetails();
        }
        return ourInstance;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
