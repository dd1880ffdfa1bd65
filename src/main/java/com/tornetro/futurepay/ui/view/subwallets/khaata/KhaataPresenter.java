package com.tornetro.futurepay.ui.view.subwallets.khaata;

import com.google.gson.JsonObject;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.network.StatusCallback;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;


/**
 * Reports the Khaata onboarding's outcome to the back end, on the app's REST client, and keeps the
 * account's status and loan amount it answers with where CustomerPrefs reads them.
 */
public class KhaataPresenter {
    private final KhaataView view;
    private final String token;

    public KhaataPresenter(KhaataView view, String token) {
        this.view = view;
        this.token = token;
    }

    /** The onboarding got as far as an account: its customer (CIF) and loan account (LAN) numbers. */
    public void updateAccountStatus(String status, String cif, String lan) {
        JsonObject request = request(status);
        request.addProperty("cif", cif);
        request.addProperty("lan", lan);
        send(request);
    }

    /** The onboarding ended without an account, for the reason given. */
    public void updateStatus(String status, String reason) {
        JsonObject request = request(status);
        request.addProperty("reason", reason);
        send(request);
    }

    private JsonObject request(String status) {
        JsonObject request = new JsonObject();
        request.addProperty("token", token);
        request.addProperty("status", status);
        return request;
    }

    private void send(JsonObject request) {
        RetroClient.getAPIs(RetroClient.FP_CLOUD_FRONT).updateKhaataStatus(request).enqueue(new StatusCallback() {
            @Override
            protected void onAccepted(JsonObject body) {
                CustomerPrefs.putString(FPApplication.getInstance(), "customer_details", "khaata_status",
                        body.get("khaata_status").getAsString());
                CustomerPrefs.putString(FPApplication.getInstance(), "customer_details", "khaata_loan_amount",
                        body.get("loan_amount").getAsString());
                view.onDataLoaded();
            }

            @Override
            protected void onRefused(String message) {
                view.onError(message);
            }
        });
    }
}
