/*
 * Gathers the account screen's data: the member name from a balance query, linked wallets filtered
 * from a WalletsViewModel's wallet list, a loyalty-wallet flag and investment rows.
 * loadLinkedWallets runs a BbpcQueryTask that calls onSuccess, which sets the title.
 * refreshWallets needs setWalletsViewModel to have been called first; it asks that view model to
 * load wallets and report to onWalletsLoaded. onWalletsLoaded rebuilds linkedWallets and may raise
 * hasLoyaltyWallet. Each handler replaces its whole list rather than merging.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.FisdomInvestment;
import com.tornetro.futurepay.dto.LinkedWalletItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.rpc.BbpcQueryTask;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import prepaid.getfisdominvestment.FisdomInvestmentProto;
import bbpc.getbalance.GetBalanceProto;

public class MyAccountViewModel extends AndroidViewModel
        implements BbpcQueryTask.SuccessCallback, WalletsViewModel.WalletsLoadListener {

    final Application application;

    final MutableLiveData<List<LinkedWalletItem>> linkedWallets;

    final MutableLiveData<String> title;

    final MutableLiveData<Boolean> hasLoyaltyWallet;

    final MutableLiveData<List<FisdomInvestment>> investments;

    private WalletsViewModel walletsViewModel;

    /**
     * linkedWallets and hasLoyaltyWallet get starting values, so removeClosedWallets and observers
     * do not read null. title and investments stay null until their first responses.
     */
    public MyAccountViewModel(Application application) {
        super(application);
        this.application = application;
        List<LinkedWalletItem> initialWallets = new ArrayList<>();
        linkedWallets = new MutableLiveData<>();
        linkedWallets.setValue(initialWallets);
        title = new MutableLiveData<>();
        hasLoyaltyWallet = new MutableLiveData<>();
        hasLoyaltyWallet.setValue(false);
        hasLoyaltyWallet.setValue(false);
        investments = new MutableLiveData<>();
    }

    @Override
    public void onSuccess(GetBalanceProto.BbpcResponse balanceResponse) {
        title.setValue(balanceResponse.getMemberName());
    }

    public void refreshWallets(MessageCallback callback) {
        // Before setWalletsViewModel is called this does nothing. Otherwise the results come back
        // to onWalletsLoaded on this object.
        if(walletsViewModel != null) {
            walletsViewModel.loadWallets(null, null,this );
        }
    }

    public void setWalletsViewModel(WalletsViewModel walletsViewModel) {
        this.walletsViewModel = walletsViewModel;
    }

    /**
     * Adds one row per product whose flag is set, in the fixed order Mutual Fund, Gold, NPS. For
     * example, flags false, true, true give [Gold, NPS]. All flags false publish an empty list,
     * not null.
     */
    public void onInvestmentsLoaded(FisdomInvestmentProto.FisdomInvestmentResponse response) {
        List<FisdomInvestment> investments = new ArrayList<>();
        if (response.getHasMutualFund()) {
            investments.add(new FisdomInvestment("Mutual Fund", response.getMutualFund()));
        }
        if (response.getHasGold()) {
            investments.add(new FisdomInvestment("Gold", response.getGold()));
        }
        if (response.getHasNps()) {
            investments.add(new FisdomInvestment("NPS", response.getNps()));
        }
        this.investments.setValue(investments);
    }

    public MutableLiveData<List<LinkedWalletItem>> getLinkedWallets() {
        return linkedWallets;
    }

    public void loadLinkedWallets(MessageCallback callback) {
        new BbpcQueryTask(callback, this, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application)).execute();
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    /**
     * Keeps the items whose code WalletItem.isBbpcCode rejects, in their original order, and
     * publishes a new list. For example, three items of which one has a BBPC code leave two.
     * hasLoyaltyWallet is not changed here.
     */
    public void removeClosedWallets() {
        List<LinkedWalletItem> newList = new ArrayList<>();
        List<LinkedWalletItem> list = linkedWallets.getValue();
        for(LinkedWalletItem item : list) {
            if(!WalletItem.isBbpcCode(item.getCode())) {
                newList.add(item);
            }
        }
        linkedWallets.setValue(newList);
    }

    public MutableLiveData<Boolean> getHasLoyaltyWallet() {
        return hasLoyaltyWallet;
    }

    public MutableLiveData<List<FisdomInvestment>> getInvestments() {
        return investments;
    }

    @Override
    public void onWalletsLoaded(List<WalletItem> wallets) {
        // Sorts the caller's list in place by WalletItem's natural order, so the output follows
        // that order and the caller also sees its list reordered.
        Collections.sort(wallets);
        List<LinkedWalletItem> result = new ArrayList<>();
        for (WalletItem wallet : wallets) {
            // only closed wallets and redeemable loyalty wallets are added
            if (wallet.getImageUrl().equalsIgnoreCase("closed") ||
                    (wallet.getImageUrl().equalsIgnoreCase("loyalty") && wallet.isRedeemable())) {
                LinkedWalletItem item = new LinkedWalletItem(wallet.getWalletCode(),
                        wallet.getName(),
                        wallet.getImageUrl(), wallet.isRedeemable());
                result.add(item);
                // Only a wallet that passed the filter can raise the flag. A later load without
                // such a wallet leaves an earlier true in place, because this class sets false
                // only in its constructor.
                if (wallet.isBbpc()) {
                    hasLoyaltyWallet.setValue(true);
                }
            }
        }
        linkedWallets.setValue(result);
    }
}
