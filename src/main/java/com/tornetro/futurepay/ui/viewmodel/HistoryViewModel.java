package com.tornetro.futurepay.ui.viewmodel;

import androidx.lifecycle.ViewModel;

/** The wallet history screen's own view model; its wallets come from WalletsViewModel. */
public class HistoryViewModel extends ViewModel {
}
