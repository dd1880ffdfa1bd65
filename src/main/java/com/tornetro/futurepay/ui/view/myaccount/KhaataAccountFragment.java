/*
 * Shows the customer's Khaata profile. Each time the fragment resumes it calls
 * AccountPresenter.loadProfile, and showProfile, reached through AccountContract, fills the name,
 * date of birth, gender, mobile, email and two address fields, and also stores the customer id in
 * CustomerPrefs. The presenter is built in onCreateView from the customer details in
 * CustomerPrefs. Errors and messages both appear as a Snackbar on the inflated root view.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import androidx.fragment.app.Fragment;
import com.tornetro.futurepay.util.CustomerPrefs;

import khaata.model.CustomerResponse;

public class KhaataAccountFragment extends Fragment implements AccountContract {

    private AccountPresenter presenter;
    private TextView usernameView, dobView, genderView, aadhaarView,
            panView, mobileView, emailView, mailingAddressView, permanentAddressView;
    /**
     * Kept from onCreateView so Snackbars and view lookups use the inflated layout.
     */
    private View rootView;

    @Override
    public void showError(String errorMsg) {
        showMessage(errorMsg);
    }

    @Override
    public void showMessage(String message) {
        // The getView() check drops messages when no view exists, even though the Snackbar itself
        // is anchored to rootView.
        if (getView() != null)
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.khaata_myaccount, container, false);
        presenter = new AccountPresenter(this, CustomerPrefs.getCustomerDetails(getContext()));

        usernameView = (TextView) rootView.findViewById(R.id.tv_username_fragment_khaata_account);
        dobView = (TextView) rootView.findViewById(R.id.khaata_profile_dob);
        genderView = (TextView) rootView.findViewById(R.id.khaata_profile_gender);
        aadhaarView = (TextView) rootView.findViewById(R.id.khaata_profile_aadhaar);
        panView = (TextView) rootView.findViewById(R.id.khaata_profile_pan);
        mobileView = (TextView) rootView.findViewById(R.id.khaata_profile_mobile);
        emailView = (TextView) rootView.findViewById(R.id.khaata_profile_email);
        mailingAddressView = (TextView) rootView.findViewById(R.id.khaata_profile_mailing_address);
        permanentAddressView = (TextView) rootView.findViewById(R.id.khaata_profile_permanent_address);

        return rootView;
    }

    @Override
    public void onCustomerLoaded(profile.model.CustomerDetails.Customer customer) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is requested on every resume, not once, so returning to the screen loads it
        // again.
        presenter.loadProfile();
    }

    @Override
    public void showProfile(CustomerResponse customerResponse) {
        // The customer id is saved before any view is filled.
        CustomerPrefs.setCustomerId(getContext(), customerResponse.getCustomerId());
        // The first and last names are joined with a single space.
        usernameView.setText(customerResponse.getFirstName() + " " + customerResponse.getLastName());
        dobView.setText(customerResponse.getDob());
        genderView.setText(customerResponse.getGender());
        mobileView.setText(customerResponse.getMobile());
        emailView.setText(customerResponse.getEmail());

        // The address typed "PER" is the permanent one, the other is the mailing address
        CustomerResponse.Address onePermAdd = null, twoExtraAdd = null;
        // Addresses 0 and 1 are always read, so the response must hold at least two. If address 0
        // has type "PER" it becomes the permanent address and address 1 the mailing one; any other
        // type at index 0 swaps them.
        if (customerResponse.getAddress(0).getAddressType().equals("PER")) {
            onePermAdd = customerResponse.getAddress(0);
            twoExtraAdd = customerResponse.getAddress(1);
        } else {
            onePermAdd = customerResponse.getAddress(1);
            twoExtraAdd = customerResponse.getAddress(0);
        }

        String
                permLine1 = onePermAdd.getLine1(),
                permCity = onePermAdd.getCity(),
                permDist = onePermAdd.getDistrict(),
                permZipCode = onePermAdd.getZipCode(),
                permArea = onePermAdd.getArea(),
                permLandmark = onePermAdd.getLandmark(),
                permStreet = onePermAdd.getStreet(),
                permLocality = onePermAdd.getLocality(),

                extraLine1 = twoExtraAdd.getLine1(),
                extraCity = twoExtraAdd.getCity(),
                extraDist = twoExtraAdd.getDistrict(),
                extraZipCode = twoExtraAdd.getZipCode(),
                extraArea = twoExtraAdd.getArea(),
                extraLandmark = twoExtraAdd.getLandmark(),
                extraStreet = twoExtraAdd.getStreet(),
                extraLocality = twoExtraAdd.getLocality();

        permanentAddressView.setText(permLine1 + "," + permZipCode + "," + permCity +
                "," + permDist + "," + permArea + "," + permLandmark + "," + permStreet +
                "," + permLocality + ",");
        String mailingAdd = extraLine1 + "," + extraZipCode + "," + extraCity +
                "," + extraDist + "," + extraArea + "," + extraLandmark + "," + extraStreet +
                "," + extraLocality + ",";
        mailingAddressView.setText(mailingAdd);
    }
}
