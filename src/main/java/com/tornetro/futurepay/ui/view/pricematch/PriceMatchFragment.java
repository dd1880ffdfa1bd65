/*
 * Runs a price-match claim screen where the user picks a city, then a store, then a transaction
 * date, scans a bill barcode, and submits. One button first launches a ZXing 1D-code scan. Once a
 * barcode longer than seven characters fills the till and receipt fields, the same button submits
 * the form through PriceMatchPresenter. City and store come back from SelectItemFromListActivity
 * through onActivityResult, and the date comes from a picker dialog limited to the last seven
 * days. Views are bound in a main-thread post after inflation, so code that touches them must run
 * after that post or wait for it, as onActivityResult does. A successful submission navigates to a
 * fresh copy of this screen with an argument that shows a short confirmation dialog.
 */
package com.tornetro.futurepay.ui.view.pricematch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavController;

import com.google.android.material.textfield.TextInputLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.ui.view.selecttextfromlist.SelectItemFromListActivity;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PriceMatchFragment extends Fragment implements PriceMatchContract.PriceMatchView {

    private Button whatIsButton, faqButton, tncButton, scanBillSubmitButton;
    private ViewGroup receiptNoContainer, faqTncContainer, historyContainer;
    private EditText cityInput, storeInput, dateInput, tilNoInput, receiptNoInput;
    private TextInputLayout storeLayout, cityLayout, dateLayout;
    private ImageButton tilNoInfoButton, receiptNoInfoButton, historyButton;
    private LinearLayout historyLayout;
    /**
     * Set in onAttach only when the activity implements FlagCallback; it stays null otherwise, and
     * onResume then skips the host calls.
     */
    private FlagCallback host;
    private PriceMatchPresenter presenter;
    /**
     * storeCode is read from the selected_store_code extra of a store selection result; both
     * fields stay null until a store is picked, and these, not the store field's text, are what
     * the presenter receives.
     */
    private String storeCode;
    private String storeName;
    /**
     * Becomes true after a barcode longer than seven characters is scanned and switches the main
     * button from scanning to submitting; it lives on the fragment instance, so a rebuilt view
     * restores the scanned layout from it.
     */
    private boolean barcodeScanned;
    /**
     * Request codes for the list-picker activity; onActivityResult compares against the same
     * values written as the literals 111 and 112.
     */
    private final int cityRequestCode = 111;
    private final int storeRequestCode = 112;
    private ProgressDialog progressDialog;
    /**
     * Set once the view is destroyed, so a view recreated later on the same instance does not show
     * the submitted dialog again.
     */
    private boolean viewDestroyed;
    /**
     * Keeps the same fragment instance from navigating to the tutorial twice, for example when the
     * fragment comes back from the back stack.
     */
    private boolean tutorialShown;
    private NavController navController;
    /**
     * Read from the show_submit_dialog argument in onCreate; onSubmitted sets that argument when
     * it navigates here after a successful submission.
     */
    private boolean showSubmitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_match, container, false);
        // View lookups and listener setup are deferred to a main-thread post, so every view field
        // is still null when this method returns; the getContext check drops the work if the
        // fragment was detached in the meantime.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                receiptNoContainer = view.findViewById(R.id.vg_til_receipt_no_fragment_price_match);
                faqTncContainer = view.findViewById(R.id.vg_faq_tnc_fragment_price_match);
                cityInput = view.findViewById(R.id.et_city_fragment_price_match);
                storeInput = view.findViewById(R.id.et_visited_store_fragment_price_match);
                dateInput = view.findViewById(R.id.et_dot_fragment_price_match);
                tilNoInput = view.findViewById(R.id.et_til_no_fragment_price_match);
                receiptNoInput = view.findViewById(R.id.et_receipt_no_fragment_price_match);
                scanBillSubmitButton = view.findViewById(R.id.btn_scan_bill_submit_fragment_price_match);
                whatIsButton = view.findViewById(R.id.btn_wht_is_prc_match_fragment_price_match);
                faqButton = view.findViewById(R.id.btn_faq_fragment_price_match);
                tncButton = view.findViewById(R.id.btn_tnc_fragment_price_match);
                historyContainer = view.findViewById(R.id.vg_history_fragment_price_match);
                historyLayout = view.findViewById(R.id.ll_history_fragment_price_match);
                historyButton = view.findViewById(R.id.ibtn_history_fragment_price_match);
                cityLayout = view.findViewById(R.id.til_city_fragment_price_match);
                storeLayout = view.findViewById(R.id.til_store_fragment_price_match);
                dateLayout = view.findViewById(R.id.til_dot_fragment_price_match);
                tilNoInfoButton = view.findViewById(R.id.ibtn_receipt_info_till_no_fragment_price_match);
                receiptNoInfoButton = view.findViewById(R.id.ibtn_receipt_info_no_fragment_price_match);
                View.OnClickListener infoIconClickListener = v -> openReceiptInfo(v);
                View.OnClickListener historyClickListener = v -> openTransactionHistory(v);
                tilNoInfoButton.setOnClickListener(infoIconClickListener);
                receiptNoInfoButton.setOnClickListener(infoIconClickListener);
                historyLayout.setOnClickListener(historyClickListener);
                historyButton.setOnClickListener(historyClickListener);
                whatIsButton.setOnClickListener(v -> openWhatIsPriceMatch(v));
                cityInput.setOnClickListener(v -> onCityClicked(v));
                // The touch handlers return true to consume every event and act only on ACTION_UP,
                // so a single tap opens the picker once.
                cityInput.setOnTouchListener((v, event) -> onCityTouched(v, event));
                storeInput.setOnClickListener(v -> onStoreClicked(v));
                storeInput.setOnTouchListener((v, event) -> onStoreTouched(v, event));
                // Removing the key listeners keeps the keyboard out of these fields: date, city
                // and store are filled only by dialogs and pickers, and till and receipt numbers
                // only by the scan.
                dateInput.setKeyListener(null);
                cityInput.setKeyListener(null);
                tilNoInput.setKeyListener(null);
                receiptNoInput.setKeyListener(null);
                storeInput.setKeyListener(null);
                dateInput.setOnTouchListener((v, event) -> onDateTouched(v, event));
                // Focus also opens the picker, so the dialog still appears when the field is
                // reached without a touch.
                dateInput.setOnFocusChangeListener((v, hasFocus) -> onDateFocusChanged(v, hasFocus));
                scanBillSubmitButton.setOnClickListener(v -> submitForm(v));
                tncButton.setOnClickListener(v -> openTnc(v));
                faqButton.setOnClickListener(v -> openFaq(v));
                // Restores the scanned layout when the view is rebuilt after a scan: the receipt
                // fields are shown, FAQ/T&C and the explainer are hidden, and the button is
                // relabelled Submit.
                if (barcodeScanned) {
                    receiptNoContainer.setVisibility(View.VISIBLE);
                    faqTncContainer.setVisibility(View.GONE);
                    whatIsButton.setVisibility(View.GONE);
                    scanBillSubmitButton.setText(R.string.submit);
                }
            }

            private void openFaq(View v) {
                MoEngageTracker.trackEvent(getContext(), "fp_pricematch_faq_initiated_click");
                Bundle args = new Bundle();
                // The FAQ and T&C destinations both receive tab position 1 and this fragment's
                // class as from_class.
                args.putInt("selected_tab_position", 1);
                args.putSerializable("from_class", PriceMatchFragment.this.getClass());
                navController.navigate(R.id.dst_faqs_fragment, args);
            }

            private void openTnc(View v) {
                MoEngageTracker.trackEvent(getContext(), "fp_pricematch_tandc_initiated_click");
                Bundle args = new Bundle();
                args.putInt("selected_tab_position", 1);
                args.putSerializable("from_class", PriceMatchFragment.this.getClass());
                navController.navigate(R.id.dst_tnc_fragment, args);
            }

            private void submitForm(View v) {
                // Submission needs city, store and date filled and a network connection; the
                // presenter gets the picked store code and name, the scanned receipt and till
                // numbers, and the date text, with an empty proof image and isResubmit false.
                if (barcodeScanned) {
                    if (validateInputs()) {
                        if (UiHelper.isNetworkConnected(getContext())) {
                            presenter.submitPriceMatch(storeCode, storeName, receiptNoInput.getText().toString(),
                                    tilNoInput.getText().toString(), dateInput.getText().toString(), "", false);
                        }else {
                            Toast.makeText(getContext(),getString(R.string.please_turn_on_net),Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    // No bill scanned yet: start the barcode scanner
                    com.google.zxing.integration.android.IntentIntegrator integrator = com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(PriceMatchFragment.this);
                    integrator.setOrientationLocked(false);
                    // Only one-dimensional barcode formats are accepted; the scan result comes
                    // back through onActivityResult.
                    integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ONE_D_CODE_TYPES);
                    integrator.initiateScan();
                }
            }

            private void onDateFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }

            private boolean onDateTouched(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                return true;
            }

            private void onCityClicked(View v) {
                openCitySelection();
            }

            private boolean onCityTouched(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openCitySelection();
                }
                return true;
            }

            private void onStoreClicked(View v) {
                openStoreSelection();
            }

            private boolean onStoreTouched(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openStoreSelection();
                }
                return true;
            }

            private void openReceiptInfo(View v) {
                showReceiptInfoDialog();
            }

            private void openTransactionHistory(View v) {
                MoEngageTracker.trackEvent(getContext(), "fp_pricematch_transaction_history_initiated_click");
                navController.navigate(R.id.dst_pm_transaction_history_activity);
            }

            private void openWhatIsPriceMatch(View v) {
                MoEngageTracker.trackEvent(getContext(), "fp_pricematch_what_is_pricematch_initiated_click");
                navController.navigate(R.id.dst_wht_is_pm_fragment);
            }

        });
        // This runs synchronously, before the posted binding, so the dialog does not use the view
        // fields; viewDestroyed skips it when an instance whose earlier view was destroyed builds
        // a new one.
        if (!viewDestroyed) {
            if (showSubmitDialog) {
                showSubmittedNotification();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            host.setLoading(true);
            host.setEnabled(true);
            host.setBackVisible(false);
            host.setSelected(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showSubmitDialog = getArguments().getBoolean("show_submit_dialog");
        }
        progressDialog = UiHelper.createProgressDialog(getContext());
        presenter = new PriceMatchPresenter(this,
                CustomerPrefs.getCustomerToken(getContext()),
                CustomerPrefs.getCustomerId(getContext()));
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tutorial opens only while the customer_details preference is_pm_tut_seen is false,
        // and at most once per instance; view.post delays the navigation until the view is
        // attached.
        if (!CustomerPrefs.getBoolean(getContext(),
                "customer_details", "is_pm_tut_seen")) {
            if (!tutorialShown) {
                view.post(() -> showTutorial());
            }
        }
    }

    private void showTutorial() {
        navController.navigate(R.id.dst_wht_is_pm_fragment);
        tutorialShown = true;
    }

    /**
     * DatePicker months are zero-based like Calendar's, so they pass straight through and month 0
     * formats as 01; the text always uses dd/MM/yyyy with English digits.
     */
    private void setDateText(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String date = simpleDateFormat.format(calendar.getTime());
        dateInput.setText(date);
    }

    /**
     * Moves the picker to the date already in the field, parsed with DateUtils.dateFormat; if the
     * field is empty or parsing fails, the picker keeps the date it had.
     */
    private void initPickerFromDate(DatePicker pickerDate) {
        try {
            if (!TextUtils.isEmpty(dateInput.getText())) {
                Date date = DateUtils.dateFormat.parse(dateInput.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                pickerDate.updateDate(year,month, day);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picked date, closes the dialog, and logs a claim-initiated event with city, store
     * and date only when all three fields are filled; validateInputs also marks any empty field
     * with an error.
     */
    private void onDateConfirmed(DatePicker pickerDate, androidx.appcompat.app.AlertDialog dialogDate, View v) {
        int day = pickerDate.getDayOfMonth();
        int month = pickerDate.getMonth();
        int year = pickerDate.getYear();
        setDateText(day, month, year);
        dialogDate.dismiss();
        if (!validateInputs()) {
            return;
        }
        String city = cityInput.getText().toString();
        String storeVisited = storeInput.getText().toString();
        String dot = dateInput.getText().toString();
        PayloadBuilder builder = new PayloadBuilder();
        builder.putAttrString("fp_city", city);
        builder.putAttrString("fp_store_visited", storeVisited);
        builder.putAttrString("fp_date_of_transaction", dot);
        MoEngageTracker.trackEvent(getContext(), "fp_pricematch_claim_initiatied_click", builder);
    }

    @Override
    public void onSubmitted() {
        Bundle args = new Bundle();
        args.putBoolean("show_submit_dialog", true);
        navController.navigate(R.id.action_to_price_match_after_submission, args);
    }

    /**
     * Skips the toast when there is no view, for example after the view has been destroyed.
     */
    public void showToast(String message) {
        if (getView() != null) {
            Toast.makeText(getView().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before the posted binding in onCreateView has run; handling is then
        // retried once after the pending main-thread work, and dropped if the views are still
        // missing.
        if (dateInput == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (dateInput != null) {
                    onActivityResult(requestCode, resultCode, data);
                }
            });
            return;
        }
        // List-picker results: code 112 is a store choice and 111 a city choice; cancelled results
        // and results without data are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String selectedTextFromList = data.getStringExtra("selected_text_from_list");
                if (requestCode == 112) {
                    storeInput.setText(selectedTextFromList);
                    storeName = selectedTextFromList;
                    // The presenter submits storeCode, taken from this extra, rather than the
                    // visible store text.
                    storeCode = data.getStringExtra("selected_store_code");
                    String dateStr = dateInput.getText().toString();
                    String city = cityInput.getText().toString();
                    // A claim-initiated event is logged here only if a date was already chosen,
                    // matching the event logged after a date is confirmed.
                    if (!TextUtils.isEmpty(dateStr)) {
                        PayloadBuilder builder = new PayloadBuilder();
                        builder.putAttrString("fp_city", city);
                        builder.putAttrString("fp_store_visited", storeName);
                        builder.putAttrString("fp_date_of_transaction", dateStr);
                        MoEngageTracker.trackEvent(getContext(), "fp_pricematch_claim_initiatied_click", builder);
                    }
                } else if (requestCode == 111) {
                    cityInput.setText(selectedTextFromList);
                    // A new city clears the store, because store choices are listed per city.
                    storeInput.setText("");
                }
            }
        }
        // ZXing's parseActivityResult yields null for request codes that are not the scanner's, so
        // list-picker results pass through here with no effect; null contents mean the scan was
        // cancelled.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            String barcode = result.getContents();
            int barcodeLen = barcode.length();
            // Codes of seven characters or fewer are rejected with a toast and leave the form
            // unchanged; longer codes are always long enough for both substrings below.
            if (barcodeLen > 7) {

                barcodeScanned = true;
                receiptNoContainer.setVisibility(View.VISIBLE);
                faqTncContainer.setVisibility(View.GONE);
                whatIsButton.setVisibility(View.GONE);
                // Till and receipt numbers are taken from fixed positions of the scanned barcode
                if (barcodeLen == 30) {
                    // For a 30-character code, the till number is characters 11 to 13 and the
                    // receipt number is characters 17 to 21.
                    tilNoInput.setText(barcode.substring(11, 14));
                    receiptNoInput.setText(barcode.substring(17, 22));
                } else {
                    // Any other length uses the first three characters as the till number and the
                    // last five as the receipt number; for a 12-character code, that is characters
                    // 0 to 2 and 7 to 11.
                    tilNoInput.setText(barcode.substring(0, 3));
                    receiptNoInput.setText(barcode.substring(barcodeLen - 5, barcodeLen));
                }
                PayloadBuilder builder = new PayloadBuilder();
                builder.putAttrString("fp_price_match_date", dateInput.getText().toString());
                MoEngageTracker.trackEvent(getContext(), "fp_pricematch_scanbill_completed_click", builder);
                scanBillSubmitButton.setText(R.string.submit);
            } else {
                Toast.makeText(getContext(), R.string.invalid_barcode, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private static void dismissNotification(androidx.appcompat.app.AlertDialog dialogNotification, View v) {
        dialogNotification.dismiss();
    }

    /**
     * Shown over the rebuilt screen after a submission, with an icon loaded by Glide from the
     * static_content URL; it closes itself after 2000 ms, or earlier through the close button.
     */
    private void showSubmittedNotification() {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.layout_pm_submitted_in_app_notification, null);
        TextView tvDesc = child.findViewById(R.id.tv_desc_layout_notification);
        ImageButton ibtnClose = child.findViewById(R.id.ibtn_close_layout_notification);
        ImageView ivTitle = child.findViewById(R.id.iv_img_layout_notification);
        ibtnClose.setVisibility(View.VISIBLE);
        tvDesc.setText(R.string.price_match_sumitted);
        com.bumptech.glide.Glide.with(getContext()).load(getString(R.string.static_content, "best_price_guaranteed_icon.png")).into(ivTitle);
        androidx.appcompat.app.AlertDialog dialogNotification = new androidx.appcompat.app.AlertDialog.Builder(getContext()).setView(child).show();
        ibtnClose.setOnClickListener(v -> dismissNotification(dialogNotification, v));
        dialogNotification.show();
        new Handler().postDelayed(dialogNotification::dismiss, 2000L);
    }

    private static void dismissReceiptInfo(androidx.appcompat.app.AlertDialog dialogReceiptInfo, View v) {
        dialogReceiptInfo.dismiss();
    }

    /**
     * Shows a sample receipt image, loaded by Glide from the static_content URL, so the user can
     * locate the till and receipt numbers the info buttons refer to.
     */
    private void showReceiptInfoDialog() {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pm_reciept_info, null);
        ImageView ivReceipt = child.findViewById(R.id.iv_receipt_dialog_pm_receipt_info);
        ImageButton ibtnClose = child.findViewById(R.id.ibtn_close_dialog_pm_receipt_info);
        String url = getString(R.string.static_content, "pm_reciept_sample.png");
        com.bumptech.glide.Glide.with(getContext()).load(url).into(ivReceipt);
        androidx.appcompat.app.AlertDialog dialogReceiptInfo = new androidx.appcompat.app.AlertDialog.Builder(getContext(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar).setView(child).show();
        dialogReceiptInfo.show();
        ibtnClose.setOnClickListener(v -> dismissReceiptInfo(dialogReceiptInfo, v));
    }

    /**
     * Limits choices to the last seven days: the maximum is the current time and the minimum is
     * that same time minus seven days.
     */
    private void setDatePickerRange(DatePicker pickerDate) {
        Calendar calendar = Calendar.getInstance();
        pickerDate.setMaxDate(calendar.getTimeInMillis());
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        pickerDate.setMinDate(calendar.getTimeInMillis());
    }

    private static void dismissDatePicker(androidx.appcompat.app.AlertDialog dialogDate, View v) {
        dialogDate.dismiss();
    }

    /**
     * Builds a title-less dialog with a transparent window around the custom layout; the range is
     * set first, then the picker is moved to the date already in the field. OK hands the picked
     * date to onDateConfirmed, and Cancel only dismisses.
     */
    private void showDatePicker() {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_date, null, false);
        TextView tvTitle = child.findViewById(R.id.tv_title_grey_bg_dialog_select_date);
        tvTitle.setVisibility(View.VISIBLE);
        DatePicker pickerDate = child.findViewById(R.id.dp_date_dialog_select_date);
        setDatePickerRange(pickerDate);
        initPickerFromDate(pickerDate);
        androidx.appcompat.app.AlertDialog dialogDate = new androidx.appcompat.app.AlertDialog.Builder(getContext()).create();
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.setView(child);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.show();
        TextView tvOk, tvCancel;
        tvOk = child.findViewById(R.id.tv_ok_dialog_select_date);
        tvCancel = child.findViewById(R.id.tv_cancel_dialog_select_date);
        tvOk.setOnClickListener(v -> onDateConfirmed(pickerDate, dialogDate, v));
        tvCancel.setOnClickListener(v -> dismissDatePicker(dialogDate, v));
    }

    /**
     * Checks city, store and date for non-empty text and sets or clears a required-field error on
     * each layout; all three are evaluated before returning, so every empty field is flagged at
     * once. Till and receipt numbers are not checked.
     */
    private boolean validateInputs() {
        boolean validCity = cityInput.getText().length() != 0;
        boolean validStore = storeInput.getText().length() != 0;
        boolean validDate = dateInput.getText().length() != 0;
        if (!validCity) {
            cityLayout.setError(getString(R.string.this_is_req_field));
        } else {
            cityLayout.setError(null);
        }
        if (!validStore) {
            storeLayout.setError(getString(R.string.this_is_req_field));
        } else {
            storeLayout.setError(null);
        }
        if (!validDate) {
            dateLayout.setError(getString(R.string.this_is_req_field));
        } else {
            dateLayout.setError(null);
        }
        return validCity && validStore && validDate;
    }

    /**
     * Opening the list needs a network connection, otherwise a toast is shown; the chosen city
     * returns through onActivityResult under cityRequestCode.
     */
    private void openCitySelection() {
        if (UiHelper.isNetworkConnected(getContext())) {
            Intent i = new Intent(getActivity(), SelectItemFromListActivity.class);
            i.putExtra("item_type", "type_cities");
            startActivityForResult(i, cityRequestCode);
        } else {
            Toast.makeText(getContext(), getString(R.string.please_turn_on_net), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Does nothing until a city is entered, because the store list is requested for that city
     * name.
     */
    private void openStoreSelection() {
        String city = cityInput.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            return;
        }
        if (UiHelper.isNetworkConnected(getContext())) {
            Intent i = new Intent(getActivity(), SelectItemFromListActivity.class);
            i.putExtra("item_type", "type_stores");
            i.putExtra("city_name", city);
            startActivityForResult(i, storeRequestCode);
        } else {
            Toast.makeText(getContext(), getString(R.string.please_turn_on_net), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlagCallback) {
            host = (FlagCallback) context;
        }
    }


}
