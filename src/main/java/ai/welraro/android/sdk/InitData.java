/*
 * Carries the settings the SDK is started with: the host Application, base URL, debug flag,
 * notification sound and an optional user verification service. A host creates the nested Builder
 * with the Application, chains setters, then calls build, which hands the builder to the
 * constructor to copy every field into final fields of the new object.
 */
package ai.welraro.android.sdk;

import ai.welraro.android.sdk.signup.VerifyUserService;

import android.app.Application;

import androidx.annotation.Keep;

@Keep
public class InitData {
    private final Application application;
    private final String baseUrl;
    private final boolean isDebugEnabled;
    private final int notificationSound;
    private final VerifyUserService verifyUserService;

    /**
     * Package-private, so outside this package instances come only from Builder.build; values are
     * copied at that moment, so later builder changes do not reach this object.
     */
    InitData(Builder builder) {
        this.application = builder.application;
        this.baseUrl = builder.baseUrl;
        this.isDebugEnabled = builder.isDebugEnabled;
        this.notificationSound = builder.notificationSound;
        this.verifyUserService = builder.verifyUserService;
    }

    public Application getApplication() {
        return application;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getNotificationSound() {
        return notificationSound;
    }

    public VerifyUserService getVerifyUserService() {
        return verifyUserService;
    }

    public boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    @Keep
    public static final class Builder {
        Application application;
        String baseUrl;
        boolean isDebugEnabled;
        int notificationSound;
        VerifyUserService verifyUserService;

        /**
         * Only the Application is set up front; baseUrl and verifyUserService stay null and
         * notificationSound stays 0 unless their setters run.
         */
        public Builder(Application application) {
            this.application = application;
            isDebugEnabled = false;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public InitData build() {
            return new InitData(this);
        }

        public Builder debugEnabled(boolean debugEnabled) {
            isDebugEnabled = debugEnabled;
            return this;
        }

        public Builder notificationSound(int notificationSound) {
            this.notificationSound = notificationSound;
            return this;
        }

        public Builder verifyUserService(VerifyUserService verifyUserService) {
            this.verifyUserService = verifyUserService;
            return this;
        }
    }
}
