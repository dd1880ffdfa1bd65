/*
 * Lets the customer edit name, email, date of birth, pincode and mobile, starting from a
 * ProfileDetails passed in the arguments. A click on update validates every field, snapshots the
 * inputs into fields and hands them to the presenter; onPincodeChecked later sends that snapshot
 * to presenter.updateProfile. saveDetails either asks the user to confirm a changed mobile, which
 * leads to presenter.updateMobileNumber and then openChangeNumber, or stores each field encrypted
 * in preferences and returns to the my-account destination. The date of birth is picked in a
 * dialog rather than typed, and the hosting activity is told whenever this screen is attached.
 */
package com.tornetro.futurepay.ui.view.editmyaccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.dto.ProfileDetails;
import com.tornetro.futurepay.ui.view.updatemobile.ChangeNumberActivity;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class EditMyAccountFragment extends Fragment implements Dismissable, EditMyAccountContract.EditMyAccountView {

    private NavController navController;
    /**
     * Set only when the attaching context implements EditMyAccountHost, and cleared in onDetach so
     * no reference remains after detaching.
     */
    private EditMyAccountHost host;
    /**
     * Created in onCreateView, so setBusy must not run before the view exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Built in onCreateView from the customer details held in preferences at that moment, so later
     * preference changes are not seen by it.
     */
    private EditMyAccountPresenter presenter;
    private View rootView;
    private Button updateButton;
    private TextInputLayout firstNameLayout, lastNameLayout, emailLayout, dobLayout,
            pincodeLayout, mobileLayout;
    private EditText firstNameInput, lastNameInput, emailInput, dobInput, pincodeInput,
            mobileInput;
    /**
     * Read from the "profile_details" argument in onCreate; it stays null without arguments, and
     * populateFields then leaves the inputs untouched.
     */
    private ProfileDetails profileDetails;
    private TextView firstNameError, lastNameError, emailError, mobileError, dobError,
            pincodeError;
    /**
     * Snapshot of the inputs taken in onUpdateClicked after validation passes; onPincodeChecked
     * builds its ProfileDetails from these, so edits made after the click do not reach
     * updateProfile.
     */
    private String firstName, lastName, email, dob, pincode, mobile;

    @Override
    public void saveDetails() {
        // A changed mobile goes to a confirmation and a separate number-change flow, so on that
        // path none of the other fields are saved locally.
        if (isMobileChanged()) {
            showChangeNumberDialog();
        } else {
            String firstName = firstNameInput.getText().toString().trim();
            String lastName = lastNameInput.getText().toString().trim();
            String email = emailInput.getText().toString().trim();
            String dob = dobInput.getText().toString();
            String pincode = pincodeInput.getText().toString();
            String mobile = mobileInput.getText().toString();

            // Analytics payload: last name and date of birth go through encryptWithDefaultKeys,
            // while first name, email and pincode are sent as typed, with the names and email
            // trimmed.
            PayloadBuilder builder = new PayloadBuilder()
                                        .putAttrString("fp_first_name", firstName)
                                        .putAttrString("fp_last_name", CryptoUtils.encryptWithDefaultKeys(lastName))
                                        .putAttrString("sp_email", email)
                                        .putAttrString("fp_pincode", pincode)
                                        .putAttrString("fp_dob", CryptoUtils.encryptWithDefaultKeys(dob));
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_profile_edit_completed_click", builder);

            // Each value is encrypted with the stored keys and written under the
            // "customer_details" preference group, one key per field; the mobile number is not
            // written here.
            CustomerPrefs.putString(getContext(), "customer_details",
                    "first_name",
                    CryptoUtils.encryptWithStoredKeys(firstName.getBytes(), getContext()));

            CustomerPrefs.putString(getContext(), "customer_details",
                    "last_name",
                    CryptoUtils.encryptWithStoredKeys(lastName.getBytes(), getContext()));

            CustomerPrefs.putString(getContext(), "customer_details",
                    "date_of_birth",
                    CryptoUtils.encryptWithStoredKeys(dob.getBytes(), getContext()));

            CustomerPrefs.putString(getContext(), "customer_details",
                    "email_id",
                    CryptoUtils.encryptWithStoredKeys(email.getBytes(), getContext()));

            CustomerPrefs.putString(getContext(), "customer_details",
                    "pincode",
                    CryptoUtils.encryptWithStoredKeys(pincode.getBytes(), getContext()));

            // Flags that the profile changed, then pops back to dst_my_account_fragment; inclusive
            // false keeps that destination on the stack.
            CustomerPrefs.setProfileUpdateCheck(getContext(), true);
            if (navController != null)
                navController.popBackStack(R.id.dst_my_account_fragment, false);
        }
    }

    @Override
    public void showMessage2(String message) {
        // The snackbar is skipped while the mobile input differs from the stored number, when the
        // fragment has no view, and for empty or null messages.
        if (!isMobileChanged() &&
                getView() != null &&
                rootView != null &&
                !TextUtils.isEmpty(message))
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void openChangeNumber(String newMobile, String authToken) {
        // The old number comes from preferences rather than the input, so ChangeNumberActivity
        // receives both the stored and the requested number plus the token passed in.
        String oldMobile = CustomerPrefs.getMobile(getContext());

        Intent intent = new Intent(getContext(), ChangeNumberActivity.class);
        intent.putExtra("mobile", oldMobile);
        intent.putExtra("new_mobile", newMobile);
        intent.putExtra("auth_token", authToken);
        startActivity(intent);
    }

    @Override
    public void onPincodeChecked(boolean isValid) {
        // Valid: clears the layout error and submits the snapshot taken on the update click.
        // Invalid: the message shows on the pincode TextInputLayout, not on the pincodeError text
        // that validateInputs uses.
        if (isValid) {
            pincodeLayout.setError(null);
            presenter.updateProfile(new ProfileDetails(firstName, lastName, email, dob, pincode, mobile));
        } else {
            pincodeLayout.setError(getString(R.string.please_enter_valid_pincode));
        }
    }

    @Override
    public void showAlreadyRegistered() {
        // The dialog uses its own layout so the OK button can be wired directly, and OK only
        // dismisses it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_number_already_registered, null, false);
        Button okBtn = view.findViewById(R.id.btn_ok_dialog_number_registered);
        TextView label = view.findViewById(R.id.tv_msg_dialog_number_registered_lbl);
        label.setText(getString(R.string.number_already_registered_message));

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        okBtn.setOnClickListener(v -> onOkDialog(dialog, v));
        dialog.show();
    }

    @Override
    public void showMessage(String message) {
        // Routed through showMessage2 so that the same suppression rules apply.
        showMessage2(message);
    }

    @Override
    public void dismiss2() {
        // Only records the back-click analytics event and does no navigation itself.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_profile_edit_back_click");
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement EditMyAccountHost is accepted; the host is then simply
        // not notified.
        if (context instanceof EditMyAccountHost) {
            host = (EditMyAccountHost) context;
            host.setEditing(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // onCreate runs before onCreateView, so populateFields already sees this value.
            profileDetails = getArguments().getParcelable("profile_details");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_my_account,
                                    container,
                                    false);
        rootView = view;
        progressDialog = UiHelper.createProgressDialog(getContext());
        presenter = new EditMyAccountPresenter(this, CustomerPrefs.getCustomerDetails(getContext()));
        navController = NavHostFragment.findNavController(this);

        firstNameLayout = view.findViewById(R.id.til_first_name_fragment_edit_my_account);
        lastNameLayout = view.findViewById(R.id.til_last_name_fragment_edit_my_account);
        emailLayout = view.findViewById(R.id.til_email_fragment_edit_my_account);
        dobLayout = view.findViewById(R.id.til_dob_fragment_edit_my_account);
        pincodeLayout = view.findViewById(R.id.til_pincode_fragment_edit_my_account);
        mobileLayout = view.findViewById(R.id.til_mobile_fragment_edit_my_account);

        firstNameInput = view.findViewById(R.id.et_first_name_fragment_edit_my_account);
        lastNameInput = view.findViewById(R.id.et_last_name_fragment_edit_my_account);
        emailInput = view.findViewById(R.id.et_emailid_fragment_edit_my_account);
        dobInput = view.findViewById(R.id.et_dob_fragment_edit_my_account);
        mobileInput = view.findViewById(R.id.et_mobile_fragment_edit_my_account);
        updateButton = view.findViewById(R.id.btn_update_details_fragment_edit_my_account);
        pincodeInput = view.findViewById(R.id.et_pincode_fragment_edit_my_account);

        firstNameError = view.findViewById(R.id.tv_err_first_name);
        lastNameError = view.findViewById(R.id.tv_err_last_name);
        emailError = view.findViewById(R.id.tv_err_email);
        dobError = view.findViewById(R.id.tv_err_dob);
        pincodeError = view.findViewById(R.id.tv_err_pincode);
        mobileError = view.findViewById(R.id.tv_err_mobile_no);

        populateFields();

        updateButton.setOnClickListener(this::onUpdateClicked);

        // A touch on the date field goes to onPincodeTouch, which opens the picker on finger-up
        // and consumes the event.
        dobInput.setOnTouchListener((__, v) -> this.onPincodeTouch(__, v));

        // Also opens the picker when the field gains focus without a touch, for example through
        // keyboard navigation; onUpdateClicked later replaces this listener with the validating
        // one.
        dobInput.setOnFocusChangeListener((__, hasFocus) -> this.onDobFocusChanged(__, hasFocus));

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the editing flag that onAttach set, then drops the reference.
        if (host != null) {
            host.setEditing(false);
            host = null;
        }
        // Hides the keyboard when an activity is still available, so it does not stay open on the
        // next screen.
        if (getActivity() != null)
            UiHelper.hideKeyboard(getActivity());
    }

    private void populateFields() {
        if (profileDetails != null) {
            firstNameInput.setText(profileDetails.getFirstName());
            lastNameInput.setText(profileDetails.getLastName());
            emailInput.setText(profileDetails.getEmail());
            dobInput.setText(profileDetails.getDob());
            pincodeInput.setText(profileDetails.getPincode());
            mobileInput.setText(profileDetails.getMobile());
        }
    }

    private void onDobFocusChanged(View v, boolean hasFocus) {
        if (hasFocus)
            showDobPicker();
    }

    private void onDateSelected(DatePicker dp, DialogInterface dialog, int which) {
        // DatePicker months start at 0, as Calendar.set expects, so no adjustment is needed; for
        // example, day 5 and month 2 become "05/03/" followed by the year.
        setDobText(dp.getDayOfMonth(), dp.getMonth(), dp.getYear());
        dialog.dismiss();
    }

    private void setDobText(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month, day);

        // The fixed English locale keeps the digits and the pattern independent of the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String date = sdf.format(calendar.getTime());
        dobInput.setText(date);
    }

    private void restoreDobPicker(DatePicker dp) {
        try {
            // Empty text leaves the picker on its default date; text that DateUtils.dateFormat
            // cannot parse is logged and also leaves the default.
            if (!TextUtils.isEmpty(dobInput.getText())) {
                Date date = DateUtils.dateFormat.parse(dobInput.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                dp.updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setMaxDobDate(DatePicker dp) {
        // The latest selectable date is the current moment moved back ten years: a current year Y
        // gives a maximum on today's day and month in year Y-10.
        Calendar now = Calendar.getInstance();
        Calendar max = Calendar.getInstance();

        max.set(Calendar.YEAR, now.get(Calendar.YEAR) - 10);
        dp.setMaxDate(max.getTimeInMillis());
    }

    private void onUpdateClicked(View v) {
        // Only when every field passes are the inputs snapshotted and passed to checkMobileNumber,
        // which receives the pincode text.
        if (validateInputs()) {
            firstName = firstNameInput.getText().toString().trim();
            lastName = lastNameInput.getText().toString().trim();
            email = emailInput.getText().toString().trim();
            dob = dobInput.getText().toString();
            pincode = pincodeInput.getText().toString();
            mobile = mobileInput.getText().toString();

            presenter.checkMobileNumber(pincode);
        }
        // Runs after every click, valid or not. From then on, entering or leaving any of these
        // five fields re-runs validateInputs, and the date field loses its picker-on-focus
        // listener; a touch still opens the picker.
        View.OnFocusChangeListener listener = (__, hasFocus) -> this.onFieldFocusChanged(__, hasFocus);
        firstNameInput.setOnFocusChangeListener(listener);
        lastNameInput.setOnFocusChangeListener(listener);
        emailInput.setOnFocusChangeListener(listener);
        dobInput.setOnFocusChangeListener(listener);
        pincodeInput.setOnFocusChangeListener(listener);
    }

    private boolean validateInputs() {
        Pattern EMAIL_ADDRESS = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                        "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" +
                        "(\\.[A-Za-z]{2,})$"
        );

        // Names may contain only ASCII letters and spaces; they are trimmed first, so "Anne Marie"
        // passes while "O'Neil" or "Zoë" fails.
        Pattern TEXT = Pattern.compile("^[A-Za-z ]+$");


        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String dob = dobInput.getText().toString();
        String pincode = pincodeInput.getText().toString();

        // Validity flags are computed up front, then each field's error text is set independently,
        // so one pass shows every problem and clears fixed ones with an empty string.
        boolean pinValid;
        boolean firstNameNotNull = firstName.length() > 0;
        boolean lastNameNotNull = lastName.length() > 0;
        boolean firstNameValid = TEXT.matcher(firstName).matches();
        boolean lastNameValid = TEXT.matcher(lastName).matches();
        boolean emailValid = !TextUtils.isEmpty(email) && EMAIL_ADDRESS.matcher(email).matches();
        boolean dobValid = !TextUtils.isEmpty(dob);

        // The pincode is checked by length alone, so any six characters pass.
        pinValid = pincode.length() == 6;

        // Firstname validation
        if (TextUtils.isEmpty(firstName)) {
            firstNameError.setText(R.string.this_is_req_field);
        } else if (!firstNameNotNull || !firstNameValid) {
            // Empty names were handled by the branch above, so this branch fires for names with
            // characters outside letters and spaces.
            firstNameError.setText(R.string.please_enter_valid_valid_first_name);
        } else {
            firstNameError.setText("");
        }
        //lastname validation
        if (!lastNameNotNull) {
            lastNameError.setText(R.string.this_is_req_field);
        } else if (!lastNameValid) {
            lastNameError.setText(R.string.please_enter_valid_last_name);
        } else {
            lastNameError.setText("");
        }
        //mail validation
        if (TextUtils.isEmpty(email)) {
            emailError.setText(R.string.this_is_req_field);
        } else if (!emailValid) {
            emailError.setText(R.string.please_enter_valid_email_id);
        } else {
            emailError.setText("");
        }
        //dob Validation
        if (!dobValid) {
            dobError.setText(R.string.this_is_req_field);
        } else {
            dobError.setText("");

        }
        //pincode validation
        if (TextUtils.isEmpty(pincode)) {
            pincodeError.setText(R.string.this_is_req_field);
        } else if (!pinValid) {
            pincodeError.setText(R.string.please_enter_valid_pincode);
        } else {
            pincodeError.setText("");
        }


        // The mobile is not validated here; pinValid requires exactly six characters, so an empty
        // pincode also fails.
        return firstNameNotNull && lastNameNotNull && firstNameValid && lastNameValid && emailValid && dobValid && pinValid;
    }

    private void onFieldFocusChanged(View v, boolean hasFocus) {
        validateInputs();
    }

    private boolean onPincodeTouch(View v, MotionEvent m) {
        // Opens the picker on finger-up only, so one tap gives one dialog; returning true keeps
        // the EditText from handling the touch, so no keyboard appears.
        if (m.getAction() == MotionEvent.ACTION_UP) {
            showDobPicker();
        }
        return true;
    }

    private boolean isMobileChanged() {
        // Exact string comparison with the stored number, so any difference, including spaces,
        // counts as a change.
        return !CustomerPrefs.getMobile(getContext()).equals(mobileInput.getText().toString());
    }

    private void showChangeNumberDialog() {
        // Confirmation dialog: cancel only dismisses it, and continue starts the number update.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_number_confirmation, null, false);
        Button cancel = view.findViewById(R.id.btn_cancel_dialog_change_number);
        Button ok = view.findViewById(R.id.btn_continue_dialog_change_number);
        TextView label = view.findViewById(R.id.tv_msg_dialog_change_number_confirmation);
        label.setText(getString(R.string.change_mobile_confirmation_message));

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        cancel.setOnClickListener(v -> onCancelDialog(dialog, v));
        ok.setOnClickListener(v -> onChangeNumberConfirmed(dialog, v));
        dialog.show();
    }

    private void showDobPicker() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_date_sign_up, null, false);
        DatePicker dp = view.findViewById(R.id.dp_date_dialog_select_date);
        setMaxDobDate(dp);
        restoreDobPicker(dp);

        // OK copies the picker's date into the field; Cancel closes the dialog without changing
        // the field.
        new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(R.string.ok, (__, i) -> onDateSelected(dp, __, i))
                .setNegativeButton(R.string.cancel, EditMyAccountFragment::dismissDialog)
                .create()
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private void onChangeNumberConfirmed(AlertDialog dialog, View v) {
        // Uses the current input text and a token from UiHelper.getAndroidId; the presenter adds
        // the stored number and the customer id.
        dialog.dismiss();
        String mobile = this.mobileInput.getText().toString();
        String authToken = UiHelper.getAndroidId(getContext());
        presenter.updateMobileNumber(mobile, authToken);
    }

    private static void onCancelDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onOkDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Implemented by the activity hosting this fragment, which is told true on attach and false on
     * detach.
     */
    public interface EditMyAccountHost {
        void setEditing(boolean flag);
    }
}
