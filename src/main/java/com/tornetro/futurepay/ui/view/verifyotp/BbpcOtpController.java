/*
 * Starts the background tasks for the Profit Club OTP flow and hands their outcomes to a
 * BbpcOtpView. Mobile, card number and wallet id are fixed at construction and reused by the
 * sign-up, OTP, resend and link calls, while requestOtp takes its own mobile argument. Some tasks
 * get the view itself as their callback. Others get a MessageCallback that relays messages and
 * busy state, or a method reference to one of the private forwardDelinkResult overloads, which
 * route payloads into the view. Each call builds a new task and executes it at once, so calls can
 * overlap.
 */
package com.tornetro.futurepay.ui.view.verifyotp;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.dto.SignUpRequest;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.rpc.LoginOtpVerifyTask;
import com.tornetro.futurepay.rpc.OtpSendTask;
import com.tornetro.futurepay.rpc.ProfitClubLinkTask;
import com.tornetro.futurepay.rpc.SaveProfileApiTask;
import com.tornetro.futurepay.rpc.VerifyOtpTask;

import customers.resendotp.OtpResendResponse;
import customers.getprofile.GetProfileProto;

/**
 * {@link VerifyOtpContract.OtpPresenter} that starts the OTP, sign-up and card-link tasks and
 * forwards their results to a {@link VerifyOtpContract.BbpcOtpView}.
 */
public class BbpcOtpController implements VerifyOtpContract.OtpPresenter {
    /**
     * Receives every result, either directly when a task is given the view or through the relays
     * and forwarders below.
     */
    private final VerifyOtpContract.BbpcOtpView view;
    private final String mobile;
    private final String cardNo;
    private final String walletId;
    /**
     * Only CardDelinkTask receives this listener.
     */
    private final CardDelinkTask.BbpcLinkListener otpListener;

    public BbpcOtpController(VerifyOtpContract.BbpcOtpView view,
                             String mobile,
                             String cardNo,
                             String walletId,
                             CardDelinkTask.BbpcLinkListener otpListener) {
        this.view = view;
        this.mobile = mobile;
        this.cardNo = cardNo;
        this.walletId = walletId;
        this.otpListener = otpListener;
    }

    @Override
    public void requestOtp(String mobile, int userId, String userToken, boolean isProfitClubLink) {
        // Relays the task's messages and busy state to the view so the user sees errors and
        // progress.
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
        // The mobile passed here is the method parameter, which shadows the field, so the caller
        // decides which number gets the OTP.
        new CardDelinkTask(cb, otpListener, userId, userToken, mobile, true, isProfitClubLink).execute();
    }

    @Override
    public void submitCustomerDetails(String otp, CustomerDetails customerDetails) {
        new ProfitClubLinkTask(view, customerDetails.getMobile(), otp, customerDetails.getCustomerId()).execute();
    }

    /**
     * Two overloads share this name; in each method reference the compiler picks the one whose
     * parameter type matches the listener the task expects.
     */
    private void forwardDelinkResult(OtpResendResponse.OtpResendPayload msg) {
        view.showCardError(msg.getMessage());
    }

    private void forwardDelinkResult(GetProfileProto.GetProfileResponse msg) {
        view.onCardLinked(msg);
    }

    /**
     * Combines the constructor's mobile, card number and wallet id with the caller's pin, device
     * id and sign-up request.
     */
    public void submitSignUp(int verifyProcess, String pin, String bbpcDeviceId, SignUpRequest signUpRequest) {
        new VerifyOtpTask(view, mobile, cardNo, pin, bbpcDeviceId,
                verifyProcess, walletId, signUpRequest).execute();
    }

    public void resendOtp(String channel, int userId) {
        // The MessageCallback here has empty methods, so this task's messages and busy changes
        // never reach the view. Only its result arrives, through the matching forwardDelinkResult
        // overload.
        new SaveProfileApiTask(this::forwardDelinkResult,
                new MessageCallback() {
                    @Override
                    public void showMessage(String msg) {
                    }

                    @Override
                    public void setBusy(boolean isBusy) {
                    }
                },
                channel, userId, mobile).execute();
    }

    public void verifyOtp(int planId, boolean primaryCard) {
        new OtpSendTask(new MessageCallback() {
            @Override
            public void showMessage(String msg) {
                view.showErrorMessage(msg);
            }

            @Override
            public void setBusy(boolean isBusy) {
                view.setBusy(isBusy);
            }
        }, this::forwardDelinkResult, mobile, cardNo, planId, primaryCard).execute();
    }

    public void linkBbpc(String userId, String deviceType, String pinOrToken) {
        // onCardLinked is overloaded in the view; the method reference binds to the one matching
        // the listener type LoginOtpVerifyTask takes.
        new LoginOtpVerifyTask(view, view::onCardLinked, cardNo, mobile,
                userId, deviceType, pinOrToken).execute();
    }
}
