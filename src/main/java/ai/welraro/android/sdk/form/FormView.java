package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

/**
 * The view of a form in the chat: its title, a row for each field by the field's type, and the
 * send button, which is active once every field has a value.
 */
public interface FormView {

    void inflateView(int layoutId);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setSubtitleVisibility(boolean visibility);

    void setSendActive(boolean isActive);

    void addTextField(int position, FormField field);

    void addDateField(int position, FormField field);

    void addMultiSelectPickerField(int position, FormField field);

    void addPickerField(int position, FormField field);

    void addTimeField(int position, FormField field);

    void addMultiSelectDayPickerField(int position, FormField field);

    void addEndDateField(int position, FormField field, int domainId);

    void addSearchField(int position, FormField field, boolean autoSearch);

    void addSavedAddress(int position, FormField field);

    void showMultiSelectDayPickerDialog(int position, FormField field, boolean[] checkedItems, DayPickerOptions dayPickerOptions);

    void showMultiSelectPickerDialog(int position, FormField field, boolean[] checkedItems);

    void addContactPicker(int position, FormField field);

    void addDOBField(int position, FormField field);

    void clearPreviousFields();
}
