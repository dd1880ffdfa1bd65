/*
 * Groups two dialog listeners, one told of dismissal and one given the clicked View.
 */
package com.tornetro.futurepay.callback;

import android.view.View;

public interface DialogCallbacks {
    interface DialogDismissListener {
        void onDialogDismiss();
    }

    interface ButtonClickListener {
        void onButtonClick(View v);
    }

}
