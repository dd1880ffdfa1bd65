/*
 * Sends a profile update over gRPC and, on success, shows the server's message and saves the
 * details in the edit-account view. executeCall copies the ProfileDetails fields, token and
 * request type into one UpdateProfileRequest and calls a new customer stub. It shuts down the
 * channel in finally. onPostExecute passes the Pair from doInBackground to handleResult. After the
 * base class has seen the Pair, handleResult acts only on a successful response.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.dto.ProfileDetails;
import com.tornetro.futurepay.ui.view.editmyaccount.EditMyAccountContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.updateprofile.UpdateProfileProto;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors;

public class UpdateProfileTask extends ErrorHandlingTask {

    /**
     * Also handed to the base constructor; this field is what handleResult uses for showMessage2
     * and saveDetails.
     */
    private EditMyAccountContract.EditMyAccountView listener;

    private final String token;

    private final int requestType;

    private final ProfileDetails profile;



    public UpdateProfileTask(EditMyAccountContract.EditMyAccountView listener, String token, int requestType, ProfileDetails profile) {

        super(listener);

        this.listener = listener;

        this.token = token;

        this.requestType = requestType;

        this.profile = profile;

    }



    /**
     * On success this returns (true, UpdateProfileResponse); on StatusRuntimeException it returns (false, e.getStatus().getDescription()).
     * Any other throwable is not caught here, but the finally block still runs.
     */
    protected Pair<Boolean, Object> executeCall(Void... voids) {

        CustomerServiceDescriptors.CustomerStub stub = null;

        try {

            stub = ApiServiceFactory.createCustomerStub();

            // profile must be non-null, and its getters must return non-null values. Otherwise the
            // builder throws NullPointerException before any call is made.
            UpdateProfileProto.UpdateProfileRequest request = UpdateProfileProto.UpdateProfileRequest.newBuilder()

                    .setFirstName(profile.getFirstName()).setLastName(profile.getLastName()).setEmail(profile.getEmail()).setDateOfBirth(profile.getDob()).setGender(profile.getGender())

                    .setToken(token).setRequestType(requestType).build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            UpdateProfileProto.UpdateProfileResponse response = stub.updateProfile(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            return new Pair<>(false, e.getStatus().getDescription());

        } finally {

            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // A failed update leaves a String or null in second, so neither showMessage2 nor
        // saveDetails runs.
        if (result.first && result.second instanceof UpdateProfileProto.UpdateProfileResponse) {

            listener.showMessage2(((UpdateProfileProto.UpdateProfileResponse) result.second).getMessage());

            // Runs only after the server reported success, and after its message has been shown.
            listener.saveDetails();

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        // The cast holds because doInBackground returns executeCall's Pair unchanged.
        handleResult((Pair) result);

    }

}
