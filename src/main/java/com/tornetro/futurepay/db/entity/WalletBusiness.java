package com.tornetro.futurepay.db.entity;

/**
 * A wallet_businesses row: one business a wallet can be used at.
 */
public class WalletBusiness {
    private final String walletId;
    private final String walletBusiness;

    public WalletBusiness(String walletId, String walletBusiness) {
        this.walletId = walletId;
        this.walletBusiness = walletBusiness;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getWalletBusiness() {
        return walletBusiness;
    }
}
