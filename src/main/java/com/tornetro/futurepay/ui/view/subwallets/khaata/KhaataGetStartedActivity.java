/*
 * Shows the khaata get-started image and chooses a path from the intent's status. An attempted
 * status goes straight to onDataLoaded. An eligible status wires the button to
 * GetStartedClickListener. Any other status, including a null one when the extras are missing,
 * goes to resolveKhaataState. A presenter built with the customer token and a database-backed
 * WalletsViewModel are used when the onboarding result (request 999) returns, to record the
 * account status and reload wallets. A 997 result is passed on to the caller as a refresh request,
 * and the screen finishes after any returned result.
 */
package com.tornetro.futurepay.ui.view.subwallets.khaata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.KhaataItem;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;

import com.bumptech.glide.Glide;

public class KhaataGetStartedActivity extends AppCompatActivity implements MessageCallback, KhaataView {

    /**
     * status and token stay null and mandate stays false unless the intent carries both "status"
     * and "token".
     */
    private String status, token;
    private boolean mandate;
    KhaataPresenter presenter;
    private WalletsViewModel walletsViewModel;
    private ImageView getStartedImage;
    private Button getStartedButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khaata_get_started);
        getStartedButton = findViewById(R.id.btn_get_started_khaata);
        getStartedImage = findViewById(R.id.khaata_get_started_image);
        // The static_content string resource is formatted with the image file name, and Glide
        // loads the result into the header image.
        Glide.with(this).load(getString(R.string.static_content,"khaata_get_started.png")).into(getStartedImage);
        presenter = new KhaataPresenter(this, CustomerPrefs.getCustomerToken(this));
        walletsViewModel = ViewModelProviders
                .of(this, new ViewModelDbFactory(getApplication(), AppDatabase.getInstance(this)))
                .get(WalletsViewModel.class);
        // Both keys must be present; with only one of them, none of the three fields is read.
        if (getIntent().hasExtra("status") && getIntent().hasExtra("token")) {
            status = getIntent().getStringExtra("status");
            token = getIntent().getStringExtra("token");
            mandate = getIntent().getBooleanExtra("mandate", false);
        }

        // equalsIgnoreCase is called on the constant, so a null status fails both checks and falls
        // through to resolveKhaataState.
        if (KhaataItem.statusAttempted.equalsIgnoreCase(status)) {
            onDataLoaded();
        } else if (KhaataItem.statusEligible.equalsIgnoreCase(status)) {
            // Only this branch attaches a click listener; in the other two the button has none.
            getStartedButton.setOnClickListener(new GetStartedClickListener(this));
        } else {
            resolveKhaataState();
        }

    }


    /**
     * Maps the mandate flag to a detail type: true gives typeMandatory, false gives
     * typeNonMandatory.
     */
    private void resolveKhaataState() {
        String khaataDetailType;
        if (mandate) {
            khaataDetailType = KhaataItem.typeMandatory;
        } else {
            khaataDetailType = KhaataItem.typeNonMandatory;
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void setBusy(boolean loading) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999: result of the khaata onboarding flow
        if (requestCode == 999) {
            // Without data nothing is recorded, but the unconditional finish at the end still
            // closes the screen.
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    String status = data.getStringExtra("status");
                    String lan = data.getStringExtra("LAN");
                    String cif = data.getStringExtra("CIF");
                    // KYC pending, mandate completed and mandate created all count as progress:
                    // the account is marked pending with the returned CIF and LAN, and wallets
                    // reload with no filters.
                    if(status.equals(KhaataItem.statusKycPending) || status.equals(KhaataItem.statusMandateCompleted)
                        || status.equals(KhaataItem.statusMandateCreated)){
                        presenter.updateAccountStatus(KhaataItem.statusPending, cif, lan);
                        walletsViewModel.loadWallets(null, null, null);
                    } else {
                        // Any other returned status marks the khaata failed, passing the returned
                        // status along as the reason.
                        presenter.updateStatus(KhaataItem.statusFailed, status);
                        walletsViewModel.loadWallets(null, null, null);
                        finish();
                    }
                } else {
                    if (resultCode == RESULT_CANCELED){
                        String status = data.getStringExtra("status");
                        // A forced exit is not recorded; any other cancel status is stored as
                        // failed before the wallets reload.
                        if(!status.equals(KhaataItem.statusForcedExit)){
                            presenter.updateStatus(KhaataItem.statusFailed, status);
                            walletsViewModel.loadWallets(null, null, null);
                            finish();
                        }
                    }
                }
            }
        }
        // 997: the khaata card has to be refreshed by the caller
        if(requestCode == 997){
            // Only an OK result with data sets result code 997 and the "refresh_khaata_card" URI
            // for the caller to check.
            if (data != null && resultCode == RESULT_OK){
                Intent resultIntent = new Intent();
                resultIntent.setData(Uri.parse("refresh_khaata_card"));
                setResult(997, resultIntent);
            }
        }
       // Runs for every request code, so this screen closes after any returned activity, even
       // where a branch above has already called finish.
       finish();
    }
}
