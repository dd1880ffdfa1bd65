package com.tornetro.futurepay.state

import rpc.wallet.WalletProto.WalletsResponse

object WalletCache {

    private var wallets: MutableSet<Pair<String, String>>? = mutableSetOf()

    // Throws NoSuchElementException when no cached wallet has the given id
    fun findWalletName(walletId: String): String? {
        return wallets?.first { it.first.contentEquals(walletId) }?.second
    }

    /**
     * Set of pairs: re-saving an identical id and name adds nothing, but a renamed wallet adds a
     * second pair.
     */
    fun saveWallets(response: WalletsResponse) {
        for (wallet in response.walletsList!!) {
            wallets?.add(Pair(wallet.walletid, wallet.name))
        }
    }
}
