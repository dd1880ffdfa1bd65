/*
 * Verifies the user's phone number through a VerifyUserService obtained from WelraroLib. It
 * finishes with RESULT_OK, or with an error toast and no result set. Callers start it for a result
 * with a description and an optional VerifyNumberPayload. onCreate reads the description and
 * immediately calls verifyUser, which shows progress and hands a VerifyCallback bound to this
 * activity to the service. signUp routes sign-up through PushTokenManager with a
 * SignUpResultCallback that is also bound to this activity.
 */
package ai.welraro.android.sdk.signup;

import ai.welraro.android.sdk.PushTokenManager;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.SignUpData;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.hsl.VerifyNumberPayload;
import ai.welraro.android.sdk.internal.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

public class UserAuthenticationActivity extends SdkBaseActivity {
    private static final String INTENT_EXTRA_DESCRIPTION = "intent_extra_desc";
    private static final String INTENT_EXTRA_VERIFICATION_PAYLOAD = "intent_extra_verification_payload";
    private String description;

    private ProgressBar progressBar;

    /**
     * Passes a null payload, so no payload extra is stored and finishWithResult returns an empty
     * intent.
     */
    public static void start(Activity context, String description, int requestCode) {
        startWithPayload(context, description, null, requestCode);
    }

    /**
     * The payload extra is written only when it is non-null. finishWithResult relies on hasExtra
     * to detect that case.
     */
    public static void startWithPayload(Activity activity, String description, VerifyNumberPayload verificationPayload, int requestCode) {
        Intent intent = new Intent(activity, UserAuthenticationActivity.class);
        intent.putExtra(INTENT_EXTRA_DESCRIPTION, description);
        if (verificationPayload != null) {
            intent.putExtra(INTENT_EXTRA_VERIFICATION_PAYLOAD, verificationPayload);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.welraro_activity_user_authentication);

        progressBar = findViewById(IdRes.pb_loader);

        setSupportActionBar((Toolbar) findViewById(IdRes.toolbar));
        getSupportActionBar().setTitle(WelraroResources.welraro_verify_phone_number);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        description = intent.getStringExtra(INTENT_EXTRA_DESCRIPTION);

        // Verification starts on every onCreate, so a recreated activity starts it again.
        verifyUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void verifyUser() {
        setProgressVisibility(ProgressBar.VISIBLE);
        VerifyUserService service = WelraroLib.getVerifyGuestUserService();
        // Without a registered service, verification cannot proceed, and the screen closes with
        // the module error message.
        if (service != null) {
            service.verifyUser(this, new VerifyCallback(this), description);
        } else {
            finishWithError(getResources().getString(WelraroResources.welraro_auth_module_error));
        }
    }

    public void finishWithResult() {
        Intent intent = new Intent();

        // The payload's two messages are joined with StringUtils.concateWithOneSpace. The result
        // is returned under "intent_extra_key_message_to_send_on_resume".
        if(getIntent().hasExtra(INTENT_EXTRA_VERIFICATION_PAYLOAD)) {
            VerifyNumberPayload payload = getIntent().getParcelableExtra(INTENT_EXTRA_VERIFICATION_PAYLOAD);
            String messageToSend = StringUtils.concateWithOneSpace(payload.getMessage(),payload.getGogoMessage());
            intent.putExtra("intent_extra_key_message_to_send_on_resume", messageToSend);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void signUp(SignUpData signUpData) {
        SignUpResultCallback signUpResultCallback = new SignUpResultCallback(this);
        // The data is copied through a new Builder before it is sent to PushTokenManager.
        PushTokenManager.signUp(new SignUpData.Builder(signUpData).build(), signUpResultCallback);
    }

    /**
     * No setResult call is made here, so the caller receives the default RESULT_CANCELED.
     */
    public void finishWithError(String message) {
        setProgressVisibility(ProgressBar.GONE);
        showToast(message);
        finish();
    }

    public void showToast(String message) {
        // Null or empty messages produce no toast, so finishWithError can close the screen
        // silently.
        if (StringUtils2.notNullNonEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
