package com.tornetro.futurepay.db.entity;

/**
 * An all_partner_wallets row: a partner wallet's id, wallet id and name, under an autoincrement
 * row id that is 0 until the row is stored.
 */
public class PartnerWallet {
    private final int id;
    private final String walletId;
    private final String name;
    private int rowId;

    public PartnerWallet(int id, String walletId, String name) {
        this.id = id;
        this.walletId = walletId;
        this.name = name;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getId() {
        return id;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getName() {
        return name;
    }
}
