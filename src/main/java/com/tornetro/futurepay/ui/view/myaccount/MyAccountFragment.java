/*
 * Shows the signed-in customer's profile, linked wallets and investments, and handles email
 * verification, profile editing, wallet delinking and sign-out. onCreateView builds the
 * MyAccountController, both view models, the two list adapters and the LiveData observers.
 * onResume then either fetches the profile through the controller, which reports back through
 * showProfile, or binds it from CustomerPrefs. showProfile stores the fields encrypted in
 * CustomerPrefs and clears the update-check flag, so later resumes read from there. One progress
 * dialog is shared by onResume, showProfile and setBusy, and setBusy only touches it while the
 * attached flag is set.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.FisdomInvestmentAdapter;
import com.tornetro.futurepay.adapter.LinkedWalletAdapter;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.LinkedWalletItem;
import com.tornetro.futurepay.dto.ProfileDetails;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.services.LoadFutureDealsCountAndIntroScreensService;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;
import com.tornetro.futurepay.ui.viewmodel.MyAccountViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;

import prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse;
import customers.getprofile.GetProfileProto.GetProfileResponse;

import java.util.ArrayList;
import java.util.List;

public class MyAccountFragment extends FPLoadingFragment implements LinkedWalletAdapter.WalletActionListener, CardDelinkTask.BbpcLinkListener, MyAccountContract.View2 {

    private View rootView;
    /**
     * Set only when the host activity implements FlagCallback and null otherwise; its one use, in
     * onResume, checks for null.
     */
    private FlagCallback parentHost;

    private ImageView profileImage;
    private TextView emailText;
    private TextView mobileText;
    private TextView dobText;
    private TextView usernameText;
    private TextView pincodeText;
    private TextView memberSinceText;
    private Button signOutButton;
    private Button editProfileButton;
    private Button verifyEmailButton;
    private RecyclerView linkedWalletsList;
    private RecyclerView investmentsList;
    private ImageView verifiedEmailIcon;
    private LinkedWalletAdapter linkedWalletsAdapter;
    /**
     * Created in onCreateView. onResume shows it before a profile fetch, and setBusy(true) shows
     * it; showProfile and setBusy(false) dismiss it.
     */
    private ProgressDialog progressDialog5;
    private String mobileNumber;
    /**
     * Written by onDelink and read later by navigateToWalletDetail, which runs from a posted
     * message.
     */
    private String selectedWalletId;
    private NavController navController;
    private WalletsViewModel walletsViewModel;
    private MyAccountViewModel viewModel;
    /**
     * Set after the first sign-out so that further taps on the button do nothing.
     */
    private boolean signingOut;
    /**
     * Fisdom user id from CustomerPrefs; a value of zero means no BBPC link request is made on
     * resume.
     */
    private long userId;
    private ViewGroup investmentsContainer;
    /**
     * Null until showProfile or bindProfile runs; it is handed to the edit screen as a Parcelable.
     */
    private ProfileDetails profileDetails;
    private MyAccountController controller;
    /**
     * True from onAttach until onDetach; setBusy ignores calls made outside that window.
     */
    boolean attached;

    /**
     * Logs the click with the wallet id, remembers the id and schedules navigation to that
     * wallet's detail screen.
     */
    @Override
    public void onDelink(View view, LinkedWalletItem wallet) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_linked_accounts_view_Initiated_click", new PayloadBuilder().putAttrString("fp_format_wallet_id", wallet.getWalletId()));
        selectedWalletId = wallet.getWalletId();
        postWalletNavigation();
    }

    @Override
    public void onDelinkConfirmed(LinkedWalletItem wallet) {
        showDelinkDialog(wallet);
    }

    @Override
    public void showProfile(GetProfileResponse profile) {
        // Closes the dialog that onResume shows before calling loadProfile.
        if (progressDialog5 != null) {
            progressDialog5.dismiss();
        }
        memberSinceText.setText(profile.getUserCreatedAt());
        usernameText.setText(profile.getFirstName() + " " + profile.getLastName());
        emailText.setText(profile.getEmailId());
        dobText.setText(profile.getDateOfBirth());
        pincodeText.setText(profile.getPincode());
        profileDetails = new ProfileDetails(profile.getFirstName(), profile.getLastName(), profile.getEmailId(), profile.getDateOfBirth(), profile.getPincode(), mobileNumber);
        if (profile.getIsEmailVerified()) {
            verifiedEmailIcon.setVisibility(View.VISIBLE);
            verifyEmailButton.setVisibility(View.GONE);
        } else {
            verifiedEmailIcon.setVisibility(View.GONE);
            verifyEmailButton.setVisibility(View.VISIBLE);
        }
        // Each text field is stored encrypted with CryptoUtils.encryptWithStoredKeys under
        // "customer_details", from bytes in the platform default charset. The verified flag is
        // stored as a plain boolean.
        CustomerPrefs.putString(getContext(), "customer_details", "first_name", CryptoUtils.encryptWithStoredKeys(profile.getFirstName().getBytes(), getContext()));
        CustomerPrefs.putString(getContext(), "customer_details", "last_name", CryptoUtils.encryptWithStoredKeys(profile.getLastName().getBytes(), getContext()));
        CustomerPrefs.putString(getContext(), "customer_details", "date_of_birth", CryptoUtils.encryptWithStoredKeys(profile.getDateOfBirth().getBytes(), getContext()));
        CustomerPrefs.putString(getContext(), "customer_details", "email_id", CryptoUtils.encryptWithStoredKeys(profile.getEmailId().getBytes(), getContext()));
        CustomerPrefs.putString(getContext(), "customer_details", "pincode", CryptoUtils.encryptWithStoredKeys(profile.getPincode().getBytes(), getContext()));
        CustomerPrefs.putBoolean(getContext(), "customer_details", "is_email_verified", profile.getIsEmailVerified());
        // Clearing the flag makes the next onResume bind from these stored values instead of
        // fetching again, as long as a non-blank email is stored.
        CustomerPrefs.setProfileUpdateCheck(getContext(), false);
    }

    @Override
    public void showWallets(FisdomInvestmentResponse response) {
        viewModel.onInvestmentsLoaded(response);
    }

    @Override
    public void showSnackbar(String message) {
        // When the view is gone the message is dropped; otherwise the snackbar is anchored on
        // rootView.
        if (getView() != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
    }

    /**
     * Registered as an observer of the view model's title value. The number stored here is what
     * onLinkedWalletStatus later uses to filter the wallet list.
     */
    public void saveCardNumber(String number) {
        CustomerPrefs.putString(getContext(), "customer_details", "bbpc_card_number", CryptoUtils.encryptWithStoredKeys(number.getBytes(), getContext()));
    }

    @Override
    public void setBusy(boolean busy) {
        // Calls that arrive without a context, or outside the attached window, are ignored.
        if (getContext() == null || !attached) {
            return;
        }
        if (busy) {
            progressDialog5.show();
        } else {
            progressDialog5.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        if (context instanceof FlagCallback) {
            parentHost = (FlagCallback) context;
        }
    }

    /**
     * Stores the new link state and reloads wallets through WalletSync with this fragment as the
     * callback. After that reload it calls updateLoadingState, so closed wallets are removed when
     * the card was delinked.
     */
    @Override
    public void onBBPCLinkedDelinked(boolean linked) {
        CustomerPrefs.setBbpcLinked(getContext(), linked);
        WalletSync.loadAndSaveWallets(this, null, () -> MyAccountFragment.this.updateLoadingState(linked), getContext(), AppDatabase.getInstance(getContext()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        // walletsViewModel is built with the app database and must exist before
        // setWalletsViewModel hands it to the screen's view model below.
        walletsViewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()))).get(WalletsViewModel.class);
        this.rootView = rootView;
        mobileNumber = CustomerPrefs.getMobile(getContext());
        // The fragment acts as both the controller's view and its BBPC link listener, so task
        // results and link changes come back here.
        controller = new MyAccountController(this, CustomerPrefs.getCustomerDetails(getContext()), this);
        navController = NavHostFragment.findNavController(this);
        viewModel = ViewModelProviders.of(this).get(MyAccountViewModel.class);
        profileImage = rootView.findViewById(R.id.iv_profile_image_fragment_my_account);
        emailText = rootView.findViewById(R.id.tv_email_id_fragment_my_account);
        mobileText = rootView.findViewById(R.id.tv_mobile_fragment_my_account);
        dobText = rootView.findViewById(R.id.tv_dob_fragment_my_account);
        usernameText = rootView.findViewById(R.id.tv_username_fragment_my_account);
        pincodeText = rootView.findViewById(R.id.tv_area_pincode_fragment_my_account);
        memberSinceText = rootView.findViewById(R.id.tv_member_since_fragment_my_account);
        signOutButton = rootView.findViewById(R.id.btn_sign_out_fragment_my_account);
        editProfileButton = rootView.findViewById(R.id.btn_edit_profile_fragment_my_account);
        linkedWalletsList = rootView.findViewById(R.id.rv_linked_wallets_fragment_my_account);
        investmentsList = rootView.findViewById(R.id.rv_investments_fragment_my_account);
        verifiedEmailIcon = rootView.findViewById(R.id.iv_verified_email_fragment_my_account);
        verifyEmailButton = rootView.findViewById(R.id.btn_verify_email_fragment_my_account);
        investmentsContainer = rootView.findViewById(R.id.ll_investments_fragment_my_account);
        viewModel.setWalletsViewModel(walletsViewModel);
        progressDialog5 = UiHelper.createProgressDialog(getContext());
        mobileText.setText(mobileNumber);

        linkedWalletsAdapter = new LinkedWalletAdapter(getContext(), new ArrayList<>());
        linkedWalletsList.setAdapter(linkedWalletsAdapter);
        linkedWalletsList.setLayoutManager(new LinearLayoutManager(getContext()));
        userId = CustomerPrefs.getFisdomUserId(getContext());

        FisdomInvestmentAdapter investmentsAdapter = new FisdomInvestmentAdapter(new ArrayList<>(), getContext());
        this.investmentsList.setAdapter(investmentsAdapter);
        investmentsList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        viewModel.getLinkedWallets().observe(getViewLifecycleOwner(), linkedWalletsAdapter::setWallets);
        viewModel.getHasLoyaltyWallet().observe(getViewLifecycleOwner(), MyAccountFragment.this::onLinkedWalletStatus);
        // getTitle feeds two observers: one filters the wallet list by the value, and the other
        // stores it encrypted as the BBPC card number.
        viewModel.getTitle().observe(getViewLifecycleOwner(), linkedWalletsAdapter::filterByNumber);
        viewModel.getTitle().observe(getViewLifecycleOwner(), this::saveCardNumber);
        // investmentsAdapter is a local variable, so only this lambda can update it.
        viewModel.getInvestments().observe(getViewLifecycleOwner(), investments -> showInvestments(investmentsAdapter, investments));

        linkedWalletsAdapter.setListener(this);

        editProfileButton.setOnClickListener(this::onEditProfileClicked);
        signOutButton.setOnClickListener(this::onSignOutClicked);
        verifyEmailButton.setOnClickListener(this::onEditEmailClicked);

        return rootView;
    }

    @Override
    public void onDetach() {
        // Dismisses the dialog while attached is still true; swapping these two lines would make
        // setBusy skip the dismissal.
        setBusy(false);
        attached = false;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() == null) return;
        // With MyAccountActivity as the host, this makes its app bar visible.
        if (parentHost != null) parentHost.setLoading(true);
        if (UiHelper.isNetworkConnected(getContext())) {
            // Stays hidden until bindProfile or showProfile decides whether the email is verified.
            verifiedEmailIcon.setVisibility(View.GONE);
            // The profile is fetched when the update-check flag is set or the stored email is null
            // or blank; for example, "  " trims to length 0. Otherwise it is bound from stored
            // values without a request.
            if (CustomerPrefs.isProfileUpdateCheck(getContext())) {
                if (progressDialog5 != null) progressDialog5.show();
                controller.loadProfile();
            } else if ((CustomerPrefs.getEmailId(getContext()) == null || (CustomerPrefs.getEmailId(getContext()).trim().length() == 0))) {
                if (progressDialog5 != null) progressDialog5.show();
                controller.loadProfile();
            } else {
                bindProfile();
            }
            // Wallets are refreshed on every connected resume, whichever profile branch ran.
            viewModel.refreshWallets(this);
            if(userId != 0)
                controller.linkBbpcCard(String.valueOf(userId));
        } else {
            // Without a network, the offline page is opened from a posted message, so the
            // navigation happens after onResume has returned.
            new Handler().post(this::navigateToOfflinePage);
        }
    }

    /**
     * Order of steps: the walkthrough starts in a fresh task that clears this one, and a service
     * is started. Then the stored customer data, the database tables and the MoEngage user are
     * cleared.
     */
    private void onSignOutClicked(View view) {
        if (signingOut) {
            return;
        }
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sign_out_Initiated_click");
        Intent walkthrough = new Intent(getActivity(), WalkthroughRewampActivity.class);
        walkthrough.putExtra("load_new", true);
        walkthrough.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(walkthrough);
        getContext().startService(new Intent(getContext(), LoadFutureDealsCountAndIntroScreensService.class));
        CustomerPrefs.clearCustomerDetails(getContext());
        controller.clearLocalData(AppDatabase.getInstance(getContext()));
        MoEHelper.getInstance(getContext()).logoutUser();
        signingOut = true;
    }

    /**
     * Fills the screen from CustomerPrefs alone and rebuilds profileDetails from the same values.
     */
    private void bindProfile() {
        String firstName = CustomerPrefs.getFirstName(getContext());
        String lastName = CustomerPrefs.getLastName(getContext());
        String emailId = CustomerPrefs.getEmailId(getContext());
        String dob = CustomerPrefs.getDateOfBirth(getContext());
        String pin = CustomerPrefs.getPincode(getContext());
        memberSinceText.setText(CustomerPrefs.getString(getContext(), "customer_details", "user_created_at"));
        usernameText.setText(firstName + " " + lastName);
        emailText.setText(emailId);
        dobText.setText(dob);
        pincodeText.setText(pin);
        profileDetails = new ProfileDetails(firstName, lastName, emailId, dob, pin, mobileNumber);
        if (CustomerPrefs.isEmailVerified(getContext())) {
            // When called from onResume this runs only while the update-check flag is false, so
            // the verified icon is then shown for a verified email.
            if (!CustomerPrefs.isProfileUpdateCheck(getContext())) {
                verifiedEmailIcon.setVisibility(View.VISIBLE);
            }
            verifyEmailButton.setVisibility(View.GONE);
        } else {
            verifiedEmailIcon.setVisibility(View.GONE);
            verifyEmailButton.setVisibility(View.VISIBLE);
        }
    }

    private void navigateToWalletDetail() {
        Bundle data = new Bundle();
        data.putString("wallet_id", selectedWalletId);
        // For BBPC and Payback wallet ids nothing happens. Any other id opens the transaction
        // detail destination with that id as "wallet_id".
        if (!WalletItem.isBbpcCode(selectedWalletId) && !WalletItem.isPaybackCode(selectedWalletId)) {
            navController.navigate(R.id.dst_open_wallet_transaction_detail, data);
        }
    }

    private void onEditProfileClicked(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_my_account_edit_initiated_click");
        Bundle data = new Bundle();
        data.putParcelable("profile_details", profileDetails);
        navController.navigate(R.id.action_dst_my_account_fragment_to_editMyAccountFragment, data);
    }

    private void delinkWallet(LinkedWalletItem wallet) {
        // Only a BBPC wallet id starts the controller's delink request; any other wallet is left
        // as it is.
        if (WalletItem.isBbpcCode(wallet.getWalletId())) {
            controller.loadCustomerDetails(CustomerPrefs.getMobile(getContext()));
        }
    }

    private void navigateToOfflinePage() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    private void postWalletNavigation() {
        // Navigation is skipped when the fragment has no activity. Otherwise it runs from the main
        // looper after the click handler returns.
        if (getActivity() != null) {
            new Handler(Looper.getMainLooper()).post(this::navigateToWalletDetail);
        }
    }

    /**
     * When a loyalty wallet is present and no card number is stored, the linked wallets are
     * loaded. When one is stored, for example after saveCardNumber ran, the adapter is filtered by
     * it instead. False does nothing, and the Boolean is unboxed, so null would throw.
     */
    private void onLinkedWalletStatus(Boolean hasWallet) {
        if (hasWallet) {
            if(CustomerPrefs.getBbpcCardNumber(getContext()).isEmpty())
                viewModel.loadLinkedWallets(this);
            else {
                linkedWalletsAdapter.filterByNumber(CustomerPrefs.getBbpcCardNumber(getContext()));
            }
        }
    }

    /**
     * Only a delink (false) removes closed wallets; a link changes nothing here.
     */
    private void updateLoadingState(boolean linked) {
        if (!linked) {
            viewModel.removeClosedWallets();
        }
    }

    /**
     * Builds the confirmation dialog from a custom layout, with the wallet name in its message. No
     * only closes the dialog; Yes closes it and then delinks.
     */
    private void showDelinkDialog(LinkedWalletItem wallet) {
        View layout = LayoutInflater.from(MyAccountFragment.this.getContext()).inflate(R.layout.dialog_delink_loyalty, null, false);
        Button no = layout.findViewById(R.id.btn_no_dialog_delink_loyalty);
        Button yes = layout.findViewById(R.id.btn_yes_dialog_delink_loyalty);
        TextView message = layout.findViewById(R.id.tv_msg_dialog_delink_loyalty);
        message.setText(getString(R.string.delink_card_zz, wallet.getWalletName()));
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).create();
        no.setOnClickListener(view -> dismissDialog(dialog, view));
        yes.setOnClickListener(view -> MyAccountFragment.this.confirmDelink(dialog, wallet, view));
        dialog.show();
    }

    private void confirmDelink(AlertDialog dialog, LinkedWalletItem wallet, View view) {
        dialog.dismiss();
        delinkWallet(wallet);
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * An empty list leaves both the container's visibility and the adapter unchanged. A non-empty
     * list shows the container and is passed to the adapter.
     */
    private void showInvestments(FisdomInvestmentAdapter adapter, List list) {
        if(list.size() != 0) {
            investmentsContainer.setVisibility(View.VISIBLE);
            adapter.setInvestments(list);
        }
    }

    /**
     * Wired to the verify-email button in onCreateView. It runs the controller's
     * MyAccountFetchTask with this fragment as the view.
     */
    private void onEditEmailClicked(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_email_verification_initiated_click");
        controller.loadWallets();
    }
}
