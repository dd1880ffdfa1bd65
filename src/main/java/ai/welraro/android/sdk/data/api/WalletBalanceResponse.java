/*
 * Adds the parsed wallet_details object to the shared success, error and data envelope for a
 * wallet balance response.
 */
package ai.welraro.android.sdk.data.api;

import ai.welraro.android.sdk.data.api.model.WalletDetails;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WalletBalanceResponse extends BaseApiResponse {

    @SerializedName("wallet_details")
    private WalletDetails walletDetails;

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }
}
