/*
 * Validates a promo code in two network steps. A lookup task returns a hash key, the code is
 * encrypted with that key, and a second task submits the encrypted code with the mobile number,
 * the device Android ID and the event type. validatePromoCode starts the chain, the final
 * PromoResponse goes to the listener given in the constructor, and both tasks receive the view.
 */
package com.tornetro.futurepay.ui.view.havepromocode;

import android.provider.Settings;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.BillFetchTask;
import com.tornetro.futurepay.rpc.PairLookupTask;
import com.tornetro.futurepay.util.CryptoUtils;

import campaign.getcouponhashkey.GetCouponHashKeyProto.ApiResponse;
import campaign.validatepromo.ValidatePromoProto.PromoResponse;

/**
 * Shared by the promo code dialog and bottom sheet.
 * Fetches a key, encrypts the promocode with it, submits it to the server and sends the result back to the view.
 */
public class PromoCodeApi {
    private final String mobile;
    private final MessageCallback view;
    private final int promoEventType;
    private final ResponseListener<PromoResponse> listener;

    PromoCodeApi(String mobile, int promoEventType, MessageCallback view, ResponseListener<PromoResponse> listener) {
        this.mobile = mobile;
        this.promoEventType = promoEventType;
        this.view = view;
        this.listener = listener;
    }

    /**
     * Runs when the lookup answers. The key from that response encrypts the plain code, so
     * submission happens only after a key is obtained.
     */
    private void onValidated(String promoCode, ApiResponse response) {
        submitPromoCode(CryptoUtils.encryptWithKey(response.getHashKey(), promoCode));
    }

    /**
     * When reached through onValidated the code is already encrypted. ANDROID_ID is read on each
     * call from the application's content resolver.
     */
    public void submitPromoCode(String promoCode) {
        String androidId = Settings.Secure.getString(FPApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        new BillFetchTask(mobile, promoCode, androidId, promoEventType, view, listener).execute();
    }

    public void validatePromoCode(String developerKey, String promoCode) {
        new PairLookupTask("3.0.68", developerKey, view,
                response -> onValidated(promoCode, response)).execute();
    }
}
