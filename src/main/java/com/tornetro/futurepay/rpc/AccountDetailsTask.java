/*
 * Fetches a customer profile over gRPC and hands it to a view. executeCall builds a
 * GetProfileRequest from the phone number, profile type and token, makes one call on a new
 * customer stub, and packs the outcome into a Pair: the first element is a success flag, the
 * second is the response or an error description. It shuts down the stub's channel in finally.
 * doInBackground runs that call, and onPostExecute passes the Pair to handleResult. handleResult
 * gives it to the base class first and then shows the profile.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.getprofile.GetProfileProto.GetProfileRequest;
import customers.getprofile.GetProfileProto.GetProfileResponse;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors;

public class AccountDetailsTask extends ErrorHandlingTask {

    /**
     * Kept here so handleResult can call showProfile; the same object is also handed to the base
     * constructor.
     */
    private final MyAccountContract.View2 view;

    private final String token;

    private final int profileType;

    private final String phoneNumber;



    public AccountDetailsTask(MyAccountContract.View2 view, String token, int profileType, String phoneNumber) {

        super(view);

        this.view = view;

        this.token = token;

        this.profileType = profileType;

        this.phoneNumber = phoneNumber;

    }



    /**
     * A null phone number or token makes the protobuf builder throw NullPointerException, which
     * the StatusRuntimeException catch does not handle.
     */
    protected Pair<Boolean, Object> executeCall(Void... voids) {

        CustomerServiceDescriptors.CustomerStub stub = null;

        try {

            stub = ApiServiceFactory.createCustomerStub();

            GetProfileRequest request = GetProfileRequest.newBuilder()

                    .setPhoneNumber(phoneNumber)

                    .setProfileType(profileType)

                    .setToken(token).build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            GetProfileResponse response = stub.getProfile(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            // The whole response is returned: handleResult relies on exactly this type.
            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            return new Pair<>(false, e.getStatus().getDescription());

        } finally {

            // The stub stays null when createCustomerStub throws, and then there is no channel to
            // close. The cast requires the factory to build stubs on a ManagedChannel.
            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // result.first need not be checked here. A failure Pair holds a String or null, and
        // neither passes this instanceof test, so showProfile runs only after a successful call.
        if (result.second instanceof GetProfileResponse) {

            this.view.showProfile((GetProfileResponse) result.second);

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        // The raw cast holds because doInBackground returns whatever executeCall returned, and
        // executeCall returns a Pair on every path that returns.
        handleResult((Pair) result);

    }

}
