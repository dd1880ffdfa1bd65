package ai.welraro.android.sdk.form;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Keeps the options checked in a picker dialog, and whether its button offers to select all or
 * to clear.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    private final FormLayout formLayout;
    private final boolean[] checkedItems;
    private final String clear;
    private final String selectAll;

    MultiChoiceListener(FormLayout formLayout, boolean[] checkedItems, String clear, String selectAll) {
        this.formLayout = formLayout;
        this.checkedItems = checkedItems;
        this.clear = clear;
        this.selectAll = selectAll;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
        formLayout.updateSelectAllButton(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL), checkedItems, clear, selectAll);
    }
}
