package com.tornetro.futurepay.ui.view;

import androidx.fragment.app.Fragment;

/** A wallet screen that holds a wallet's transaction list inside a sub-wallet or history screen. */
public abstract class ParentWalletFragment extends Fragment {
}
