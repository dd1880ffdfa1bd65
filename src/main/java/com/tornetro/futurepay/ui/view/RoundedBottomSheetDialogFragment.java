package com.tornetro.futurepay.ui.view;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The app's bottom sheets, with their top corners rounded by the sheet's background.
 */
public class RoundedBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
