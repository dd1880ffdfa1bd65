/*
 * Supplies the pages of a wallet screen: transactions, unused cashback and upcoming cashback,
 * titled from string resources. The constructors differ in how the wallet is identified: by a
 * WalletItem, by a wallet id with a show-all flag, or by a combined flag alone. The first two
 * delegate to the third with combined set to false. The transactions page uses the WalletItem when
 * one was given and the id otherwise, while both cashback pages always take the id.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.view.cashback.UnusedCashbackFragment;
import com.tornetro.futurepay.ui.view.cashback.UpcomingCashbackFragment;
import com.tornetro.futurepay.ui.view.transactions.WalletTransactionsFragment;

public class WalletPagerAdapter extends FragmentStatePagerAdapter {

    private boolean combined;
    private String walletId;
    private boolean showAll;
    /**
     * Returned by getCount as given; getItem builds pages only for positions 0 to 2.
     */
    private int pageCount;
    private Context context;
    private String filter;

    private WalletItem walletItem;

    public WalletPagerAdapter(FragmentManager fm, int pageCount, Context context, WalletItem walletItem, String type) {
        this(fm, pageCount, context, false, type);
        this.walletItem = walletItem;
        // walletItem must be non-null, since getWalletCode is called on it.
        this.walletId = walletItem.getWalletCode();
    }

    public WalletPagerAdapter(FragmentManager fm, int pageCount, Context context, String walletId, boolean showAll, String type) {
        this(fm, pageCount, context, false, type);
        this.walletId = walletId;
        this.showAll = showAll;
    }

    public WalletPagerAdapter(FragmentManager fm, int pageCount, Context context, boolean combined, String type) {
        super(fm);
        this.pageCount = pageCount;
        this.context = context;
        this.combined = combined;
        this.filter = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
        case 0:
            // A null walletItem means one of the other constructors ran, so the id-based factory
            // is used, and it also receives showAll.
            fragment = walletItem == null ? WalletTransactionsFragment.newSubWalletId(walletId, combined, showAll, filter) : WalletTransactionsFragment.newSubWallet(walletItem, combined, filter);
            break;
        case 1:
            fragment = UnusedCashbackFragment.newInstance(walletId);
            break;
        case 2:
            fragment = UpcomingCashbackFragment.newInstance(walletId);
            break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int stringId;
        switch (position) {
        case 1:
            stringId = R.string.unused_cashback;
            break;
        case 2:
            stringId = R.string.upcoming_cashback;
            break;
        case 0:
        // Any position other than 1 or 2 gets the transactions title.
        default:
            stringId = R.string.transactions;
        }

        return context.getString(stringId);
    }
}
