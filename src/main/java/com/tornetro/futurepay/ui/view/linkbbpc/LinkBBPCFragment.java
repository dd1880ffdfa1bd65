/*
 * Takes a card number of fourteen characters and passes it to LinkBBPCPresenter, which starts a
 * CardDelinkTask. When the task reports back through onBBPCLinkedDelinked, the fragment navigates
 * to the OTP verification screen with the card number and wallet id. The fragment is both the
 * presenter's LinkView, showing a progress dialog and Snackbar messages, and the task's listener.
 * A local broadcast receiver registered in onCreateView hides or shows a disclaimer text and is
 * unregistered in onDestroyView. The host activity's back handling reaches the fragment through
 * dismiss2.
 */
package com.tornetro.futurepay.ui.view.linkbbpc;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.broadcasts.KeyBoardBM;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class LinkBBPCFragment extends Fragment implements CardDelinkTask.BbpcLinkListener, Dismissable, BBPCLinkContract.LinkView {

    private EditText cardNumberField;
    private ImageView linkIcon, bbpcLogo;
    private ProgressDialog progressDialog;
    private LinkBBPCPresenter presenter;
    private NavController navController;
    private String walletId;
    private BroadcastReceiver keyboardFlipReceiver;

    /**
     * The event is tracked and the request started only if onCreateView found a nav controller.
     * The number is trimmed, as in the length check that enables the button.
     */
    private void onLinkClicked(View view) {
        String cardNo = cardNumberField.getText().toString().trim();
        if (navController != null) {
            MoEngageTracker.trackEvent(getContext(), "fp_bigbazaar_profit_club_details_entered_click");
            presenter.linkCard(cardNo);
        }
    }

    /**
     * GONE removes the view from layout, so the views below it move up while the flag is true.
     */
    private static void setViewHidden(TextView textView, boolean hide) {
        textView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // walletId stays null when there are no arguments or no "wallet_id" key, and it is
            // then passed as null to the OTP screen.
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets soft input mode on the host activity's window, so it applies to the whole activity
        // and stays in effect after this fragment leaves.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_link_bbpc, container, false);
        navController = NavHostFragment.findNavController(this);
        progressDialog = UiHelper.createProgressDialog(getContext());
        linkIcon = view.findViewById(R.id.iv_link_fragment_link_bbpc);
        cardNumberField = view.findViewById(R.id.et_card_no_fragment_link_bbpc);
        bbpcLogo = view.findViewById(R.id.iv_bbpc_logo_fragment_link_bbpc);
        TextView bbpcInAppDisclaimer = view.findViewById(R.id.tv_link_bbpc_subtext);
        // This fragment is passed twice: once as the view that gets progress and messages, and
        // once as the listener for the task's completion.
        presenter = new LinkBBPCPresenter(CustomerPrefs.getCustomerDetails(getContext()), this, this);
        linkIcon.setOnClickListener(view2 -> onLinkClicked(view2));
        // Glide is bound to the activity, and the placeholder shows while the logo loads.
        Glide
                .with(getActivity())
                .load(getString(R.string.wallet_logo_zz, "04"))
                .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                .into(bbpcLogo);

        // Each "keyboard_hide_show" broadcast gives a hide flag, which is mapped straight onto the
        // disclaimer's visibility.
        keyboardFlipReceiver = new KeyBoardBM(hide -> setViewHidden(bbpcInAppDisclaimer, hide));
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        // Paired with the unregister in onDestroyView; the receiver lives only as long as the
        // view.
        manager.registerReceiver(keyboardFlipReceiver, new IntentFilter("keyboard_hide_show"));

        // Enable the link button only once fourteen characters are entered
        linkIcon.setEnabled(false);

        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the trimmed text, so leading and trailing spaces don't count, but inner
                // spaces do. For example, "12345678901234" (14) enables the button, and typing a
                // fifteenth character disables it again.
                if (s.toString().trim().length() == 14) {
                    linkIcon.setEnabled(true);
                } else {
                    linkIcon.setEnabled(false);
                }
            }
        });
        return view;
    }

    @Override
    public void showProgress(boolean progress) {
        // Called through the presenter's MessageCallback.setBusy while the task runs.
        if (progress) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        // The task can finish after the view is destroyed; the message is then dropped and no
        // Snackbar is shown.
        View root = getView();
        if (root == null) {
            return;
        }
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void dismiss2() {
        // Uses the application instance for tracking, since getActivity() may already be null
        // here.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_bigbazaar_profit_club_link_back_click");
        if (getActivity() != null) {
            UiHelper.hideKeyboard(getActivity());
        }
    }

    /**
     * The result flag is not read; the same navigation happens in both cases. The card number is
     * read again from the field without trimming.
     */
    @Override
    public void onBBPCLinkedDelinked(boolean result) {
        Bundle bundle = new Bundle();
        bundle.putString("bbpc_card_no", cardNumberField.getText().toString());
        bundle.putString("wallet_id", walletId);
        navController.navigate(R.id.dst_verify_bbpc_otp_fragment, bundle);
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after unregistering keeps a second onDestroyView from unregistering
        // twice.
        if (keyboardFlipReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardFlipReceiver);
            keyboardFlipReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the keyboard again if the fragment is detached without going through dismiss2.
        if (getActivity() != null)
            UiHelper.hideKeyboard(getActivity());
    }
}
