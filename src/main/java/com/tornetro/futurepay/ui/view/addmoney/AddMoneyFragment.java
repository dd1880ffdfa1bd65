/*
 * Lets the user choose a wallet and an amount, optionally attach a promo code, and start an
 * add-money request through PaymentPresenter. Wallets come from the WalletsViewModel shared with
 * the host activity: each update is sorted into the spinner and the spinner is moved to the wallet
 * passed in the arguments. The quick-add buttons change the amount field directly, capped at
 * 999999. Add Now checks the amount and the network connection, logs an analytics event, and
 * passes the wallet id, amount and any applied promo to the presenter. navigateToPayment then
 * sends the payment URL, reference numbers and entered amount to the payment destination, along
 * with the back class received in the arguments.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavController;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.WalletSpinnerAdapter;
import androidx.fragment.app.Fragment;
import com.tornetro.futurepay.customes.CustomSpinner;
import com.tornetro.futurepay.listeners.BackActionListener;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.ui.view.havepromocode.HavePromocodeDialogFragment;
import com.tornetro.futurepay.ui.viewmodel.PromoViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class AddMoneyFragment extends Fragment implements View.OnClickListener, AddMoneyFragmentView,
        HavePromocodeDialogFragment.PromoApplyListener, BackActionListener, CustomSpinner.SpinnerEventsListener {
    /**
     * Read from the "wallet_id" argument; the note text, the analytics events, the spinner
     * position and the addMoney call all depend on it.
     */
    String walletId;
    ImageView rupeeIcon;
    private Class backClass;
    private NavController navController;
    private ProgressDialog progressDialog;
    private EditText amountInput;
    private Button btnAddMoneyFromStore;
    private Button btnAddNow;
    private Button btnAdd100, btnAdd500, btnAdd1000;
    private Button btnPromocode;
    private LinearLayout amountLayout, promoResultLayout;
    private WalletsViewModel walletsViewModel;
    private TextView appliedPromoText, pleaseNoteText;
    private View rootView;
    private PaymentPresenter presenter;
    /**
     * Set only by onPromoApplied and cleared when the promo button is pressed again; Add Now reads
     * the promo code and details only while it is true.
     */
    private boolean promoApplied;
    private WalletSpinnerAdapter spinnerAdapter;
    private PromoViewModel promoViewModel;

    /**
     * Maps the four known wallet ids, compared without case, to a wallet name and its list of
     * stores for the note text; any other id leaves the current note text unchanged.
     */
    final void showWalletNote(String walletId) {
        String fullString = null;
        if (walletId.equalsIgnoreCase("01")) {
            fullString = getString(R.string.please_note_add_money_zz, "Grand Market Wallet",
                    "Grand Market, Pantry Plus, TrendLine, MegaStore, Gourmet Corner, and Gadget Point");
        } else if (walletId.equalsIgnoreCase("02")) {
            fullString = getString(R.string.please_note_add_money_zz, "Metro Plaza Wallet", "Metro Plaza");
        } else if (walletId.equalsIgnoreCase("03")) {
            fullString = getString(R.string.please_note_add_money_zz, "Style Outlet Wallet", "Style Outlet");
        } else if (walletId.equalsIgnoreCase("08")) {
            fullString = getString(R.string.please_note_add_money_zz, "Quickstop Wallet", "Quickstop, Green Basket, Hill Grocers and Daily Provisions");
        }

        if (fullString != null) {
            // Bold the leading heading of the note
            SpannableStringBuilder sb = new SpannableStringBuilder(fullString);
            // Bolds a fixed run of the first 12 characters of the formatted string.
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pleaseNoteText.setText(sb);
        }
    }

    /**
     * Called by the host activity when back is pressed on a destination other than the payment
     * screen; the null check skips hiding the keyboard once the fragment is detached.
     */
    @Override
    public void onBackPressedTracked() {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_wallet_add_money_back_click", new PayloadBuilder().
                putAttrString("fp_format_wallet_id", walletId));
        if (getActivity() != null) {
            UiHelper.hideKeyboard(getActivity());
        }
    }

    /**
     * Shared handler for the three quick-add buttons. An empty field counts as 0, so pressing +100
     * on an empty field gives 100. The total is capped: 999500 plus 1000 gives 1000500, which is
     * stored as 999999.
     */
    @Override
    public void onClick(View v) {

        String x = amountInput.getText().toString();
        int inputAmount = x.length() == 0 ? 0 : Integer.parseInt(x);
        String newAmount;

        // At exactly 999999 the buttons add nothing, and the field is only rewritten with the same
        // value.
        if (inputAmount != 999999) {
            switch (v.getId()) {
                case R.id.btn_add_100_fragment_add_money:
                    inputAmount += 100;
                    break;
                case R.id.btn_add_500_fragment_add_money:
                    inputAmount += 500;
                    break;
                case R.id.btn_add_1000_fragment_add_money:
                    inputAmount += 1000;
                    break;
            }

            if (inputAmount >= 999999) {
                inputAmount = 999999;
            }
        }

        newAmount = String.valueOf(inputAmount);

        amountInput.setText(newAmount);
        // Moves the cursor to the end of the new text so that further typing appends to it.
        amountInput.setSelection(newAmount.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promoViewModel = ViewModelProviders.of(this).get(PromoViewModel.class);
        AppDatabase db = AppDatabase.getInstance(getContext());
        ViewModelDbFactory factory = new ViewModelDbFactory(getActivity().getApplication(), db);
        // Uses the activity as scope so this fragment observes the same wallets the activity
        // reloads in onResume, while the promo model above is scoped to this fragment.
        walletsViewModel = ViewModelProviders.of(getActivity(), factory).get(WalletsViewModel.class);

        Bundle b = getArguments();
        if (b != null) {
            walletId = b.getString("wallet_id");
            // Kept only so navigateToPayment can forward it to the payment destination.
            backClass = (Class) b.getSerializable("back_class_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_money, container, false);
        AddMoneyFragment fragment = this;

        // The keyboard is drawn over the layout instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        navController = NavHostFragment.findNavController(this);
        progressDialog = UiHelper.createProgressDialog(getContext());

        MoEngageTracker.trackEvent(getContext(), "fp_wallet_format_selected_click", new PayloadBuilder().putAttrString("fp_format_wallet_id", walletId));
        presenter = new PaymentPresenter(this, CustomerPrefs.getMobile(getContext()), CustomerPrefs.getCustomerToken(getContext()), CustomerPrefs.getCustomerId(getContext()));

        btnAddMoneyFromStore = rootView.findViewById(R.id.btn_add_money_from_store_fragment_add_money);
        btnAddNow = rootView.findViewById(R.id.btn_add_now_fragment_add_money);
        btnAdd100 = rootView.findViewById(R.id.btn_add_100_fragment_add_money);
        btnAdd500 = rootView.findViewById(R.id.btn_add_500_fragment_add_money);
        btnAdd1000 = rootView.findViewById(R.id.btn_add_1000_fragment_add_money);
        btnPromocode = rootView.findViewById(R.id.btn_promocode_fragment_add_money);
        amountInput = rootView.findViewById(R.id.et_add_amount_fragment_add_money);
        pleaseNoteText = rootView.findViewById(R.id.tv_please_note_fragment_add_money);
        rupeeIcon = rootView.findViewById(R.id.iv_rupee_symbol_fragment_add_money);
        amountLayout = rootView.findViewById(R.id.addmoneyll);

        CustomSpinner spinner = rootView.findViewById(R.id.spinner_fragment_add_money);
        spinner.setSpinnerEventsListener(this);
        promoResultLayout = rootView.findViewById(R.id.ll_promocode_result_fragment_add_money);
        appliedPromoText = rootView.findViewById(R.id.tv_applied_promocode_fragment_add_money);

        spinnerAdapter = new WalletSpinnerAdapter(getContext(), new ArrayList<>());

        spinner.setAdapter(spinnerAdapter);

        // Tied to the view lifecycle so updates stop when the view is destroyed; null lists are
        // ignored and the rest are sorted in place by their own ordering before the adapter is
        // given a copy.
        walletsViewModel.getWallets().observe(getViewLifecycleOwner(), wallets -> {
            if (wallets == null) return;

            Collections.sort(wallets);
            ArrayList items = new ArrayList<>(wallets);

            spinnerAdapter.setWallets(items);
            // Reselects the wallet from the arguments on every update, so a refreshed list keeps
            // that wallet chosen.
            spinner.setSelection(walletsViewModel.getWalletPosition(walletId));
        });

        btnAdd100.setOnClickListener(this);
        btnAdd500.setOnClickListener(this);
        btnAdd1000.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        // Builds a fresh information dialog on each click; its close button logs the close and
        // dismisses it.
        btnAddMoneyFromStore.setOnClickListener(v -> {

            View dView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_add_money_from_store, null, false);
            Button closeDialog = dView.findViewById(R.id.btn_close_dialog_add_money_from_store);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            builder.setView(dView);

            AlertDialog dialog = builder.create();

            closeDialog.setOnClickListener(v2 -> {
                MoEngageTracker.trackEvent(fragment.getContext(), "fp_wallet_learn_add_money_store_closed_click");
                dialog.dismiss();
            });

            dialog.show();
            MoEngageTracker.trackEvent(fragment.getContext(), "fp_wallet_learn_add_money_store_initiated_click");
        });

        btnPromocode.setOnClickListener(v -> {
            // The button toggles: with a promo applied it removes it by hiding the result and
            // restoring the label, otherwise it opens the promo dialog, whose result arrives
            // through onPromoApplied.
            if (promoApplied) {
                promoResultLayout.setVisibility(View.INVISIBLE);
                btnPromocode.setText(R.string.have_promo);
                promoApplied = false;
            } else {
                HavePromocodeDialogFragment promocodeDialog = HavePromocodeDialogFragment.newInstance(CustomerPrefs.getMobile(fragment.getContext()), 1);
                promocodeDialog.show(fragment.getChildFragmentManager(), "have_promocode");
                MoEngageTracker.trackEvent(fragment.getContext(), "fp_wallet_havepromocode_initiated_click", new PayloadBuilder().
                        putAttrString("fp_format_wallet_id", walletId));
            }
        });

        btnAddNow.setOnClickListener(v -> {

            float amount;
            String amountStr = amountInput.getText().toString().trim();

            // A value that cannot be parsed shows a toast and stops before the keyboard is hidden
            // or anything else runs.
            try {
                amount = amountStr.length() != 0 ? Float.parseFloat(amountStr) : 0;
            } catch (Exception e) {
                Toast.makeText(fragment.getContext(), R.string.enter_valid_amount, Toast.LENGTH_SHORT).show();
                return;
            }

            UiHelper.hideKeyboard(fragment.getActivity());

            // Only amounts strictly above 10 pass. For example, "0" gives the invalid-amount
            // message, "10" gives the greater-than-ten message, and "NaN" also gives the
            // greater-than-ten message, because it is neither above 10 nor equal to 0.
            if (amountStr.length() == 0 || !(amount > 10)) {
                if (amount == 0) {
                    fragment.showMessage(fragment.getString(R.string.enter_valid_amount));
                } else {
                    fragment.showMessage(fragment.getString(R.string.please_enter_amount_greater_than_ten));
                }
            } else if (!UiHelper.isNetworkConnected(fragment.getContext())) {
                fragment.showMessage(fragment.getString(R.string.please_turn_on_net));
            } else {

                // Both stay empty when no promo is applied; otherwise the code is the displayed
                // text and the details are the tag stored by onPromoApplied.
                String promoCode = "";
                String promoDetails = "";
                if (fragment.promoApplied) {
                    promoCode = fragment.appliedPromoText.getText().toString();
                }

                if (fragment.promoApplied) {
                    promoDetails = fragment.appliedPromoText.getTag().toString();
                }

                // Same id-to-name mapping as the note; an unknown id is sent to analytics with an
                // empty name.
                String walletName = "";

                if (fragment.walletId.equalsIgnoreCase("01")) {
                    walletName = "Grand Market Wallet";
                } else if (fragment.walletId.equalsIgnoreCase("02")) {
                    walletName = "Metro Plaza Wallet";
                } else if (fragment.walletId.equalsIgnoreCase("03")) {
                    walletName = "Style Outlet Wallet";
                } else if (fragment.walletId.equalsIgnoreCase("08")) {
                    walletName = "Quickstop Wallet";
                }

                Calendar calendar = Calendar.getInstance();
                // The English locale keeps the dd/MM/yyyy date in ASCII digits whatever the device
                // locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String dateOfTransaction = sdf.format(calendar.getTime());

                PayloadBuilder payload = new PayloadBuilder().putAttrString("fp_format_wallet_name", walletName)
                        .putAttrString("fp_top_up_amount", String.valueOf(amount))
                        .putAttrString("fp_date_of_transaction", dateOfTransaction)
                        .putAttrString("fp_promo_code", promoCode);
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_wallet_add_money_initiated_click", payload);

                // The amount was parsed as a float, so a value such as "150.5" is passed with its
                // fraction.
                fragment.presenter.addMoney(fragment.walletId, amount, promoCode, promoDetails);
            }
        });

        amountInput.addTextChangedListener(new AmountTextWatcher(this));

        return rootView;
    }

    /**
     * Tints the overlay view while the wallet dropdown is open; onClosed clears it.
     */
    @Override
    public void onOpened(Spinner spinner) {
        rootView.findViewById(R.id.transparent_view_fragment_add_money)
                .setBackgroundColor(getResources().getColor(R.color.transparent_background_black));
    }

    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The amount forwarded is the raw text in the field at the time of navigation, not the float
     * sent to addMoney, and the back class from the arguments is passed through unchanged.
     */
    @Override
    public void navigateToPayment(String url, String refNo, String rechargeId) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("txnRefNo", refNo);
        b.putString("wallet_id", walletId);
        b.putString("amount", amountInput.getText().toString());
        b.putSerializable("back_class_name", backClass);
        b.putString("recharge_id", rechargeId);

        navController.navigate(R.id.dst_add_Money_Payment, b);
    }

    @Override
    public void onClosed(Spinner spinner) {
        // A color value of 0 is fully transparent, which removes the tint.
        rootView.findViewById(R.id.transparent_view_fragment_add_money).setBackgroundColor(0);
    }

    /**
     * Callback from the promo dialog: the code is shown as the text and the details are kept in
     * the view's tag, where Add Now reads them back.
     */
    @Override
    public void onPromoApplied(String couponCode, String couponDetails) {
        btnPromocode.setText(R.string.remove);
        promoApplied = true;
        promoResultLayout.setVisibility(View.VISIBLE);
        appliedPromoText.setText(couponCode);
        appliedPromoText.setTag(couponDetails);
    }
}
