/*
 * Lazily creates one shared holder that turns a list of wallet items into two fragment lists, a
 * transaction fragment and a sub wallet fragment per item, in the items' order, so index i of
 * either list belongs to walletItems.get(i). Both lists are built once inside the constructor;
 * getInstance reuses the same holder until clearInstance drops it, after which the next
 * getInstance builds a fresh one.
 */
package com.tornetro.futurepay.dto;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.tornetro.futurepay.ui.view.SubWalletFragment;
import com.tornetro.futurepay.ui.view.linkbbpc.LinkBBPCFragment;
import com.tornetro.futurepay.ui.view.linkpayback.LinkPaybackFragment;
import com.tornetro.futurepay.ui.view.recenttransactions.RecentTransactionsFragment;
import com.tornetro.futurepay.ui.view.txn.TxnFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the transaction and sub wallet fragments built for each wallet item
 */
public final class SubWalletTxnSingleton {

    private List<WalletItem> walletItems;
    private List<Fragment> txnFragments;
    private List<Fragment> subWalletFragments;
    private static SubWalletTxnSingleton instance;
    private Application application;

    private SubWalletTxnSingleton() {
    }

    public static void clearInstance() {
        instance = null;
    }

    private void buildTxnFragments() {
        // A null walletItems list leaves both fragment lists empty rather than failing.
        if (walletItems != null) {
            for (WalletItem walletItem : walletItems) {
                TxnFragment fragment = TxnFragment.newInstance
                        (walletItem.getWalletCode());
                txnFragments.add(fragment);
            }
        }
    }

    private void buildSubWalletFragments() {
        if (walletItems != null) {
            for (WalletItem walletItem : walletItems) {
                String walletId =  walletItem.getWalletCode();
                Fragment fragment=null;
                // Choice per item: an unlinked payback wallet gets a link screen; a bbpc wallet
                // gets recent transactions when linked and a link screen otherwise; everything
                // else, including a linked payback wallet that isn't bbpc, gets a
                // SubWalletFragment.
                if (walletItem.isPayback() && !walletItem.isLinked())  {
                    fragment = LinkPaybackFragment.newInstance(walletId);
                } else if (walletItem.isBbpc()) {
                    if (walletItem.isLinked()) {
                        fragment = RecentTransactionsFragment.newInstance(walletItem, false);
                    } else {
                        fragment = LinkBBPCFragment.newInstance(walletId);
                    }
                }else {
                    fragment = SubWalletFragment.newInstance(walletId, false);
                }
                subWalletFragments.add(fragment);
            }
        }
    }


    private SubWalletTxnSingleton(List<WalletItem> walletItems, Application application) {
        this.walletItems = walletItems;
        this.application = application;
        // The lists must exist before the build methods run, since both add straight into them.
        txnFragments = new ArrayList<>();
        subWalletFragments = new ArrayList<>();

        buildTxnFragments();
        buildSubWalletFragments();
    }

    public static SubWalletTxnSingleton getInstance(List<WalletItem> walletItems, Application application) {
        // Arguments are used only when no instance exists; later calls return the cached holder
        // and ignore the walletItems and application they pass.
        if (instance == null) {
            instance = new SubWalletTxnSingleton(walletItems, application);
        }
        return instance;
    }

}
