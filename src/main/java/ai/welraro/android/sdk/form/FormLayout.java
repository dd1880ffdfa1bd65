/*
 * Builds and drives a vertical form on screen from a Form model, with one child row per field. A
 * FormPresenter (set through setPresenter or created in onFormAvailed) calls the add methods to
 * insert rows at given positions, and each row reports edits back through presenter.setFieldValue.
 * cacheFormFieldKeyValue holds field values by field key, so rebuilt rows can restore earlier
 * input. Row taps, picker dialogs and the send button are handled by separate listener classes
 * that get this layout. inflateView must run before the title, subtitle and send methods, and
 * chatModel and presenter must be set before analytics are logged.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.ArrayIds;
import ai.welraro.android.sdk.ColorIds;
import ai.welraro.android.sdk.DrawableIds;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.ViewIds;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.local.db.FormDbManager;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.data.local.models.FormField;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.UIUtils;
import ai.welraro.android.sdk.messaging.MessagingPresenter;
import ai.welraro.android.sdk.messaging.viewholder.ParentViewHolder;
import ai.welraro.android.sdk.util.TextWatcherBase;
import ai.welraro.android.sdk.widget.TypefaceHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class FormLayout extends LinearLayout implements FormView
{
    /**
     * Stored in the cache as a field's value to mark a picker as cleared; addPickerField compares
     * it ignoring case and then shows the hint instead of the value.
     */
    private static final String            FORM_FIELD_CLEARED  = "form_field_cleared";
    /**
     * Suffix added to a field key for the cache entry holding a picker's free-text answer; for a
     * key "city" that entry is "city_other", while "city" holds the picked value.
     */
    private static final String            PICKER_OTHER_EXTRA  = "_other";
    /**
     * Set only in onFinishInflate, so a FormLayout built with these constructors rather than from
     * XML keeps it null, and getLayout passes that null to every arrow image.
     */
    private Drawable                 arrowDownDrawable;
    ChatModel             chatModel;
    private Button                   send;
    OnFormSendListener sendListener;
    FormPresenter                    presenter;
    private TextView                 subtitle;
    TextView                         title;
    MessagingPresenter.View messagingView;
    ParentViewHolder parentViewHolder;
    /**
     * Field key to last known value, read by every add method to restore a row; setSearchResult
     * swaps in the caller's map by reference, and FieldTextWatcher and resetFormField write to or
     * remove from whichever map is current.
     */
    androidx.collection.ArrayMap<String, String>         cacheFormFieldKeyValue = new androidx.collection.ArrayMap<>();
    /**
     * One listener instance is shared by every text row that addTextField creates.
     */
    View.OnFocusChangeListener textEntryFocusChangeListener = new TextEntryFocusChangeListener(this);

    public FormLayout(Context context)
    {
        this(context, null);
    }

    public FormLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Casts to FormPresenterContract, so a non-contract argument throws ClassCastException. The
     * presenter field is kept only for a FormPresenter; any other contract is attached but leaves
     * the field as it was, and the add methods call setFieldValue on that field.
     */
    public void setPresenter(Object presenter)
    {
        FormPresenterContract formPresenter = (FormPresenterContract) presenter;
        if (presenter instanceof FormPresenter)
        {
            this.presenter = (FormPresenter) presenter;
        }
        formPresenter.attachView(this);
    }

    public void setPresenter(FormPresenterContract formPresenter)
    {
        if (formPresenter instanceof FormPresenter)
        {
            this.presenter = (FormPresenter) formPresenter;
        }
        formPresenter.attachView(this);
    }

    public void setOnSendListener(OnFormSendListener listener)
    {
        this.sendListener = listener;
    }

    public void setMessagingView(MessagingPresenter.View messagingView)
    {
        this.messagingView = messagingView;
    }

    public void setParentViewHolder(ParentViewHolder parentViewHolder)
    {
        this.parentViewHolder = parentViewHolder;
    }

    /**
     * Must run before setTitle, setSubtitle, setSubtitleVisibility or setSendActive, since those
     * use the views looked up here; the subtitle starts hidden until setSubtitleVisibility(true).
     */
    @Override
    public void inflateView(int layoutId)
    {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        title = (TextView) findViewById(ViewIds.header);
        title.setVisibility(VISIBLE);
        subtitle = (TextView) findViewById(ViewIds.subheader);
        subtitle.setVisibility(GONE);
        send = (Button) findViewById(ViewIds.send);
        send.setTypeface(TypefaceHelper.getTypeface(getContext(),
                  getContext().getString(WelraroResources.welraro_font_medium)));
        send.setOnClickListener(new SendClickListener(this));
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void setSubtitle(String subtitle)
    {
        this.subtitle.setText(subtitle);
    }

    @Override
    public void setSubtitleVisibility(boolean visibility)
    {
        if (visibility)
        {
            this.subtitle.setVisibility(VISIBLE);
        }
        else
        {
            this.subtitle.setVisibility(GONE);
        }
    }

    @Override
    public void setSendActive(boolean isActive)
    {
        // Both branches set color, background and enabled state together, so the button's look
        // always matches whether taps reach SendClickListener.
        if (isActive)
        {
            send.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_text_color_cta));
            send.setBackgroundResource(DrawableIds.bg_selector_foreground_blue_bg_blue);
            send.setEnabled(true);
        }
        else
        {
            send.setTextColor(ContextCompat
                      .getColor(getContext(), ColorIds.welraro_form_send_disabled_color));
            send.setBackgroundResource(DrawableIds.bg_selector_foreground_white);
            send.setEnabled(false);
        }
    }

    @Override
    public void addTextField(final int position, final FormField field)
    {
        LinearLayout entryLayout = (LinearLayout) LayoutInflater.from(getContext())
                  .inflate(LayoutIds.text_entry, this, false);
        EditText editText = (EditText) entryLayout.findViewById(ViewIds.text_entry_field);
        editText.setHint(field.getModel().getHint());
        // A cached value for the key wins over the field's own value: it is shown and also pushed
        // to the presenter so the form model matches the screen.
        if (field.getValue() != null)
        {
            editText.setText(field.getValue());
        }
        if (cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
        {
            String valueFromPreviousSearch = cacheFormFieldKeyValue
                      .get(field.getModel().getKey());
            presenter.setFieldValue(position, valueFromPreviousSearch);
            editText.setText(valueFromPreviousSearch);
        }
        editText.setInputType(field.getModel().getInputType());
        editText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));

        ImageView entryIcon = (ImageView) entryLayout.findViewById(ViewIds.icon);
        ImageRequest.Builder imageRequest = new ImageRequest.Builder();
        imageRequest.setUrl(getImageUrl(field));
        ImageLoader.load(entryIcon,imageRequest.build());
        // The row is inserted at index position; the picker dialogs later fetch rows back with
        // getChildAt(position), so a field's position must equal its child index.
        addView(entryLayout, position);
        // The watcher is added only after the initial setText calls, so restoring a value does not
        // fire afterTextChanged and rewrite the cache.
        editText.addTextChangedListener(new FieldTextWatcher(position, field.getModel().getKey()));
        editText.setOnClickListener(new TextEntryClickListener(this, field));
        editText.setOnFocusChangeListener(this.textEntryFocusChangeListener);
    }

    @Override
    public void addDateField(final int position, final FormField field)
    {
        final LinearLayout pickerEntryParent = getLayout(field);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        // setFieldText picks the shown text in order field value, cached value, hint; only the
        // cached case also updates the presenter.
        setFieldText(pickerText, position, field);
        pickerEntryParent.setOnClickListener(new DateFieldClickListener(this, position, field, pickerText));
        addView(pickerEntryParent, position);
    }

    @Override
    public void addMultiSelectPickerField(final int position, final FormField field)
    {
        final LinearLayout pickerEntryParent = getLayout(field);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        final EditText pickerEditText = (EditText) pickerEntryParent
                  .findViewById(ViewIds.custom_text);
        pickerEditText.setVisibility(GONE);
        pickerText.setVisibility(VISIBLE);

        // Order for this picker is field value, then the "_other" free-text entry, then the cached
        // choice, then the hint; addPickerField checks the cache before the field value instead.
        if (field.getValue() != null)
        {
            pickerText.setText(field.getValue());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else if (cacheFormFieldKeyValue
                  .get(field.getModel().getKey() + PICKER_OTHER_EXTRA) != null)
        {
            // The cached choice goes in as the EditText hint and the "_other" entry as its text,
            // turning the row into a free-text input.
            setUpPickerToAcceptText(pickerEditText, pickerText, field,
                      cacheFormFieldKeyValue.get(field.getModel().getKey()),
                      cacheFormFieldKeyValue
                                .get(field.getModel().getKey() + PICKER_OTHER_EXTRA), position);
        }
        else if (cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
        {
            pickerText.setText(cacheFormFieldKeyValue.get(field.getModel().getKey()));
            presenter.setFieldValue(position, cacheFormFieldKeyValue.get(field.getModel().getKey()));
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else
        {
            pickerText.setText(field.getModel().getHint());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        }
        pickerEntryParent.setOnClickListener(new PickerClickListener(this, field, position));
        addView(pickerEntryParent, position);
    }

    @Override
    public void addPickerField(final int position, final FormField field)
    {
        final LinearLayout pickerEntryParent = getLayout(field);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        final EditText pickerEditText = (EditText) pickerEntryParent
                  .findViewById(ViewIds.custom_text);
        pickerEditText.setVisibility(GONE);
        pickerText.setVisibility(VISIBLE);

        // Cache entries take priority over field.getValue() here, so a choice made earlier in the
        // session replaces an autofilled value.
        if (cacheFormFieldKeyValue.get(field.getModel().getKey() + PICKER_OTHER_EXTRA) != null)
        {
            setUpPickerToAcceptText(pickerEditText, pickerText, field,
                      cacheFormFieldKeyValue.get(field.getModel().getKey()),
                      cacheFormFieldKeyValue
                                .get(field.getModel().getKey() + PICKER_OTHER_EXTRA), position);
        }
        else if (cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
        {
            // The cleared marker resets the row to its hint and nulls the presenter value; the
            // cache entry is left, so the next rebuild takes this branch again.
            if (cacheFormFieldKeyValue.get(field.getModel().getKey())
                      .equalsIgnoreCase(FORM_FIELD_CLEARED))
            {
                setFormFieldAsCleared(field, pickerText, pickerEditText, position);
            }
            else
            {
                pickerText.setText(cacheFormFieldKeyValue.get(field.getModel().getKey()));
                presenter.setFieldValue(position, cacheFormFieldKeyValue.get(field.getModel().getKey()));
                pickerText.setTextColor(ContextCompat
                          .getColor(getContext(), ColorIds.welraro_form_text_color));
            }
        }
        else if (field.getValue() != null)
        {
            pickerText.setText(field.getValue());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else
        {
            pickerText.setText(field.getModel().getHint());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        }
        // This listener gets both the TextView and EditText so it can switch the row between
        // picked text and free text.
        pickerEntryParent.setOnClickListener(new PickerTextClickListener(this, field, position, pickerEditText, pickerText));
        addView(pickerEntryParent, position);
    }

    @Override
    public void addTimeField(final int position, final FormField field)
    {
        final LinearLayout pickerEntryParent = getLayout(field);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        setFieldText(pickerText, position, field);
        pickerEntryParent.setOnClickListener(new TimeFieldClickListener(this, position, field, pickerText));
        addView(pickerEntryParent, position);
    }

    @Override
    public void addMultiSelectDayPickerField(final int position, FormField currentField)
    {
        final LinearLayout pickerEntryParent = getLayout(currentField);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        final EditText pickerEditText = (EditText) pickerEntryParent
                  .findViewById(ViewIds.custom_text);
        pickerEditText.setVisibility(GONE);
        pickerText.setVisibility(VISIBLE);

        // Same order of sources as addMultiSelectPickerField: field value, free-text entry, cached
        // choice, hint.
        if (currentField.getValue() != null)
        {
            pickerText.setText(currentField.getValue());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else if (cacheFormFieldKeyValue
                  .get(currentField.getModel().getKey() + PICKER_OTHER_EXTRA) != null)
        {
            setUpPickerToAcceptText(pickerEditText, pickerText, currentField,
                      cacheFormFieldKeyValue.get(currentField.getModel().getKey()),
                      cacheFormFieldKeyValue
                                .get(currentField.getModel().getKey() + PICKER_OTHER_EXTRA), position);
        }
        else if (cacheFormFieldKeyValue.get(currentField.getModel().getKey()) != null)
        {
            pickerText.setText(cacheFormFieldKeyValue.get(currentField.getModel().getKey()));
            presenter
                      .setFieldValue(position, cacheFormFieldKeyValue.get(currentField.getModel().getKey()));
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else
        {
            pickerText.setText(currentField.getModel().getHint());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        }

        // The four day arrays are loaded together and handed to DayPickerOptions; the dialog later
        // shows getOptions() from it as its choices.
        Resources resources = getContext().getResources();
        String[] values = resources.getStringArray(ArrayIds.days);
        String[] shorthand = resources.getStringArray(ArrayIds.days_shorthands);
        String[] options = resources.getStringArray(ArrayIds.days_options);
        String[] mapping = resources.getStringArray(ArrayIds.days_options_mapping);

        DayPickerOptions dayPickerOptions = new DayPickerOptions(values, shorthand, options, mapping);
        dayPickerOptions.setCurrentDayTag(getContext().getString(WelraroResources.current_day_tag));

        pickerEntryParent.setOnClickListener(new DayPickerClickListener(this, currentField, position, dayPickerOptions));
        addView(pickerEntryParent, position);
    }

    @Override
    public void addEndDateField(int position, FormField field, int domain_id)
    {
        final LinearLayout pickerEntryParent = getLayout(field);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        setFieldText(pickerText, position, field);
        pickerEntryParent.setOnClickListener(new EndDateFieldClickListener(this, domain_id, position, pickerText, field));
        addView(pickerEntryParent, position);

    }

    @Override
    public void addSearchField(final int position, final FormField field, boolean autoSearch)
    {
        final LinearLayout textEntryParent = getLayout(field);
        final TextView textEntry = (TextView) textEntryParent.findViewById(ViewIds.hint);

        // The search source names the entry in the shared FormSearchCache used by this row.
        final String SOURCE = field.getModel().getSearchSource();
        textEntry.setHint(field.getModel().getHint());
        textEntry.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        if (field.getValue() != null
                  || cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
        {
            // When a cached value exists, the presenter receives it and the row shows it.
            // Otherwise the text shown comes from the field's own value.
            textEntry.setText(field.getValue());
            if (cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
            {
                presenter
                          .setFieldValue(position, cacheFormFieldKeyValue.get(field.getModel().getKey()));
                textEntry.setText(cacheFormFieldKeyValue.get(field.getModel().getKey()));
            }
            textEntry.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else
        {
            textEntry.setHint(field.getModel().getHint());
            textEntry.setHintTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        }
        LruCache cache = FormSearchCache.getCache();

        // When the shared cache has no entry for this source, WelraroUtils.getDefaultData is
        // called with it; the listener below receives the same cache object.
        if (cache.get(SOURCE) == null)
        {
            WelraroUtils.getDefaultData(SOURCE);
        }

        addView(textEntryParent, position);
        textEntryParent.setOnClickListener(new SearchFieldClickListener(this, cache, SOURCE, field, position, autoSearch));
    }

    @Override
    public void addSavedAddress(final int position, FormField field)
    {
        final LinearLayout textEntryParent = getLayout(field);
        TextView textEntry = (TextView) textEntryParent.findViewById(ViewIds.hint);
        textEntry.setHint(field.getModel().getHint());
        if (field.getValue() != null)
        {
            textEntry.setText(field.getValue());
        }
        // Only the text before the first tab is kept and sent to the presenter; a cached "A\tB"
        // shows "A", and a value with no tab is used whole.
        if (cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
        {
            String selectedValue = cacheFormFieldKeyValue.get(field.getModel().getKey())
                      .split("\t")[0];
            presenter.setFieldValue(position, selectedValue);
            textEntry.setText(selectedValue);
            textEntry.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else
        {
            textEntry.setHintTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        }
        textEntry.setInputType(field.getModel().getInputType());

        ImageView entryIcon = (ImageView) textEntryParent.findViewById(ViewIds.icon);
        ImageRequest.Builder imageRequest = new ImageRequest.Builder();
        imageRequest.setUrl(getImageUrl(field));
        ImageLoader.load(entryIcon,imageRequest.build());
        addView(textEntryParent, position);

        textEntryParent.setOnClickListener(new SavedAddressClickListener(this, field));

    }

    @Override
    public void showMultiSelectDayPickerDialog(final int position, final FormField field,
              final boolean[] checkedItems, final DayPickerOptions dayPickerOptions)
    {
        // Relies on the row for this field sitting at child index position, as the add methods
        // place it.
        final LinearLayout textEntryParent = (LinearLayout) this.getChildAt(position);
        final TextView textEntry = (TextView) textEntryParent.findViewById(ViewIds.hint);

        final AlertDialog alertDialog = createAndShowMultiSelectPicker(field, checkedItems, dayPickerOptions.getOptions());

        // BUTTON1 is the positive (done) button. Setting a click listener on it after show
        // replaces the dialog's own handling, so the builder's DoneButtonListener is not called on
        // tap and the dialog stays open unless the new listener closes it.
        Button done = alertDialog.getButton(AlertDialog.BUTTON1);
        done.setOnClickListener(new DayPickerDialogResultListener(this, alertDialog, position, checkedItems, dayPickerOptions, field, textEntry));
    }

    @Override
    public void showMultiSelectPickerDialog(int position, FormField field, boolean[] checkedItems)
    {
        final LinearLayout textEntryParent = (LinearLayout) this.getChildAt(position);
        final TextView textEntry = (TextView) textEntryParent.findViewById(ViewIds.hint);

        final AlertDialog alertDialog = createAndShowMultiSelectPicker(field, checkedItems, field.getOptions());

        Button done = alertDialog.getButton(AlertDialog.BUTTON1);
        // Same override of the done button as the day picker, but with the field's own options
        // instead of day options.
        done.setOnClickListener(new PickerDialogResultListener(this, alertDialog, position, checkedItems, field, textEntry));
    }

    @Override
    public void addContactPicker(int position, FormField field)
    {
        // When AndroidUtils.hasPermissionInManifest reports false for READ_CONTACTS, the field
        // becomes a plain text row from addTextField instead of a contact picker row.
        if (AndroidUtils.hasPermissionInManifest(getContext(), "android.permission.READ_CONTACTS"))
        {
            LinearLayout pickerEntryParent = getLayout(field);
            final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
            setFieldText(pickerText, position, field);
            pickerEntryParent.setOnClickListener(new ContactFieldClickListener(this, field));
            addView(pickerEntryParent, position);
        }
        else
        {
            addTextField(position, field);
        }
    }

    @Override
    public void addDOBField(final int position, final FormField field)
    {
        final LinearLayout pickerEntryParent = getLayout(field);
        final TextView pickerText = (TextView) pickerEntryParent.findViewById(ViewIds.hint);
        setFieldText(pickerText, position, field);
        pickerEntryParent.setOnClickListener(new DobFieldClickListener(this, position, field, pickerText));
        addView(pickerEntryParent, position);
    }

    @Override
    public void clearPreviousFields()
    {
        // Keeps the first two children and the last one and removes all between; with 8 children
        // it removes 5 views starting at index 2.
        this.removeViewsInLayout(2, this.getChildCount() - 3);
    }

    /**
     * Every picker-style row (date, time, pickers, search, saved address, contact, DOB) is
     * inflated from this one layout, with the shared arrow drawable and the field's icon loaded
     * into it.
     */
    private LinearLayout getLayout(final FormField field)
    {
        LinearLayout pickerEntryParent = (LinearLayout) LayoutInflater.from(getContext())
                  .inflate(LayoutIds.picker_entry, this, false);
        ((ImageView)pickerEntryParent.findViewById(ViewIds.arrow_down)).setImageDrawable(arrowDownDrawable);
        ImageView entryIcon = (ImageView) pickerEntryParent.findViewById(ViewIds.icon);
        ImageRequest.Builder imageRequest = new ImageRequest.Builder();
        imageRequest.setUrl(getImageUrl(field));
        ImageLoader.load(entryIcon,imageRequest.build());
        return pickerEntryParent;
    }

    /**
     * The icon name is the field's icon value with an "ic_" prefix and ".png" suffix, placed under
     * the asset folder from JsonManager.
     */
    private String getImageUrl(FormField field) {
        return "https://assets.example/"+ JsonManager.getInstance().getAssetFolder() +"/ic_"
                  + field.getModel().getIcon() + ".png";
    }

    /**
     * checkedItems is the same array the dialog toggles and the listeners read, so selection state
     * is shared through it rather than copied.
     */
    private AlertDialog createAndShowMultiSelectPicker(final FormField field,
              final boolean[] checkedItems, String[] options)
    {
        final String CLEAR = getContext().getResources().getString(WelraroResources.label_btn_clear);
        final String SELECT_ALL = getContext().getResources().getString(WelraroResources.label_btn_select_all);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(field.getModel().getHint());
        builder.setPositiveButton(WelraroResources.label_btn_done, new DoneButtonListener(this));
        builder.setNegativeButton(WelraroResources.label_btn_cancel, new CancelButtonListener(this));

        // The neutral button gets the select-all label here; updateSelectAllButton below may
        // relabel it to the clear text once the dialog is shown.
        builder.setNeutralButton(WelraroResources.label_btn_select_all, new SelectAllButtonListener(this));
        builder.setMultiChoiceItems(options, checkedItems,
                  new MultiChoiceListener(this, checkedItems, CLEAR, SELECT_ALL));


        AlertDialog alertDialog = builder.create();

        // makeAlertDialogWork, which installs a PickerScrollListener on the list, runs only on API
        // 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            makeAlertDialogWork(alertDialog.getListView());
        }

        // show() must come first: getButton returns null until the dialog is shown, and the
        // select-all lookup below needs the real button.
        alertDialog.show();

        // BUTTON3 is the neutral button; its listener is replaced the same way as the done button
        // so toggling does not dismiss the dialog.
        Button selectAll = alertDialog.getButton(AlertDialog.BUTTON3);
        selectAll.setOnClickListener(new SelectAllToggleListener(this, alertDialog, checkedItems, selectAll, CLEAR, SELECT_ALL));
        updateSelectAllButton(selectAll, checkedItems, CLEAR, SELECT_ALL);


        // Runs after show so the list view and its adapter exist for measuring.
        setMultiPickerListHeight(alertDialog.getListView());
        return alertDialog;
    }

    /**
     * Needs chatModel from setChatModel and a presenter holding a form, since both are read
     * without checks.
     */
    void logFormFieldTapped(FormField field)
    {
        Map<String,Object> eventData = new HashMap();
        eventData.put("Channel_Name", this.chatModel.getBusinessName());
        eventData.put("Form_Name", presenter.getForm().getModel().getTitle());
        eventData.put("Field_Name", field.getModel().getKey());
        eventData.put("Form_Id", presenter.getForm().getModel().getId());
        eventData.put("Field_Type", field.getModel().getType());
        AnalyticsManager.sendEvent("Form_Field_Tapped", eventData);
    }

    private void setMultiPickerListHeight(ListView listView)
    {
        // Long lists are limited to seven and a half rows
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null)
        {
            return;
        }

        // With more than 7 options the list is capped at 7.5 item heights, measured from the first
        // row; for a 48 px row that is (int) (7.5 * 48) = 360 px, and the half row hints that more
        // can be scrolled. Lists of 7 or fewer keep their natural height.
        int maxItemsWithoutScrolling = 7;

        if (listAdapter.getCount() > maxItemsWithoutScrolling)
        {
            View listItem = listAdapter.getView(0, null, listView);
            // measure(0, 0) passes unspecified specs, so the row reports its natural height.
            listItem.measure(0, 0);

            double count = maxItemsWithoutScrolling + 0.5;
            double itemHeight = listItem.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = (int) (count * itemHeight);

            listView.setLayoutParams(params);
        }
    }

    void updateSelectAllButton(Button selectAll, boolean[] checkedItems, String clear, String selectAllText)
    {
        // When every option is checked the button offers clearing in the error color; otherwise it
        // offers select all in the accent color.
        if (WelraroUtils.areAllTrue(checkedItems))
        {
            selectAll.setText(clear);
            selectAll.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_color_error));
        }
        else
        {
            selectAll.setText(selectAllText);
            selectAll.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_color_accent));
        }
    }

    public void getFormById(int formId, boolean isProduction)
    {
        // The form is loaded asynchronously; the callback gets this layout, and onFormAvailed is
        // the method that builds a presenter from a loaded Form.
        FormDbManager formDbManager = FormDbManager.getInstance();
        FormLoadCallback callback = new FormLoadCallback(this);
        formDbManager.getFormAsync(formId, isProduction, callback);
    }

    /**
     * The given map becomes the field itself, not a copy, so later edits by the caller or by
     * FieldTextWatcher are seen on both sides.
     */
    public void setSearchResult(androidx.collection.ArrayMap<String, String> cacheData)
    {
        this.cacheFormFieldKeyValue = cacheData;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs only when this layout is inflated from XML; the arrow is tinted once here and
        // reused for every row made by getLayout.
        arrowDownDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.ic_arrow_down_white);
        arrowDownDrawable = UIUtils.tint(arrowDownDrawable, ContextCompat.getColor(getContext(),
                  ColorIds.welraro_text_color_tertiary));
    }

    public void setChatModel(ChatModel chatModel)
    {
        this.chatModel = chatModel;
    }

    void onFormAvailed(Form form)
    {
        // A missing form leaves the current presenter and rows unchanged.
        if (form == null)
        {
            return;
        }
        // setPresenter must come before prefillForm, which calls getAutoFillValue on the presenter
        // field assigned here.
        setPresenter(new FormPresenter(form));
        Form prefilledForm = prefillForm(form);
        // The context must be an Activity or this cast throws; the presenter starts only when the
        // form id is non-zero and the activity is not finishing.
        Activity activity = (Activity) getContext();
        if (prefilledForm.getModel().getId() != 0 && !activity.isFinishing())
        {
            this.presenter.start();
        }
    }

    /**
     * Fills each non-null field that has an autofill key with the value from
     * presenter.getAutoFillValue, changing the given form in place and returning that same object;
     * a null form returns null.
     */
    public Form prefillForm(Form form)
    {
        if (form == null)
        {
            return null;
        }
        List<FormField> fields = form.getFields();

        for (int i = 0; i < fields.size(); i++)
        {
            if (fields.get(i) == null)
            {
                continue;
            }
            String autofill = fields.get(i).getModel().getAutoFill();
            if (autofill != null)
            {
                String autoFillValue = this.presenter.getAutoFillValue(FormDbManager.getInstance(), autofill);
                fields.get(i).setValue(autoFillValue);
            }
        }
        return form;
    }

    /**
     * Nulls the field's autofill and the presenter value and shows the hint, with the free-text
     * EditText hidden; the cache is not touched, unlike resetFormField.
     */
    void setFormFieldAsCleared(FormField field, TextView pickerText,
              EditText pickerEditText, int position)
    {
        field.setAutoFill(null);
        presenter.setFieldValue(position, (String) null);
        pickerText.setText(field.getModel().getHint());
        pickerText
                  .setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        pickerEditText.setVisibility(GONE);
        pickerText.setVisibility(VISIBLE);
    }

    /**
     * Shared by date, time, end date, DOB and contact rows; only the cached-value branch updates
     * the presenter, since a field value is already in the model.
     */
    void setFieldText(TextView pickerText, int position, FormField field)
    {
        if (field.getValue() != null)
        {
            pickerText.setText(field.getValue());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else if (cacheFormFieldKeyValue.get(field.getModel().getKey()) != null)
        {

            pickerText.setText(cacheFormFieldKeyValue.get(field.getModel().getKey()));
            presenter.setFieldValue(position,
                      cacheFormFieldKeyValue.get(field.getModel().getKey()));
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_text_color));
        }
        else
        {
            pickerText.setText(field.getModel().getHint());
            pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
        }
    }

    void makeAlertDialogWork(ListView lv)
    {
        lv.setOnScrollListener(new PickerScrollListener(this));
    }

    /**
     * Switches the row to free-text mode: the EditText is shown and focused, hint gets the cached
     * choice, and text is filled only when non-empty. Each call adds another PickerTextWatcher to
     * the EditText.
     */
    void setUpPickerToAcceptText(EditText pickerEditText, TextView pickerText,
              FormField field, String hint,
              String text, final int position)
    {
        pickerEditText.setVisibility(VISIBLE);
        pickerText.setVisibility(GONE);

        pickerEditText.setHint(hint);
        pickerEditText.requestFocus();
        if (!TextUtils.isEmpty(text))
        {
            pickerEditText.setText(text);
        }
        pickerEditText.addTextChangedListener(new PickerTextWatcher(this, position, field));
    }

    /**
     * Unlike setFormFieldAsCleared, this removes the key from the cache, so a rebuilt row falls
     * back to the field value or the hint.
     */
    void resetFormField(int position, TextView pickerText, FormField field)
    {
        presenter.setFieldValue(position, (String) null);
        cacheFormFieldKeyValue.remove(field.getModel().getKey());
        pickerText.setText(field.getModel().getHint());
        pickerText.setTextColor(ContextCompat.getColor(getContext(), ColorIds.welraro_form_hint_color));
    }

    /**
     * Tied to one row's position and field key; every change goes both to the presenter and to the
     * cache so a rebuilt text row restores what was typed.
     */
    class FieldTextWatcher extends TextWatcherBase
    {

        final int    position;
        final String key;

        FieldTextWatcher(int position, String key)
        {
            this.position = position;
            this.key = key;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Fires on every keystroke, so the presenter and cache always hold the full current
            // text, including an empty string once the text is erased.
            presenter.setFieldValue(position, s.toString());
            cacheFormFieldKeyValue.put(key, s.toString());
        }
    }
}
