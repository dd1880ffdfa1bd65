/*
 * Keeps a process-wide in-memory set of wallet id and name pairs, filled from a Report's sections
 * and searched by id for the first match.
 */
package com.tornetro.futurepay.state

import app.messages.Layout.Report

object WalletCache {

    private var wallets: MutableSet<Pair<String, String>>? = mutableSetOf()

    // Throws NoSuchElementException when no cached wallet has the given id
    fun findWalletName(walletId: String): String? {
        return wallets?.first { it.first.contentEquals(walletId) }?.second
    }

    fun saveWallets(response: Report) {
        for (wallet in response.sectionsList!!) {
            // Because this is a set, a repeated heading and subheading pair is stored once.
            wallets?.add(Pair(wallet.heading, wallet.subheading))
        }
    }
}
