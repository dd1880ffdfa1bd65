/*
 * Shows a bottom sheet where the user picks a KYC document type and types its number. Closing the
 * spinner shows or hides the number field and the verify button. Verify stores the chosen code and
 * number in WalletExpiryState and asks WalletsViewModel to link the wallet, with this fragment as
 * the MessageCallback for progress and messages. The view model's primary-linked LiveData is
 * observed for the view's lifetime; a true value opens the wallet link activity and then, after
 * 500 ms, pops this sheet.
 */
package com.tornetro.futurepay.ui.view.linkquikwallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tornetro.futurepay.ProgressBSDialogFragment;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.CustomSpinner;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.KeyboardInsetHelper;

public class QuikWalletKYCDialogFragment extends BottomSheetDialogFragment implements CustomSpinner.SpinnerEventsListener, MessageCallback {
    private WalletsViewModel viewModel;
    private ProgressBSDialogFragment progressDialog;

    private CustomSpinner documentSpinner;
    private EditText documentNumberField;
    private View verifyButton;
    private NavController navController;
    private WalletItem wallet;

    /**
     * Position 0 is a prompt with no code; positions 1 to 4 match documentCodes indices 0 to 3.
     */
    private String documentTypes[] = {
            "Select Document",
            "PAN Card",
            "Adhar Card",
            "Voter Id",
            "Passport"
    };

    /**
     * Parallel to documentTypes, shifted by one to allow for the prompt entry.
     */
    private String documentCodes[] = {
            "pan",
            "aadhaar",
            "voterid",
            "passport"
    };

    private void navigateBack() {
        navController.popBackStack();
    }

    private void onVerifyClicked(@NonNull View view) {
        // Example: position 2 ("Adhar Card") gives documentCodes[1], "aadhaar". This depends on
        // the button being visible only after onClosed saw a position above 0.
        String selectedDocument = documentCodes[documentSpinner.getSelectedItemPosition()-1];
        String documentNumber = documentNumberField.getText().toString();
        // Only emptiness is checked, so a number made of spaces still goes through.
        if (TextUtils.isEmpty(documentNumber)) {
            showMessage("Enter valid document info");
            return;
        }
        // Stores (code, number as typed) with the display label; QWalletKycUpdatedFragment later
        // masks pair.second.
        WalletExpiryState.getInstance().setPair(new Pair<>(selectedDocument, documentNumber), documentTypes[documentSpinner.getSelectedItemPosition()]);
        viewModel.linkWallet(this);
    }

    private void onVerificationResult(Boolean res) {
        // A false result does nothing, so the sheet stays open for another try.
        if (res) {
            navController.navigate(R.id.dst_link_qwallet_activity);
            // The pop is posted 500 ms after starting the link activity rather than done at once.
            new Handler().postDelayed(() -> navigateBack(), 500);
        }
    }

    @Override
    public void onOpened(@Nullable Spinner spinner) {

    }

    @Override
    public void onClosed(@Nullable Spinner spinner) {
        // The selection is read only when the dropdown closes, not on each item change.
        int selectedPosition = documentSpinner.getSelectedItemPosition();
        if (selectedPosition > 0) {
            documentNumberField.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.VISIBLE);
            // The text is cleared on each valid selection so that a number typed for another
            // document type isn't kept.
            documentNumberField.setText("");
            documentNumberField.setHint(documentTypes[selectedPosition]);
        } else {
            // INVISIBLE keeps the space the views take up, so the layout doesn't shift when the
            // prompt is selected.
            documentNumberField.setVisibility(View.INVISIBLE);
            verifyButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMessage(String message) {
        // Null and empty messages are ignored, so callers can pass either without showing an empty
        // toast.
        if (message != null && !TextUtils.isEmpty(message))
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            // Shown in the child fragment manager under the tag "progress"; onCreateView made it
            // non-cancelable.
            progressDialog.show(getChildFragmentManager(), "progress");
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wallet = getArguments().getParcelable("wallet");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_sheet_quikwallet_kyc, container);
        // Scoped to this fragment, so a new view model is made for each instance; the factory gets
        // the application and the database.
        viewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext())))
                .get(WalletsViewModel.class);
        navController = NavHostFragment.findNavController(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, documentTypes);
        documentSpinner = (CustomSpinner) view.findViewById(R.id.spinner_fragment_my_ebills);
        documentSpinner.setSpinnerEventsListener(this);
        documentSpinner.setAdapter(adapter);
        documentNumberField = view.findViewById(R.id.edt_doc_number);
        verifyButton = view.findViewById(R.id.btn_verify);
        progressDialog = new ProgressBSDialogFragment();
        progressDialog.setCancelable(false);
        verifyButton.setOnClickListener(view1 -> onVerifyClicked(view1));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        new KeyboardInsetHelper(getActivity(), view);
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so the observer is removed when the sheet's view is
        // destroyed.
        viewModel.getPrimaryLinked().observe(getViewLifecycleOwner(), res -> onVerificationResult(res));
    }


}
