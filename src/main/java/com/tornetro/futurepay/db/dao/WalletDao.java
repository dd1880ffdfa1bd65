/*
 * Contract for storing and listing ViewConfig wallet rows and toggling one wallet's linked flag.
 */
package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.ViewConfig;

import java.util.List;

public interface WalletDao {

    void insertWallets(List<ViewConfig> viewConfigs);

    List<ViewConfig> getWallets();

    void setWallet04Linked(boolean isLinked);

}
