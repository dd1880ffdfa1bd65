/*
 * Confirms added KYC details by showing the customer's full name and a masked document number
 * taken from WalletExpiryState, under a heading built from the state's message. The host
 * activity's title is set through FlagCallback on every resume, so the host must implement it.
 * Pressing OK or a host back press finishes the activity, and 500 ms later a local broadcast goes
 * out with event code 3.
 */
package com.tornetro.futurepay.ui.view.linkquikwallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.util.CustomerPrefs;

public class QWalletKycUpdatedFragment extends FPLoadingFragment implements Dismissable {
    private NavController navController;
    private FlagCallback listener;

    /**
     * Example: "ab1234cd" (length 8) becomes "XX" + "1234" + "XX" = "XX1234XX". The result has the
     * same length as the input, with the middle uppercased. Input that is null, empty or shorter
     * than five characters gives "".
     */
    private String maskDocumentNumber(String number) {
        if (number == null || TextUtils.isEmpty(number) || number.length() < 5)
            return "";
        // The length check makes this range valid; at length 5, substring(2, 3) keeps exactly one
        // character.
        number = number.substring(2, number.length()-2);
        return "XX" + number.toUpperCase() + "XX";
    }

    private static void sendLocalEvent() {
        // Sent through the application instance because by the time this runs the activity has
        // been finished.
        Intent intent = new Intent("local_event_triggered");
        intent.putExtra("event_name", 3);
        LocalBroadcastManager.getInstance(FPApplication.getInstance()).sendBroadcast(intent);
    }

    private void onOkClicked(View view) {
        dismiss2();
    }

    @Override
    public void dismiss2() {
        getActivity().finish();
        // The no-argument Handler posts on the current thread's looper. The static callback holds
        // no activity reference, so it still runs after finish.
        new Handler().postDelayed(() -> sendLocalEvent(), 500);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener stays null if the host isn't a FlagCallback, and onResume then calls it without
        // a check.
        if (context instanceof FlagCallback) {
            listener = (FlagCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quikwallet_kyc_updated, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.setTitleText(getString(R.string.kyc_details));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView addedTextView = view.findViewById(R.id.tv_kyc_added);
        TextView kycTextView = view.findViewById(R.id.tv_kyc_details);

        String customerName = CustomerPrefs.getFullName(FPApplication.getInstance());
        // pair.second holds the raw document number that QuikWalletKYCDialogFragment stored in
        // onVerifyClicked.
        Pair<String,String> pair = WalletExpiryState.getInstance().getPair();
        String document = maskDocumentNumber(pair.second);

        addedTextView.setText(getString(R.string.zz_added, WalletExpiryState.getInstance().getMessage()));
        // The name goes on the first line and the masked number on the second.
        kycTextView.setText(customerName + "\n" + document);
        view.findViewById(R.id.btn_ok).setOnClickListener(view2 -> onOkClicked(view2));
    }
}
