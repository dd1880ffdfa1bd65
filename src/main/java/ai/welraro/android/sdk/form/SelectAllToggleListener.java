/*
 * When the picker dialog's select-all button is clicked, checks every option, or clears them all
 * if all are already checked, then relabels the button. It writes both checkedItems and the
 * dialog's list, so the array that the result listeners read matches what the user sees.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * Checks every option of a picker dialog, or clears them all when all are checked.
 */
class SelectAllToggleListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final AlertDialog dialog;
    private final boolean[] checkedItems;
    private final Button selectAll;
    private final String clearText;
    private final String selectAllText;

    SelectAllToggleListener(FormLayout formLayout, AlertDialog dialog, boolean[] checkedItems, Button selectAll, String clearText,
                            String selectAllText) {
        this.formLayout = formLayout;
        this.dialog = dialog;
        this.checkedItems = checkedItems;
        this.selectAll = selectAll;
        this.clearText = clearText;
        this.selectAllText = selectAllText;
    }

    @Override
    public void onClick(View v) {
        // For example, [true, false, true] becomes all true, while [true, true, true] becomes all
        // false.
        boolean check = !WelraroUtils.areAllTrue(checkedItems);
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = check;
            // Changing the array alone would not update the visible boxes, so each list item's
            // check state is set as well.
            dialog.getListView().setItemChecked(i, check);
        }
        // The button's label depends on whether all options are now checked, so it is updated
        // after the loop.
        formLayout.updateSelectAllButton(selectAll, checkedItems, clearText, selectAllText);
    }
}
