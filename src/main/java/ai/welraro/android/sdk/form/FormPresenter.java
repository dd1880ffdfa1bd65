/*
 * Builds a form's rows through an attached FormView, tracks whether every field has a value, and
 * formats the answers for sending. attachView must be called before start or setFieldValue, since
 * both call the view. A row's position is its field's index plus FIRST_FIELD_POSITION, and
 * getField maps a position back, so listeners that hold a position read and write the same field.
 * Each value written through setFieldValue re-evaluates isComplete and toggles the send button.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.data.local.db.FormDbManager;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.data.local.models.FormField;
import ai.welraro.android.sdk.data.local.models.FormFieldModel;
import ai.welraro.android.sdk.data.model.User;

import android.text.TextUtils;

import java.util.List;

/**
 * Lays a form out in its view, a row for each field by the field's type, keeps the values the
 * user gives, and makes the answers the form sends.
 */
class FormPresenter implements FormPresenterContract {

    /** The first field's row comes after the form's title and subtitle. */
    static final int FIRST_FIELD_POSITION = 2;

    /**
     * Values are written straight into this form's FormField objects, which getAnswers and
     * getFormMessage later read.
     */
    private final Form form;
    /**
     * Null until attachView is called.
     */
    private FormView view;

    FormPresenter(Form form) {
        this.form = form;
    }

    @Override
    public void attachView(FormView view) {
        this.view = view;
    }

    Form getForm() {
        return form;
    }

    void start() {
        // Inflating comes first, because the title, the subtitle and every add call fill the
        // inflated layout.
        view.inflateView(R.layout.welraro_form);
        view.setTitle(form.getModel().getTitle());
        view.setSubtitle(form.getModel().getSubtitle());
        // Hidden when the subtitle is null or empty.
        view.setSubtitleVisibility(!TextUtils.isEmpty(form.getModel().getSubtitle()));
        List<FormField> fields = form.getFields();
        // Stays -1 until a start-date field is met. Only a start-date field laid out before an
        // end-date field can bound it, and a later start date replaces an earlier one.
        int startDatePosition = -1;
        for (int i = 0; i < fields.size(); i++) {
            int position = FIRST_FIELD_POSITION + i;
            FormField field = fields.get(i);
            // A null type becomes "" and so falls to the default text row. The type is lowercased
            // before it is matched against the constants.
            String type = field.getModel().getType() == null ? "" : field.getModel().getType().toLowerCase();
            switch (type) {
                case FormFieldModel.TYPE_START_DATE:
                    // Recorded so that end-date rows after this one receive this position.
                    startDatePosition = position;
                    view.addDateField(position, field);
                    break;
                case FormFieldModel.TYPE_DATE:
                    view.addDateField(position, field);
                    break;
                case FormFieldModel.TYPE_END_DATE:
                    // Passes the last start-date position seen so far, or -1 if there is none.
                    view.addEndDateField(position, field, startDatePosition);
                    break;
                case FormFieldModel.TYPE_DOB:
                    view.addDOBField(position, field);
                    break;
                case FormFieldModel.TYPE_TIME:
                    view.addTimeField(position, field);
                    break;
                case FormFieldModel.TYPE_PICKER:
                    view.addPickerField(position, field);
                    break;
                case FormFieldModel.TYPE_SELECT_PICKER:
                    view.addMultiSelectPickerField(position, field);
                    break;
                case FormFieldModel.TYPE_MULTIDAY_PICKER:
                    view.addMultiSelectDayPickerField(position, field);
                    break;
                case FormFieldModel.TYPE_SEARCH:
                case FormFieldModel.TYPE_SEARCH_EDITABLE:
                    // The flag is true only for the editable search type.
                    view.addSearchField(position, field, FormFieldModel.TYPE_SEARCH_EDITABLE.equals(type));
                    break;
                case FormFieldModel.TYPE_SAVED_ADDRESS:
                    view.addSavedAddress(position, field);
                    break;
                case FormFieldModel.TYPE_CONTACT_PICKER:
                    view.addContactPicker(position, field);
                    break;
                // Any other type, including an unknown one, gets a plain text row.
                default:
                    view.addTextField(position, field);
            }
        }
        // Set once after all rows are added, so a form whose fields already all have values starts
        // sendable. A form with no fields counts as complete.
        view.setSendActive(isComplete());
    }

    /** The field whose row is at the position. */
    FormField getField(int position) {
        // Position 2 maps to index 0. A position below FIRST_FIELD_POSITION or past the last field
        // throws IndexOutOfBoundsException.
        return form.getFields().get(position - FIRST_FIELD_POSITION);
    }

    void setFieldValue(int position, String value) {
        getField(position).setValue(value);
        // Completeness is re-checked on every write, so setting a value back to null disables send
        // again.
        view.setSendActive(isComplete());
    }

    /** Whether every field has a value. */
    boolean isComplete() {
        for (FormField field : form.getFields()) {
            // Only null counts as missing; an empty string counts as a value.
            if (field.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /** The user's own detail an autofill key names (name, phone, email, city), or null. */
    String getAutoFillValue(FormDbManager formDbManager, String autoFill) {
        User user = WelraroLib.getUser();
        // Without a user there is nothing to fill, so every key gives null.
        if (user == null) {
            return null;
        }
        // Matched case-insensitively, so "Email" returns the user's email, and any other key gives
        // null. autoFill must not be null, since toLowerCase is called on it.
        switch (autoFill.toLowerCase()) {
            case "name":
                return user.getName();
            case "phone":
                return user.getPhone();
            case "email":
                return user.getEmail();
            case "city":
                return user.getCity();
            default:
                return null;
        }
    }

    /** The answers as the user reads them: a line with each field's hint and value. */
    String getAnswers() {
        StringBuilder answers = new StringBuilder();
        for (FormField field : form.getFields()) {
            // Each line is the hint, ": ", then the value. For example, hint "City" and value
            // "Pune" give "City: Pune". A null value is appended as the text "null".
            answers.append(field.getModel().getHint()).append(": ").append(field.getValue()).append("\n");
        }
        // trim drops the final newline, along with any whitespace at the start of the whole text.
        return answers.toString().trim();
    }

    /** The answers as the bot reads them: a line with each field's key and value. */
    String getFormMessage() {
        StringBuilder message = new StringBuilder();
        for (FormField field : form.getFields()) {
            // Same layout as getAnswers, but keyed by the field's key instead of its hint; this
            // version keeps the trailing newline.
            message.append(field.getModel().getKey()).append(": ").append(field.getValue()).append("\n");
        }
        return message.toString();
    }
}
