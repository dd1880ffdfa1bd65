/*
 * Wraps one HistoryProto recent-transaction item in a Serializable holder; Java serialization of
 * the holder also requires the wrapped item to be serializable.
 */
package com.tornetro.futurepay.dto;

import prepaid.gethistory.HistoryProto;

import java.io.Serializable;

public final class WalletTxnHistory implements Serializable {

    private final HistoryProto.Batch.RecentTransactionResponseItem transaction;

    public WalletTxnHistory(HistoryProto.Batch.RecentTransactionResponseItem transaction) {
        this.transaction = transaction;
    }
}
