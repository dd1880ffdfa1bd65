package com.tornetro.futurepay.ui.viewmodel;

import androidx.lifecycle.ViewModel;

/** The add-money page's promo state; the promo dialog checks codes itself. */
public class PromoViewModel extends ViewModel {
}
