package com.tornetro.futurepay.ui.view.verifyotp;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.CustomerDetails;

import customers.loginwithotp.LoginWithOtpProto;
import customers.getprofile.GetProfileProto;

/**
 * Contract between the OTP verification views and the classes that run their requests
 * ({@link OtpRequester}, {@link BbpcOtpController}).
 */
public interface VerifyOtpContract {

    /** View that receives the results of the OTP requests. */
    interface OtpView extends MessageCallback {
        /** Called after a successful OTP exchange. */
        void onOtpSuccess();
        /** Show an inline (snackbar-like) message to the user. */
        void showErrorMessage(String msg);
    }

    /**
     * Adds the callbacks for the card-link results on top of OtpView.
     */
    interface BbpcOtpView extends OtpView {
        void onCardLinked(GetProfileProto.GetProfileResponse msg);

        void onCardLinked(LoginWithOtpProto.LoginWithOtpResponse response);

        void showCardError(String msg);

        void submitBbpcLink(String customerId, String token, String status, String otp, String email, String password);
    }

    /** Resend / call and OTP submit requests. */
    interface OtpRequestApi {
        /**
         * Both implementations pass the first argument to CardDelinkTask in the same position.
         * OtpRequester passes a card number there.
         */
        void requestOtp(String mobile, int userId, String userToken, boolean isProfitClubLink);
        void submitCustomerDetails(String otp, CustomerDetails customerDetails);
    }

    /**
     * Declares nothing of its own, so it has the same methods as OtpRequestApi.
     */
    interface OtpPresenter extends OtpRequestApi {
    }
}
