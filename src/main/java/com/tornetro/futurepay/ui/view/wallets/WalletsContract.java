/*
 * Declares the empty WalletsView role that WalletsFragment implements and WalletsPresenter holds.
 */
package com.tornetro.futurepay.ui.view.wallets;

public interface WalletsContract {
    interface WalletsView {

    }
}
