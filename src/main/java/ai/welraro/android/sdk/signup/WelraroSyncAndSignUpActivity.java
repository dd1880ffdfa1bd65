/*
 * Shows a sign-up progress view while making sure the initial data sync has run, then signs the
 * user up through WelraroLib. Callers launch it with start or startWithDetails, which pack the
 * SignUpData and three optional strings into extras. onCreate unpacks these and calls
 * performSyncOrSignUp. If the stored sync flag is unset, sync starts with a SyncCallback holding
 * this activity; otherwise signUpUser runs directly. showInitFailedDialog shows a non-cancelable
 * dialog whose positive button ends the activity.
 */
package ai.welraro.android.sdk.signup;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.SignUpData;
import ai.welraro.android.sdk.common.NetworkChecker;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.widget.EmojiDialog;
import ai.welraro.android.sdk.widget.WelraroSignupProgessView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public final class WelraroSyncAndSignUpActivity extends AppCompatActivity implements EmojiDialog.ButtonClickListener {
    private SignUpData signUpData;
    String businessViaName;
    String source;
    String automatedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.welraro_activity_sync_and_signup);
        setSupportActionBar((Toolbar) findViewById(IdRes.toolbar));
        ((WelraroSignupProgessView) findViewById(IdRes.pv_sign_up)).show();
        // startWithDetails always writes all four keys, null values included, so reading them here
        // needs no presence checks.
        Bundle bundle = getIntent().getExtras();
        signUpData = bundle.getParcelable("intent_extra_key_sign_up_data");
        businessViaName = bundle.getString("intent_extra_key_business_via_name");
        source = bundle.getString("intent_extra_source");
        automatedMessage = bundle.getString("intent_extra_key_automated_message");
        performSyncOrSignUp();
    }

    @Override
    public void onPositiveButtonClicked() {
        // Pressing "got it" on the failure dialog closes the screen, ending the flow.
        finish();
    }

    /**
     * The failure dialog is built with an empty neutral label, and nothing happens on this button.
     */
    @Override
    public void onNeutralButtonClicked() {

    }

    public static void start(Context context, SignUpData signUpData) {
        // The business name, automated message and source are all passed as null.
        startWithDetails(context, signUpData, null, null, null);
    }

    public static void startWithDetails(Context context, SignUpData signUpData,
                                        String businessViaName, String automatedMessage, String source) {
        Intent intent = new Intent(context, WelraroSyncAndSignUpActivity.class);
        intent.putExtra("intent_extra_key_business_via_name", businessViaName);
        intent.putExtra("intent_extra_source", source);
        intent.putExtra("intent_extra_key_sign_up_data", signUpData);
        intent.putExtra("intent_extra_key_automated_message", automatedMessage);
        context.startActivity(intent);
    }

    private void performSyncOrSignUp() {
        // A stored preference decides whether the initial sync still has to run before sign-up.
        if (!PrefUtils.isInitialDataSyncDone(this)) {
            WelraroLib.performInitialDataSync(new SyncCallback(this));
        } else {
            signUpUser();
        }
    }

    final void showInitFailedDialog() {

        // No dialog is shown once AndroidUtils.isFinishing reports that this activity is going
        // away.
        if (AndroidUtils.isFinishing(this)) {
            return;
        }

        String errorMessage;
        // A missing network connection gets its own message; any other failure gets the generic
        // init error.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            errorMessage = getString(WelraroResources.welraro_init_network_error);
        } else {
            errorMessage = getString(WelraroResources.welraro_init_error);
        }

        // The code point is above U+FFFF, so Character.toChars returns a surrogate pair that
        // becomes a two-char String.
        EmojiDialog emojiDialog = EmojiDialog.getInstance(
                new String(Character.toChars(0x1f615)),
                getString(WelraroResources.welraro_signup_error),
                errorMessage,
                "",
                getString(WelraroResources.got_it));

        // Because back and outside taps cannot dismiss the dialog, the positive button is the only
        // way out, and it finishes the activity.
        emojiDialog.setCancelable(false);
        emojiDialog.show(getSupportFragmentManager(), "init_failed");
    }

    final void signUpUser() {
        // SignUpCallback receives this activity, so sign-up results can reach the screen.
        SignUpCallback signUpCallback = new SignUpCallback(this);
        WelraroLib.signUp(signUpData, signUpCallback);
    }
}
