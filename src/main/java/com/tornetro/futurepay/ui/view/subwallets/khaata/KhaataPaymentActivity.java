/*
 * Payment screen for a khaata. onCreate binds a custom toolbar (title, back icon shown, account
 * and notification icons hidden) and the pay options. It then reads the status, token, mandate
 * flags and total due from the intent extras. Payment-flow results (request 998) end in
 * closeScreen. closeScreen dismisses any progress dialog, posts a start of SubWalletsActivity
 * flagged to reload a single wallet coming from khaata, and finishes this screen. The title shown
 * stays "Payment" whatever showHeader or setTitle receives.
 */
package com.tornetro.futurepay.ui.view.subwallets.khaata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.listeners.BackActionListener;
import com.tornetro.futurepay.interfaces.ListCallbacks;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;

public class KhaataPaymentActivity extends BaseFPActivity implements ListCallbacks, BackActionListener, KhaataView {

    private RadioButton totalDueRadio, enterAmountRadio;
    private TextView totalDueView;
    private EditText amountInput;
    private Button payNowButton, autoPayButton;
    private TextView titleView;
    private ImageView logoView, backView, notificationView, myAccountView;
    private AppBarLayout appBar;
    private double balance;
    private boolean mandateStatus, khaataIsMandate;
    private String status, token;
    /**
     * May stay null, so every use checks it before dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the "total_due_amt" extra; remains 0.0 when the intent has no extras.
     */
    private double totalDue = 0.0;

    @Override
    public void showMessage(String message) {
        // Any pending progress dialog is dismissed so the message is not hidden behind it; the
        // snackbar is anchored on the pay button.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Snackbar.make(payNowButton, message, Snackbar.LENGTH_LONG).show();
    }

    private void initViews() {
    }

    @Override
    public void showHeader(boolean show) {
        // The flag is not read: when an action bar exists, it is always hidden and the custom app
        // bar is shown with the Payment title.
        if (getSupportActionBar() != null) {
            titleView.setText("Payment");
            titleView.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
            appBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLogoVisible(boolean isVisible) {
        if (isVisible) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden logo also gives up its layout space.
            logoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onBackPressedTracked() {
        finish();
    }

    @Override
    public void setAutoPayEnabled(boolean enabled) {
    }

    @Override
    public void setProcessing(boolean processing) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 998: result of the payment flow; every outcome returns to the wallets
        if (requestCode == 998) {
            // OK and CANCELED results close the screen, and so does a result without data; a
            // result with data and any other code leaves the screen open.
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    String status = data.getStringExtra("status");
                    closeScreen();
                } else if (resultCode == RESULT_CANCELED) {
                    closeScreen();
                }
            } else {
                closeScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khaata_payment);
        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        titleView = findViewById(R.id.tv_title_toolbar);
        logoView = findViewById(R.id.iv_logo_actionbar_text_icons);
        backView = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        myAccountView = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationView = findViewById(R.id.iv_notification_actionbar_text_icons);
        appBar = findViewById(R.id.appbar_activity);
        // The toolbar becomes the support action bar, which showHeader later hides in favour of
        // the custom app bar.
        setSupportActionBar(toolbar);
        titleView.setText("Payment");
        backView.setVisibility(View.VISIBLE);
        myAccountView.setVisibility(View.GONE);
        notificationView.setVisibility(View.GONE);
        totalDueRadio = findViewById(R.id.total_due_rb);
        enterAmountRadio = findViewById(R.id.enter_amt_rb);
        totalDueView = findViewById(R.id.total_due_amt_rb);
        amountInput = findViewById(R.id.enter_amt_et);
        payNowButton = findViewById(R.id.pay_now);
        autoPayButton = findViewById(R.id.set_auto_pay);
        // When extras are absent the fields keep their defaults: null strings, false flags and a
        // total due of 0.0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            status = getIntent().getStringExtra("status");
            // Bundle.getBoolean and getDouble return false and 0.0 for missing keys, so partial
            // extras do not throw.
            mandateStatus = getIntent().getExtras().getBoolean("mandateStatus");
            token = getIntent().getStringExtra("token");
            totalDue = getIntent().getExtras().getDouble("total_due_amt");
            khaataIsMandate = getIntent().getExtras().getBoolean("khaata_is_mandate");
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar home item acts as the back button; every item returns true, marking the
            // selection handled.
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void setTitle(String title) {
        // titleView is null until onCreate binds it; the given title is ignored and "Payment" is
        // always shown.
        if (titleView != null) {
            titleView.setText("Payment");
        }
    }

    @Override
    public void closeScreen() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final Context context = this;
        // The post defers startActivity to a later main-thread message, so finish() below is
        // already requested when the wallets screen starts.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent i = new Intent(context, SubWalletsActivity.class);
            i.putExtra("load_new", true);
            i.putExtra("load_single_wallet", true);
            i.putExtra("from_khaata", true);
            startActivity(i);
        });
        finish();
    }

}
