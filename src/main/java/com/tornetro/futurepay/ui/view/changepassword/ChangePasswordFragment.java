/*
 * Password-change screen with three masked six-character fields. A shared text watcher enables the
 * submit button only when every field's trimmed length is exactly 6. On submit the new and confirm
 * fields must match before the presenter sends the change. Results come back through this
 * fragment's ViewCallbacks methods, shown as a Snackbar, a progress dialog or navigation to the
 * account screen. A host activity that implements PasswordScreenListener is told the screen is
 * active on attach and inactive on detach.
 */
package com.tornetro.futurepay.ui.view.changepassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.PasswordMaskTransformation;
import com.tornetro.futurepay.util.UiHelper;

public class ChangePasswordFragment extends Fragment implements ChangePasswordContract.ViewCallbacks
{
    private NavController navController;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private PasswordChangePresenter presenter;
    /**
     * The host activity when it implements the interface. Otherwise null, and cleared on detach.
     */
    private PasswordScreenListener listener;

    public interface PasswordScreenListener
    {
         void setPasswordScreenActive(boolean active);
    }

    public ChangePasswordFragment()
    {

    }

    /**
     * navController is set in onCreateView. The null check covers calls made before that.
     */
    @Override
    public void navigateToAccount()
    {
        if(navController != null)
            navController.navigate(R.id.action_to_my_account_fragment);
    }

    /**
     * An exact, case-sensitive comparison of the untrimmed text.
     */
    private boolean passwordsMatch(String pass1, String pass2)
    {
        return pass1.equals(pass2);
    }

    /**
     * The match uses raw text, while the enable check trims. For example, "123456" and " 123456"
     * both enable the button, but the match fails and the mismatch message is shown.
     */
    private void onSubmitClicked(View v)
    {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        if(passwordsMatch(newPassword, confirmPassword))
            presenter.submitPasswordChange(oldPassword, newPassword);
        else showMessage(getString(R.string.enter_same_pswd));
    }

    @Override
    public void showMessage(String message)
    {
        if(getView() != null)
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(boolean loading)
    {
        // Called by the change flow to toggle the shared progress dialog created in onCreateView.
        if(loading) progressDialog.show();
        else progressDialog.dismiss();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only a host that implements PasswordScreenListener is notified. Other hosts attach
        // without a listener.
        if(context instanceof PasswordScreenListener)
        {
            listener = (PasswordScreenListener)context;
            listener.setPasswordScreenActive(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        progressDialog = UiHelper.createProgressDialog(getContext());
        // The presenter captures the customer id and token when the view is created. Each submit
        // uses those values.
        presenter = new PasswordChangePresenter(this, CustomerPrefs.getCustomerDetails(getContext()));
        navController = NavHostFragment.findNavController(this);
        oldPasswordInput = view.findViewById(R.id.et_old_password_fragment_change_password);
        newPasswordInput = view.findViewById(R.id.et_new_password_fragment_change_password);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_password_fragment_change_password);
        oldPasswordInput.setTransformationMethod(new PasswordMaskTransformation());
        newPasswordInput.setTransformationMethod(new PasswordMaskTransformation());
        confirmPasswordInput.setTransformationMethod(new PasswordMaskTransformation());
        submitButton = view.findViewById(R.id.btn_change_password_fragment_change_password);
        // The button stays disabled until the watcher sees three six-character inputs.
        submitButton.setEnabled(false);
        
        submitButton.setOnClickListener((v) -> onSubmitClicked(v));

        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            // Shared by all three fields, so it runs after any of them changes. For example,
            // "12345" keeps the button grey, while "123456" or " 123456 " in every field enables
            // it. The keyboard is hidden after each edit while all three lengths are 6.
            @Override
            public void afterTextChanged(Editable editable)
            {

                if(oldPasswordInput.getText().toString().trim().length() == 6 && newPasswordInput.getText().toString().trim().length() == 6
                        && confirmPasswordInput.getText().toString().trim().length() == 6)
                {
                    submitButton.setEnabled(true);
                    UiHelper.hideKeyboard(getActivity());
                    submitButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rounded_btn));
                }
                else
                {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.grey_rounded_btn));
                }
            }
        };

        oldPasswordInput.addTextChangedListener(textWatcher);
        newPasswordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Tells the host the screen is inactive and drops the reference so that the detached
        // activity is not held.
        if(listener != null)
        {
            listener.setPasswordScreenActive(false);
            listener = null;
        }
    }
}
