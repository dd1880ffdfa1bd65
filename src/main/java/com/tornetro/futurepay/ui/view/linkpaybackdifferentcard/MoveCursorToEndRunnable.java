package com.tornetro.futurepay.ui.view.linkpaybackdifferentcard;

/** Puts the cursor of the screen's hidden PIN field after its last digit. */
final class MoveCursorToEndRunnable implements Runnable {
    private final LinkPaybackDifferentCardFragment fragment;

    MoveCursorToEndRunnable(LinkPaybackDifferentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hiddenPinEditText.setSelection(fragment.hiddenPinEditText.length());
    }
}
