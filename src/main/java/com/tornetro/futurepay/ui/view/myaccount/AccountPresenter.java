/*
 * Sends the customer's token to the back end's Khaata profile call. Through StatusCallback, an
 * accepted answer becomes a CustomerResponse for showProfile, and a refusal's message goes to
 * showError. profile converts the answer's JSON customer object, including its address rows,
 * through CustomerResponse's builder.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.network.StatusCallback;
import com.tornetro.futurepay.util.RetroClient;

import khaata.model.CustomerResponse;

/** Loads the customer's Khaata account profile from the back end, on the app's REST client. */
public class AccountPresenter {
    private final AccountContract view;
    private final CustomerDetails customer;

    public AccountPresenter(AccountContract view, CustomerDetails customer) {
        this.view = view;
        this.customer = customer;
    }

    public void loadProfile() {
        JsonObject request = new JsonObject();
        request.addProperty("token", customer.getCustomerToken());
        // The call runs asynchronously, and the view hears back only through onAccepted or
        // onRefused.
        RetroClient.getAPIs(RetroClient.FP_CLOUD_FRONT).getKhaataProfile(request).enqueue(new StatusCallback() {
            @Override
            protected void onAccepted(JsonObject body) {
                view.showProfile(profile(body.getAsJsonObject("customer")));
            }

            @Override
            protected void onRefused(String message) {
                view.showError(message);
            }
        });
    }

    /** The answer's customer with its addresses, each a row of type, line 1, city, district, zip, area, landmark, street and locality. */
    private static CustomerResponse profile(JsonObject c) {
        // Each named field must be present: JsonObject.get returns null for a missing key, and
        // calling getAsString on that null throws inside the callback.
        CustomerResponse.Builder profile = CustomerResponse.newBuilder()
                .setCustomerId(c.get("customer_id").getAsString()).setFirstName(c.get("first_name").getAsString())
                .setLastName(c.get("last_name").getAsString()).setDob(c.get("dob").getAsString())
                .setGender(c.get("gender").getAsString()).setMobile(c.get("mobile").getAsString())
                .setEmail(c.get("email").getAsString());
        // Each address is an array read by position, not by key, so the back end's column order
        // decides which value goes into which field.
        for (JsonElement e : c.getAsJsonArray("addresses")) {
            String[] a = new String[9];
            for (int i = 0; i < a.length; i++) {
                // Each address row needs at least nine entries: a shorter row throws at the first
                // missing index, and entries past the ninth are ignored.
                a[i] = e.getAsJsonArray().get(i).getAsString();
            }
            // Index 0 becomes the address type and index 4 the zip code, following the order given
            // in the method comment.
            profile.addAddress(CustomerResponse.Address.newBuilder().setAddressType(a[0]).setLine1(a[1]).setCity(a[2])
                    .setDistrict(a[3]).setZipCode(a[4]).setArea(a[5]).setLandmark(a[6]).setStreet(a[7]).setLocality(a[8]));
        }
        return profile.build();
    }
}
