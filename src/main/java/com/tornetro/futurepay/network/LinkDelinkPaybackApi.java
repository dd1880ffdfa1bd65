package com.tornetro.futurepay.network;

import com.google.gson.JsonObject;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.util.RetroClient;

import retrofit2.Call;

/**
 * Links a Payback card at the back end, on the app's REST client: the customer's own card, or
 * another card by its mobile number and PIN; and sends a card's PIN to its number. Refusals and
 * notes go to the callback.
 */
public class LinkDelinkPaybackApi {

    public interface LinkDelinkPaybackCallback {
        void showMessage(String message);

        void showError(String error);
    }

    /** Told whether the card is linked once the back end accepts the request. */
    public interface LinkListener {
        void onLinked(boolean linked);
    }

    private final LinkDelinkPaybackCallback callback;

    public LinkDelinkPaybackApi(LinkDelinkPaybackCallback callback) {
        this.callback = callback;
    }

    /** A null mobile number and PIN link the card of the customer's own number. */
    public void link(CustomerDetails customer, String mobile, String pin, boolean differentCard, LinkListener listener) {
        JsonObject request = request(customer, mobile);
        request.addProperty("pin", pin);
        request.addProperty("different_card", differentCard);
        send(RetroClient.getAPIs(RetroClient.FP_CLOUD_FRONT).linkPayback(request), listener);
    }

    public void forgotPin(CustomerDetails customer, String mobile) {
        send(RetroClient.getAPIs(RetroClient.FP_CLOUD_FRONT).sendPaybackPin(request(customer, mobile)), null);
    }

    private static JsonObject request(CustomerDetails customer, String mobile) {
        JsonObject request = new JsonObject();
        request.addProperty("token", customer.getCustomerToken());
        request.addProperty("customer_id", customer.getCustomerId());
        request.addProperty("mobile", mobile == null ? customer.getMobile() : mobile);
        return request;
    }

    /** An accepted link goes to the listener; any other accepted answer's message to the callback. */
    private void send(Call<JsonObject> call, LinkListener listener) {
        call.enqueue(new StatusCallback() {
            @Override
            protected void onAccepted(JsonObject body) {
                if (listener != null) {
                    listener.onLinked(body.get("linked").getAsBoolean());
                } else {
                    callback.showMessage(body.get("message").getAsString());
                }
            }

            @Override
            protected void onRefused(String message) {
                callback.showError(message);
            }
        });
    }
}
