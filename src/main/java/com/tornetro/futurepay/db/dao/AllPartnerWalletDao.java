/*
 * Contract for partner wallet storage: observe every row, insert a list, or delete all.
 */
package com.tornetro.futurepay.db.dao;

import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.db.entity.PartnerWallet;

import java.util.List;

public interface AllPartnerWalletDao {

    LiveData<List<PartnerWallet>> getAll();

    void insert(List<PartnerWallet> walletList);

    void deleteAll();
}
