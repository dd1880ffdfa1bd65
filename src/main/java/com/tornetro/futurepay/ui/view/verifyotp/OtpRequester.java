/*
 * Implements OtpRequestApi for screens that only need to request and submit an OTP. requestOtp
 * runs a CardDelinkTask whose MessageCallback sends messages and busy state to the OtpView.
 * submitCustomerDetails runs a ProfitClubLinkTask that reports straight to the view. Both calls
 * build a fresh task each time.
 */
package com.tornetro.futurepay.ui.view.verifyotp;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.rpc.ProfitClubLinkTask;

/**
 * {@link VerifyOtpContract.OtpRequestApi} that starts the {@link CardDelinkTask} to request an OTP
 * and the {@link ProfitClubLinkTask} to submit the entered OTP.
 */
public class OtpRequester implements VerifyOtpContract.OtpRequestApi {
    private final VerifyOtpContract.OtpView view;
    private final String mobile;
    private final String deviceId;
    private final String sessionToken;
    private final CardDelinkTask.BbpcLinkListener otpListener;

    public OtpRequester(VerifyOtpContract.OtpView view,
                        String mobile,
                        String deviceId,
                        String sessionToken,
                        CardDelinkTask.BbpcLinkListener otpListener) {
        this.view = view;
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.sessionToken = sessionToken;
        this.otpListener = otpListener;
    }

    @Override
    public void requestOtp(String cardNo, int customerId, String customerToken, boolean isBbpc) {
        MessageCallback cb = new MessageCallback() {
            @Override
            public void showMessage(String msg) {
                view.showErrorMessage(msg);
            }

            @Override
            public void setBusy(boolean isBusy) {
                view.setBusy(isBusy);
            }
        };
        // The sixth argument is always true here; only the last flag varies between calls.
        new CardDelinkTask(cb, otpListener, customerId, customerToken, cardNo, true, isBbpc).execute();
    }

    @Override
    public void submitCustomerDetails(String otp, CustomerDetails customerDetails) {
        // The mobile and customer id come from the stored CustomerDetails, not from the
        // constructor fields.
        new ProfitClubLinkTask(view, customerDetails.getMobile(), otp, customerDetails.getCustomerId()).execute();
    }
}
