/*
 * Contract for writing a batch of id/name pairs as partner wallets.
 */
package com.tornetro.futurepay.db.dao;

import com.tornetro.futurepay.db.entity.IdNamePair;

import java.util.List;

public interface PartnerWalletDao {

    void insertPartnerWallets(List<IdNamePair> idNamePairs);

}
