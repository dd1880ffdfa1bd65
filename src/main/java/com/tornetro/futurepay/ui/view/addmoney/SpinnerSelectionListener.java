package com.tornetro.futurepay.ui.view.addmoney;

import android.view.View;
import android.widget.AdapterView;

/** The wallet chosen in the add-money page's spinner becomes the page's wallet, with its note. */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final AddMoneyFragment fragment;

    SpinnerSelectionListener(AddMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.walletId = (String) parent.getItemAtPosition(position);
        fragment.showWalletNote(fragment.walletId);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
