/*
 * Watches the add-money amount field and shows or hides the fragment's rupee icon after each edit.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the rupee sign before the add-money page's amount once one is typed. */
final class AmountTextWatcher implements TextWatcher {
    private final AddMoneyFragment fragment;

    AmountTextWatcher(AddMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the icon's space reserved in the layout while the field
        // is empty.
        fragment.rupeeIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
