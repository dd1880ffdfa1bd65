/*
 * Submits a mobile-number update form to the customer service. The form carries the mobile number,
 * type, email, name, date of birth, PAN number, address and pincode, plus a fixed "android"
 * platform. callRpc makes one blocking call on its own stub and returns a Pair of a success flag
 * and either the UpdateMobileResponse or the status description. onPostExecute hands that Pair to
 * handleResult. handleResult runs the base handling and, on success, shows the server message in a
 * snackbar before telling the view the number was updated.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.updatemobile.UpdateNumberContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.updatemobile.UpdateMobileProto.UpdateMobileRequest;
import customers.updatemobile.UpdateMobileProto.UpdateMobileResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class UpdateMobileApplyTask extends ErrorHandlingTask {

    /**
     * Kept with its View2 type so handleResult can reach showSnackbar and onNumberUpdated.
     */
    private UpdateNumberContract.View2 view;
    private final int type;
    /**
     * Each string goes to a generated protobuf setter, which throws NullPointerException on null.
     * callRpc does not catch that.
     */
    private final String mobileNumber, email, name, dateOfBirth, panNumber, address, pincode;

    public UpdateMobileApplyTask(UpdateNumberContract.View2 view,
                                 String mobileNumber,
                                 int type,
                                 String email,
                                 String name,
                                 String dateOfBirth,
                                 String panNumber,
                                 String address,
                                 String pincode) {
        super(view);
        this.view = view;
        this.type = type;
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.name = name;
        this.dateOfBirth = dateOfBirth;
        this.panNumber = panNumber;
        this.address = address;
        this.pincode = pincode;
    }

    /**
     * Returns true with the UpdateMobileResponse, or false with e.getStatus().getDescription() on a caught bc.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            UpdateMobileRequest mobileRequest = UpdateMobileRequest.newBuilder()
                    .setEmail(email)
                    .setName(name)
                    .setDateOfBirth(dateOfBirth)
                    .setPanNumber(panNumber)
                    .setAddress(address)
                    .setMobileNumber(mobileNumber)
                    .setType(type)
                    .setPincode(pincode)
                    .setPlatform("android")
                    .build();
            AppLogger.logDebug("gRPC Call:", mobileRequest.toString());
            // A non-OK status becomes the false pair below. Other exceptions propagate after the
            // finally block.
            UpdateMobileResponse mobileResponse = stub.updateMobile(mobileRequest);
            AppLogger.logDebug("gRPC Call:", mobileResponse.toString());
            return new Pair(true, mobileResponse);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // Guards against createCustomerStub having thrown. The cast expects a ManagedChannel.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Both view calls need a true flag and an UpdateMobileResponse. The snackbar is shown
        // before onNumberUpdated.
        if (result.first && result.second instanceof UpdateMobileResponse) {
            UpdateMobileResponse response = (UpdateMobileResponse) result.second;
            view.showSnackbar(response.getMessage());
            view.onNumberUpdated();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Relies on doInBackground returning callRpc's Pair.
        handleResult((Pair<Boolean, Object>) result);
    }
}
