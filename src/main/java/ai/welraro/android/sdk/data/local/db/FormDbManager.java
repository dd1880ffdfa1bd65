/*
 * Reads and replaces the forms a business can send, each with its fields. getForm reads the field
 * rows first, ordered by their place in the form, then the form row, and builds a Form from both;
 * getFormAsync runs that same read through SyncManager. saveForms swaps the whole stored set for
 * the back end's in one transaction, writing each field under its form's id through fieldValues.
 * Both tables are reached through WelraroDatabaseHelper, like every other store in the SDK.
 */
package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.data.local.models.FormField;
import ai.welraro.android.sdk.data.local.models.FormFieldModel;
import ai.welraro.android.sdk.data.local.models.FormModel;
import ai.welraro.android.sdk.sync.AsyncListener;
import ai.welraro.android.sdk.sync.SyncManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The forms businesses send into a chat, with their fields in order.
 */
public final class FormDbManager {

    /**
     * One shared instance; it holds no state of its own, so every call goes straight to the
     * database.
     */
    private static final FormDbManager INSTANCE = new FormDbManager();

    private FormDbManager() {
    }

    public static FormDbManager getInstance() {
        return INSTANCE;
    }

    /** The form, with only its active fields when asked, or null when none has the id. */
    public Form getForm(int formId, boolean activeFieldsOnly) {
        SQLiteDatabase db = WelraroDatabaseHelper.getInstance().getReadableDatabase();
        List<FormFieldModel> fieldModels = new ArrayList<>();
        List<FormField> fields = new ArrayList<>();
        // With activeFieldsOnly the filter active = 1 is appended; fields come back by ascending
        // order_in_form, so a form whose fields sit at orders 3, 1 and 2 yields them as 1, 2, 3.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + WelraroDatabaseHelper.TABLE_FORM_FIELDS + " WHERE form_id = ?"
                + (activeFieldsOnly ? " AND active = 1" : "") + " ORDER BY order_in_form", new String[]{String.valueOf(formId)})) {
            while (cursor.moveToNext()) {
                // Each field row gives one model, kept for the FormModel, and one FormField
                // wrapping that same model, so both lists keep the same order.
                FormFieldModel fieldModel = new FormFieldModel(cursor);
                fieldModels.add(fieldModel);
                fields.add(new FormField(fieldModel));
            }
        }
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + WelraroDatabaseHelper.TABLE_FORMS + " WHERE id = ?",
                new String[]{String.valueOf(formId)})) {
            // When no form row has the id, the fields already read are dropped and null is
            // returned, even if field rows for that id exist.
            return cursor.moveToFirst() ? new Form(new FormModel(cursor, fieldModels), fields) : null;
        }
    }

    /** Reads the form in the background and hands it to the listener on the main thread. */
    public void getFormAsync(int formId, boolean activeFieldsOnly, AsyncListener<Form> listener) {
        SyncManager.execute(() -> getForm(formId, activeFieldsOnly), listener);
    }

    /** Keeps the back end's forms in place of those stored. */
    public void saveForms(List<FormModel> forms) {
        SQLiteDatabase db = WelraroDatabaseHelper.getInstance().getWritableDatabase();
        // Deleting and inserting in one transaction means a failure part way leaves the previous
        // forms and fields in place; an empty list leaves both tables empty.
        db.beginTransaction();
        try {
            db.delete(WelraroDatabaseHelper.TABLE_FORMS, null, null);
            db.delete(WelraroDatabaseHelper.TABLE_FORM_FIELDS, null, null);
            for (FormModel form : forms) {
                ContentValues values = new ContentValues();
                values.put("id", form.getId());
                values.put("active", form.isActive() ? 1 : 0);
                values.put("auto_open", form.isAutoOpen() ? 1 : 0);
                values.put("created_at", form.getCreatedAt());
                values.put("modified_at", form.getModifiedAt());
                values.put("title", form.getTitle());
                values.put("subtitle", form.getSubtitle());
                db.insert(WelraroDatabaseHelper.TABLE_FORMS, null, values);
                for (FormFieldModel field : form.getFields()) {
                    // Fields are written under the enclosing form's id, which is the value getForm
                    // matches them by.
                    db.insert(WelraroDatabaseHelper.TABLE_FORM_FIELDS, null, fieldValues(form.getId(), field));
                }
            }
            // Without this mark, endTransaction rolls back every delete and insert above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps one field model to a form_fields row; the column names must match those created in
     * WelraroDatabaseHelper.onCreate, which SQLite compares without regard to case.
     */
    private static ContentValues fieldValues(int formId, FormFieldModel field) {
        ContentValues values = new ContentValues();
        values.put("id", field.getId());
        values.put("form_id", formId);
        values.put("active", field.isActive() ? 1 : 0);
        values.put("keyboard_type", field.getKeyboardType());
        values.put("KEY", field.getKey());
        values.put("order_in_form", field.getOrder());
        values.put("AUTO_FILL", field.getAutoFill());
        values.put("auto_fill_source", field.getAutoFillSource());
        values.put("OPTIONS", field.getOptions());
        values.put("options_shorthands", field.getOptionsShorthand());
        values.put("options_group_mapping", field.getAllOptionsSelectedValue());
        values.put("ICON", field.getIcon());
        values.put("hint", field.getHint());
        values.put("TYPE", field.getType());
        values.put("SEARCH_SOURCE", field.getSearchSource());
        values.put("search_placeholder", field.getSearchPlaceholder());
        values.put("created_at", field.getCreatedAt());
        values.put("modified_at", field.getModifiedAt());
        return values;
    }
}
