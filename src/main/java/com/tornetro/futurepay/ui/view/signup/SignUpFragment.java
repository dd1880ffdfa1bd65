/*
 * Collects a new user's mobile, names, email, birth date and pincode, checks them locally, then
 * hands off to SignUpPresenter: first a pincode check, then an auth-token request whose result
 * opens OTP verification with a SignUpRequest built from the form. Location is gathered alongside:
 * settings are checked when the view is created, the last known fix is reverse-geocoded to fill
 * the pincode and supply latitude and longitude, and a local broadcast receiver re-fetches it when
 * location becomes available. The device account and contacts profile prefill email and names when
 * permitted, and consent must be given before sign-up proceeds. The promoApplied, latitude and
 * longitude fields carry state from these callbacks into the final request.
 */
package com.tornetro.futurepay.ui.view.signup;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavController;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.broadcasts.LocationOnBM;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.dto.SignUpRequest;
import com.tornetro.futurepay.ui.view.havepromocode.HavePromocodeDialogFragment;
import com.tornetro.futurepay.ui.viewmodel.SignUpViewModel;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The fragment for signing-up a user.
 */
public class SignUpFragment extends Fragment implements LocationOnBM.LocationListener, Dismissable,
        HavePromocodeDialogFragment.PromoApplyListener,
        SignUpContract.SignUpView {

    /**
     * Found in onCreateView; used to open the web-view destination and the OTP verification
     * destination.
     */
    private NavController navController;
    private EditText etMobile, etFirstName, etLastName, etEmail, etDob, etPincode;
    private TextInputLayout tilMobile, tilFirstName, tilLastName, tilEmail, tilDob, tilPincode;
    private Button btnPromocode;
    private Button btnSignUp;
    private LinearLayout llPromocodeResult;
    private TextView tvAppliedPromocode;
    private TextView tvTnc, tvPrivacy;
    private TextView tvErrFirstName, tvErrLastName, tvErrEmail, tvErrDob, tvErrPincode;
    private String appliedPromoCode;
    /**
     * Gates whether the promo text and its id tag are used in tracking and in the SignUpRequest;
     * removing a promo clears this flag but leaves the label text and tag in place.
     */
    private boolean promoApplied;
    private SignUpViewModel viewModel;
    private Animation fadeAnimation;
    /**
     * Both coordinates stay empty strings unless fillPostalCode gets a geocoded address, and are
     * passed as they are into SignUpRequest.
     */
    private String latitude = "";
    private String longitude = "";
    private FusedLocationProviderClient fusedLocationClient;
    private ProgressDialog progressDialog;
    private SignUpContract.Presenter presenter;
    private AppCompatCheckBox cbConsent;
    private boolean contactsChecked;
    /**
     * Read from the fragment arguments in onCreate; when present, onCreateView locks the mobile
     * field to this value.
     */
    private String mobile;
    /**
     * Kept as a field so onDestroyView unregisters the same instance that registerLocationReceiver
     * added.
     */
    private LocationOnBM locationReceiver;

    /**
     * Returns the first account of the "com.google" type, or null when the device has none;
     * fillProfileFields uses its name as the email.
     */
    public static Account getGoogleAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * The month is zero-based, as DatePicker and Calendar both use, so it is passed straight
     * through; day 5 with month index 0 gives text starting "05/01/". Locale.ENGLISH keeps the
     * digits ASCII whatever the device locale.
     */
    private void setDateText(int date, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);

        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String formatted = dateFormat1.format(calendar.getTime());

        etDob.setText(formatted);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mobile stays null and the mobile field stays editable.
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
        }
    }

    /**
     * The findViewById block must come before the listener setup and prefill below, which use
     * those fields. The location receiver registered here is unregistered in onDestroyView, so
     * each created view holds one registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        presenter = new SignUpPresenter(this);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        //register a broadcast for location changes
        registerLocationReceiver();

        // Checks location settings at once, so a resolvable "location off" state prompts the user
        // while the form is being filled.
        requestLocationSettings();

        progressDialog = UiHelper.createProgressDialog(getContext());

        navController = NavHostFragment.findNavController(this);

        etMobile = view.findViewById(R.id.et_mobile_fragment_sign_up);
        etFirstName = view.findViewById(R.id.et_first_name_fragment_sign_up);
        etLastName = view.findViewById(R.id.et_last_name_fragment_sign_up);
        etEmail = view.findViewById(R.id.et_email_fragment_sign_up);
        etDob = view.findViewById(R.id.et_dob_fragment_sign_up);
        etPincode = view.findViewById(R.id.et_pincode_fragment_sign_up);
        btnPromocode = view.findViewById(R.id.btn_promocode_fragment_sign_up);
        btnSignUp = view.findViewById(R.id.btn_sign_up_fragment_sign_up);
        llPromocodeResult = view.findViewById(R.id.ll_promocode_result_fragment_sign_up);
        tvAppliedPromocode = view.findViewById(R.id.tv_applied_promocode_fragment_sign_up);

        tilMobile = view.findViewById(R.id.til_mobile_fragment_sign_up);
        tilFirstName = view.findViewById(R.id.til_first_name_fragment_sign_up);
        tilLastName = view.findViewById(R.id.til_last_name_fragment_sign_up);
        tilEmail = view.findViewById(R.id.til_email_fragment_sign_up);
        tilDob = view.findViewById(R.id.til_dob_fragment_sign_up);
        tilPincode = view.findViewById(R.id.til_pincode_fragment_sign_up);

        tvTnc = view.findViewById(R.id.tnC_text);
        tvPrivacy = view.findViewById(R.id.privacy_text);

        tvErrFirstName = view.findViewById(R.id.tv_err_first_name);
        tvErrLastName = view.findViewById(R.id.tv_err_last_name);
        tvErrEmail = view.findViewById(R.id.tv_err_email);
        tvErrDob = view.findViewById(R.id.tv_err_dob);
        tvErrPincode = view.findViewById(R.id.tv_err_pincode);

        cbConsent = view.findViewById(R.id.cb_consent_fragment_sign_up);

        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade);

        // The token arrives asynchronously, possibly after the fragment is detached;
        // onTokenFetched handles that case.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onTokenFetched);

        // With a preset mobile the field is disabled but given black text, so the locked number is
        // shown in normal colour instead of the disabled style.
        if (mobile != null) {
            etMobile.setEnabled(false);
            etMobile.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
            etMobile.setText(mobile);
        }

        // A null key listener stops typing into the DOB field, so its text comes from the date
        // picker through setDateText.
        etDob.setKeyListener(null);

        btnSignUp.setOnClickListener(this::onSignUpClicked);

        etDob.setOnTouchListener(this::onDobTouched);

        etDob.setOnFocusChangeListener(this::onDobFocusChanged);

        btnPromocode.setOnClickListener(this::onPromoClicked);

        tvTnc.setOnClickListener(this::showTermsAndConditions);

        tvPrivacy.setOnClickListener(this::showPrivacyPolicy);

        // Prefill from the device account and contacts runs only on API 23 and above.
        if (!contactsChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillProfileFields();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a location fix that became available while the screen was away
        // still fills the pincode.
        fetchLastLocation();
    }

    /**
     * A null location (no cached fix) does nothing. The geocoder is asked for at most one address;
     * an empty result makes get(0) throw, which the second catch logs, leaving the pincode and
     * coordinates unchanged. The coordinates are stored only after the pincode is set.
     */
    private void fillPostalCode(@Nullable Location location) {

        if (location != null) {

            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

            List<Address> addresses;
            try {

                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude()
                        , 1);

                String pin = addresses.get(0).getPostalCode();
                etPincode.setText(pin);
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the consent dialog, which loads the privacy-policy page, instead of navigating, and
     * logs the click.
     */
    private void showPrivacyPolicy(View view) {

        final String url = getString(R.string.zz_pri_pol,
                "https://content.example/");

        showConsentDialog();

        MoEngageTracker.trackEvent(getContext(), "fp_signup_privacypolicy_checked_click");
    }

    /**
     * Gaining focus opens the picker; after the first sign-up press onSignUpClicked replaces this
     * listener with onFieldFocusChanged, leaving onDobTouched to open the picker.
     */
    private void onDobFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) showDatePickerDialog();
    }

    /**
     * Called after setDatePickerLimits so that an existing DOB overrides the default starting
     * date. An empty field keeps that default, and text that DateUtils.dateFormat can't parse is
     * logged and also keeps it.
     */
    private void initDatePicker(DatePicker datePicker) {

        try {

            if (!TextUtils.isEmpty(etDob.getText())) {

                Date dateSelected = DateUtils.dateFormat.parse(etDob.getText().toString());

                Calendar calendar = Calendar.getInstance();

                calendar.setTime(dateSelected);

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);

                datePicker.updateDate(year, month, date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker's zero-based month matches what setDateText expects; the dialog is dismissed
     * after the text is written.
     */
    private void onDatePicked(DatePicker datePicker, DialogInterface dialog, int which) {
        setDateText(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
        dialog.dismiss();
    }

    /**
     * Checks the consent box and closes the dialog, which can't be cancelled by back or outside
     * touch.
     */
    private void onConsentAgreed(AlertDialog dialog, View v) {
        cbConsent.setChecked(true);
        dialog.dismiss();
    }

    /**
     * A failed fetch is ignored. The context check covers a result that arrives after the fragment
     * is detached; otherwise the token is stored under "firebase_token" in the "customer_details"
     * prefs.
     */
    private void onTokenFetched(@NonNull Task<com.google.firebase.iid.InstanceIdResult> task) {
        if (!task.isSuccessful()) return;

        if (getContext() != null) {
            String token = task.getResult().getToken();

            CustomerPrefs.putString(getContext(), "customer_details", "firebase_token", token);
        }
    }

    /**
     * Only a ResolvableApiException can prompt the user; other failures and a failed intent send
     * are ignored. The resolution result goes to the activity under request code 165.
     */
    private void onLocationResolutionFailed(@NonNull Exception e) {
        if (e instanceof ResolvableApiException) {

            try {
                // Show the dialog by calling startResolutionForResult()
                ResolvableApiException resolvable = (ResolvableApiException) e;

                resolvable.startResolutionForResult(getActivity(), 165);
            } catch (IntentSender.SendIntentException ignored) {}
        }
    }

    /**
     * Returning true consumes every touch, so the field never gets a cursor or keyboard from a
     * tap. The picker opens only on ACTION_UP, giving one dialog per tap.
     */
    private boolean onDobTouched(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) showDatePickerDialog();
        return true;
    }

    /**
     * Builds the page URL from a string resource with format arguments and passes the title, the
     * URL and this fragment's class to the web-view destination, then logs the click.
     */
    private void showTermsAndConditions(View v) {
        final String url = getString(R.string.zz_tnc,
                "https://content.example/", "fp");

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.tnc));
        args.putString("url_to_load", url);
        args.putSerializable("from_class", this.getClass());

        navController.navigate(R.id.dst_webview_fragment, args);

        MoEngageTracker.trackEvent(getContext(), "fp_signup_tandc_checked_click");
    }

    /**
     * Revalidates on both gaining and losing focus; validateForm refreshes every error text, not
     * just the field's own.
     */
    private void onFieldFocusChanged(View view, boolean b) {
        validateForm();
    }

    /**
     * The latest selectable date is today with the year reduced by 10, and the picker opens on
     * today's day and month 20 years back; for a current year Y that is Y-10 and Y-20.
     */
    private void setDatePickerLimits(DatePicker datePicker) {

        Calendar today = Calendar.getInstance();

        Calendar max = Calendar.getInstance();
        max.set(Calendar.YEAR, today.get(Calendar.YEAR) - 10);

        datePicker.setMaxDate(max.getTimeInMillis());

        int dt = today.get(Calendar.YEAR) - 20;
        int month = today.get(Calendar.MONTH);
        int date = today.get(Calendar.DATE);

        datePicker.updateDate(dt, month, date);
    }

    /**
     * Toggles the promo: when one is applied, a press hides the result row, restores the button
     * text and clears the flag; otherwise it opens the promo dialog with the trimmed mobile, and
     * onPromoApplied receives a chosen code.
     */
    private void onPromoClicked(View view) {

        if (promoApplied) {
            llPromocodeResult.setVisibility(View.INVISIBLE);
            btnPromocode.setText(R.string.have_promo);
            promoApplied = false;
        } else {
            HavePromocodeDialogFragment.newInstance(etMobile.getText().toString().trim(),
                    3).show(getChildFragmentManager(),
                    "have_promocode");

            MoEngageTracker.trackEvent(getContext(), "fp_signup_havepromocode_initiated_click");
        }
    }

    /**
     * The order is form validation, then consent, then network, then the presenter's pincode
     * check. Missing consent opens the dialog and returns early; an invalid form or missing
     * network falls through to attach the revalidation listeners.
     */
    private void onSignUpClicked(View view) {

        if (validateForm()) {
            if (cbConsent.isChecked()) {

                if (UiHelper.isNetworkConnected(getContext())) {
                    // AccountFetchTask is given this view; onPincodeValidated is the contract
                    // callback that continues the flow.
                    presenter.validatePincode(etPincode.getText().toString());
                } else {
                    showSnackbar(getString(R.string.please_turn_on_net));
                }

            } else {
                showConsentDialog();
                return;
            }
        }

        // After any press that doesn't stop for consent, every field revalidates on focus change.
        // This also replaces the DOB field's date-picker focus listener.
        View.OnFocusChangeListener listener = this::onFieldFocusChanged;

        etMobile.setOnFocusChangeListener(listener);
        etFirstName.setOnFocusChangeListener(listener);
        etLastName.setOnFocusChangeListener(listener);
        etEmail.setOnFocusChangeListener(listener);
        etDob.setOnFocusChangeListener(listener);
        etPincode.setOnFocusChangeListener(listener);
    }

    /**
     * Loads the privacy-policy page into a WebView with JavaScript and DOM storage enabled. The
     * dialog can't be cancelled or closed by an outside touch, so it closes through the agree
     * button, which also checks the consent box.
     */
    private void showConsentDialog() {

        final View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_signup_consent, null);

        final Button btnIAgree = layout.findViewById(R.id.btn_i_agree_dialog_signup_consent);

        WebView wvConsent = layout.findViewById(R.id.wv_consent_dialog_signup_consent);
        wvConsent.getSettings().setJavaScriptEnabled(true);
        wvConsent.getSettings().setDomStorageEnabled(true);

        wvConsent.loadUrl(getString(R.string.zz_pri_pol, "https://content.example/"));

        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.RoundedCornersDialog)
                .setView(layout)
                .setCancelable(false)
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        btnIAgree.setOnClickListener(view -> onConsentAgreed(dialog, view));
    }

    /**
     * Every field's error text is updated before returning, so one call refreshes the whole form.
     * The mobile error goes on its TextInputLayout, the others on separate TextViews.
     */
    private boolean validateForm() {
        final String PINCODE_REGEX = "^\\w+$";

        Pattern patternEmail = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Pattern patternPincode = Pattern.compile(PINCODE_REGEX);
        String sEmailId = etEmail.getText().toString().trim();
        // The mobile is valid when the trimmed text is exactly 10 characters; no digit check is
        // made here.
        int length = etMobile.getText().toString().trim().length();
        boolean isValidMobileNumber = false;
        if(length==10){
            isValidMobileNumber = true;
        }
        // Names allow only letters and spaces after trimming: "Ann Marie" matches, "Ann-Marie"
        // does not.
        Pattern lettersPattern = Pattern.compile("^[A-Za-z ]+$");
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();

        boolean isFirstNameValid = firstName.length() > 0;
        boolean isProperFirstName = lettersPattern.matcher(firstName).matches();

        boolean isLastNameValid = lastName.length() > 0;
        boolean isProperLastName = lettersPattern.matcher(lastName).matches();

        boolean isProperEmailId = patternEmail.matcher(sEmailId).matches();

        boolean isDobValid = !TextUtils.isEmpty(etDob.getText().toString().trim());

        String pin = etPincode.getText().toString();
        // The pincode must be exactly 6 characters without trimming, so a trailing space counts
        // toward the length.
        boolean isValidPin = pin.length() == 6;

        if (!isValidMobileNumber) {
            tilMobile.setError(getString(R.string.enter_valid_mobile_no));
        } else {
            tilMobile.setError(null);
        }

        if (TextUtils.isEmpty(firstName)) {
            tvErrFirstName.setText(R.string.this_is_req_field);
        } else if (!isFirstNameValid || !isProperFirstName) {
            tvErrFirstName.setText(R.string.please_enter_valid_valid_first_name);
        } else {
            tvErrFirstName.setText("");
        }


        if (TextUtils.isEmpty(lastName)) {
            tvErrLastName.setText(R.string.this_is_req_field);
        } else if (!isLastNameValid || !isProperLastName) {
            tvErrLastName.setText(R.string.please_enter_valid_last_name);
        } else {
            tvErrLastName.setText("");
        }

        if (TextUtils.isEmpty(sEmailId)) {
            tvErrEmail.setText(R.string.this_is_req_field);
        } else if (!isProperEmailId) {
            tvErrEmail.setText(R.string.please_enter_valid_email_id);
        } else {
            tvErrEmail.setText("");
        }

        if (!isDobValid) {
            tvErrDob.setText(R.string.this_is_req_field);
        } else {
            tvErrDob.setText("");
        }

        if (TextUtils.isEmpty(pin)) {
            tvErrPincode.setText(R.string.this_is_req_field);
        } else if (!isValidPin) {
            tvErrPincode.setText(R.string.please_enter_valid_pincode);
        } else {
            tvErrPincode.setText("");
        }

        return isValidMobileNumber
                && isFirstNameValid
                && isLastNameValid
                && isProperFirstName
                && isProperLastName
                && isProperEmailId
                && isDobValid
                && isValidPin;
    }


    /**
     * Limits are set before initDatePicker so an existing DOB overrides the default date. OK
     * writes the picked date; Cancel just closes.
     */
    private void showDatePickerDialog() {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_select_date_sign_up,
                        null, false);

        DatePicker datePicker = view.findViewById(R.id.dp_date_dialog_select_date);

        setDatePickerLimits(datePicker);

        initDatePicker(datePicker);

        new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDatePicked(datePicker, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show().show();
    }

    /**
     * Logs the sign-up event with the form values; last name and DOB go through
     * CryptoUtils.encryptWithDefaultKeys, the other attributes as entered, and the promo attribute
     * is empty when no promo is applied.
     */
    private void trackSignUpInitiated() {

        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        String pincode = etPincode.getText().toString();
        String dob = etDob.getText().toString();
        String promo = promoApplied ? tvAppliedPromocode.getText().toString() : "";

        PayloadBuilder builder = new PayloadBuilder()
                .putAttrString("fp_first_name", firstName)
                .putAttrString("fp_last_name",CryptoUtils.encryptWithDefaultKeys(lastName) )
                .putAttrString("fp_pincode", pincode)
                .putAttrString("fp_dob", CryptoUtils.encryptWithDefaultKeys(dob))
                .putAttrString("fp_promo_code", promo);

        MoEngageTracker.trackEvent(getContext(), "fp_signup_initiated_click", builder);
    }

    /**
     * Fetch the last known location and set the coordinates
     */
    private void fetchLastLocation() {

        // Returns early when the fragment is detached; a null location from the client reaches
        // fillPostalCode, which ignores it.
        if (getContext() == null) return;

        fusedLocationClient.getLastLocation().addOnSuccessListener(this::fillPostalCode);
    }

    /**
     * Listens on the local broadcast manager for two actions; both LocationListener callbacks in
     * this class re-run fetchLastLocation.
     */
    private void registerLocationReceiver() {
        locationReceiver = new LocationOnBM(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_turned_on");
        filter.addAction("location_permission_given");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationReceiver, filter);
    }

    /**
     * The receiver registered with this view goes with it; the next view registers its own.
     */
    @Override
    public void onDestroyView() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(locationReceiver);
        super.onDestroyView();
    }

    @Override
    public void onLocationTurnedOn() {
        fetchLastLocation();
    }

    @Override
    public void showMessage(String message) {}

    /**
     * Does nothing when the view is gone, which covers results arriving after the view is
     * destroyed.
     */
    @Override
    public void showSnackbar(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Only logs the back event.
     */
    @Override
    public void dismiss2() {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_signup_back_click");
    }

    /**
     * The promo id is stored as the label's tag and read back in navigateToOtp.
     */
    @Override
    public void onPromoApplied(String promoCode, String promoId) {
        btnPromocode.setText(R.string.remove);
        appliedPromoCode = promoCode;
        promoApplied = true;
        llPromocodeResult.setVisibility(View.VISIBLE);
        tvAppliedPromocode.setText(promoCode);
        tvAppliedPromocode.setTag(promoId);
    }

    /**
     * On success it logs the sign-up, clears the pincode error and requests the auth token with
     * the trimmed mobile and the device's Android id; on failure the error is set on tilPincode.
     */
    @Override
    public void onPincodeValidated(boolean valid) {
        if (valid) {

            trackSignUpInitiated();

            tilPincode.setError(null);

            presenter.requestAuthToken(etMobile.getText().toString().trim(), UiHelper.getAndroidId(getContext()));
        } else {
            tilPincode.setError(getString(R.string.please_enter_valid_pincode));
        }
    }

    @Override
    public void onLocationPermissionGranted() {
        fetchLastLocation();
    }

    /**
     * Builds the request from the current, untrimmed field values; promo code and id are empty
     * unless promoApplied, and the coordinates are empty strings unless a location was geocoded.
     */
    @Override
    public void navigateToOtp(String mobile, String authToken) {

        Bundle args = new Bundle();

        String strPromoCode = "", strPromoId = "";

        if (promoApplied) {
            strPromoCode = tvAppliedPromocode.getText().toString();
            strPromoId = tvAppliedPromocode.getTag().toString();
        }

        SignUpRequest signUpRequest = new SignUpRequest(etMobile.getText().toString(),
                etFirstName.getText().toString(),
                etLastName.getText().toString(),
                etEmail.getText().toString(),
                etDob.getText().toString(),
                etPincode.getText().toString(),
                strPromoCode,
                strPromoId,
                latitude,
                longitude,
                cbConsent.isChecked());

        args.putString("auth_token", authToken);
        args.putParcelable("signup_request", signUpRequest);
        args.putString("mobile", mobile);

        navController.navigate(R.id.dst_verify_otp_register_nav, args);
    }

    /**
     * Shows or dismisses the progress dialog created in onCreateView; the presenter's loader
     * callback drives it.
     */
    @Override
    public void setBusy(boolean busy) {
        if (busy) progressDialog.show();
        else progressDialog.dismiss();
    }

    /**
     * Runs only when UiHelper.hasPermission reports READ_CONTACTS. The email comes from
     * getGoogleAccount, and the names from the profile's display name, column index 1 in
     * PROJECTION.
     */
    public void fillProfileFields() {
        if (UiHelper.hasPermission(
                Manifest.permission.READ_CONTACTS,
                (AppCompatActivity) getActivity())) {
            final Account account = getGoogleAccount(AccountManager.get(getContext()));

            if (account != null) {
                final String emailIdEntries = account.name;
                etEmail.setText(emailIdEntries);
            }
            final String[] PROJECTION = new String[] {
                    ContactsContract.Profile._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
            final Cursor cursor1 = getContext().getContentResolver()
                    .query(ContactsContract.Profile.CONTENT_URI, PROJECTION, null, null, null);
            if (cursor1.moveToFirst()) {
                String fullName = cursor1.getString(1);
                if (fullName != null) {

                    // One token fills only the first name; more fill first and last from the outer
                    // tokens and drop the middle ones, so "A B C" gives "A" and "C".
                    String[] tokens = fullName.split(" ");
                    if (tokens.length == 1) {
                        etFirstName.setText(fullName);
                    } else if (tokens.length > 1) {
                        etFirstName.setText(tokens[0]);
                        etLastName.setText(tokens[tokens.length - 1]);
                    }
                }
            }
        }
    }

    /**
     * Checks the device location settings against one request; on failure
     * onLocationResolutionFailed may prompt the user to enable location.
     */
    protected void requestLocationSettings() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setPriority(LocationRequest.PRIORITY_LOW_POWER);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());

        // The listener is bound to the activity, so the Task API removes it when that activity
        // stops.
        task.addOnFailureListener(getActivity(), this::onLocationResolutionFailed);
    }
}
