package ai.welraro.android.sdk;

import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.signup.UserAuthenticationActivity;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for SDK screens. Subclasses can require a verified user and can bail out of onCreate when
 * the SDK or sign-up is missing.
 */
@Keep
@SuppressWarnings({"unused"})
public class SdkBaseActivity extends AppCompatActivity {

    // Request codes and result codes are separate namespaces, so sharing the value 1 with
    // RESULT_IGNORE does not clash.
    protected static final int REQUEST_CODE_VERIFY_USER = 1;
    public static final int RESULT_IGNORE = 1;

    static {
        // Runs once when the class loads, and only below Lollipop.
        if (!AndroidUtils.isLollipopOrHigher()) {
            androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    // onStart runs again each time the activity returns to the foreground. This flag keeps the
    // verification screen from opening more than once per instance.
    private boolean verificationScreenNotShown = true;

    private boolean canUserAccessScreen() {
        // Verification is opt-in. Unless a subclass overrides shouldUserBeVerified, every user can
        // access the screen.
        if (shouldUserBeVerified()) {
            return WelraroUtils.isUserVerified();
        }
        return true;
    }

    private void launchVerifyScreen(int launchInboxFlag) {
        UserAuthenticationActivity.start(this, getVerificationScreenMessage(), launchInboxFlag);
    }

    protected String getVerificationScreenMessage() {
        return getString(R.string.welraro_verification_screen_default_message);
    }

    /**
     * Checks whether the user has signed up. User is considered signed up
     * if a user id is stored and the cached user is not null.
     *
     * @return true if the user has already signed up, false otherwise.
     */
    protected boolean isUserSignedUp() {
        // Both a stored user id and a cached user are needed. getUserId must not return null,
        // since isEmpty is called on it.
        return !PrefUtils.getUserId(this).isEmpty() && WelraroCache.INSTANCE.getUser() != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AnalyticsManager.enableCleverTapForSdk();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!canUserAccessScreen() && verificationScreenNotShown) {
            launchVerifyScreen(REQUEST_CODE_VERIFY_USER);
            verificationScreenNotShown = false;
        }
    }

    /**
     * Finishes the activity if the SDK is not initialized or the user has not signed up.
     *
     * @return True if the activity was finished and onCreate should return.
     */
    protected boolean shouldReturnFromOnCreate() {

        // The activity is finished here, but the caller must still return from onCreate when this
        // returns true.
        if (!WelraroLib.isInitialized() || !isUserSignedUp()) {
            finish();
            return true;
        }
        return false;
    }

    protected boolean shouldUserBeVerified() {
        return false;
    }
}
