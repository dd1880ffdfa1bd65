/*
 * Callback through which DetailsRequest returns the profile response to its caller.
 */
package com.tornetro.futurepay.ui.view.request;

import customers.getprofile.GetProfileProto.GetProfileResponse;

public interface RequestContract
{
    interface ResultListener
    {
        void onResult(GetProfileResponse response);
    }
}
