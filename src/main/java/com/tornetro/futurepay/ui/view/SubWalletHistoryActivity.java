package com.tornetro.futurepay.ui.view;

/**
 * The key under which a Khaata loan's detail reaches a history list. The history itself opens as
 * SubWalletHistoryFragment in the sub-wallets graph.
 */
public final class SubWalletHistoryActivity {
    public static final String ARG_LOAN_DETAIL = "khaata_loan_detail";

    private SubWalletHistoryActivity() {
    }
}
