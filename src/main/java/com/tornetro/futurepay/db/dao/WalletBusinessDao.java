/*
 * Contract for storing wallet business pairs in a batch and reading them all back synchronously.
 */
package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.WalletBusiness;

import java.util.List;

public interface WalletBusinessDao {

    void insertWalletBusinesses(List<WalletBusiness> walletBusinesses);

    List<WalletBusiness> getWalletBusinesses();

}
