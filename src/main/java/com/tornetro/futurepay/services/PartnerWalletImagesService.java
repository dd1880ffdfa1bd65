/*
 * Preloads the partner logos for each wallet id passed in the wallet_ids extra. For every non-null
 * id, fetchPartners enqueues an asynchronous Retrofit request. Each successful reply overwrites
 * the shared partners field. loadPartnerLogos then preloads one Glide URL per partner, built from
 * the wallet id and the partner id.
 */
package com.tornetro.futurepay.services;

import android.app.IntentService;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.GetWalletPartnersResponse;
import com.tornetro.futurepay.dto.WalletPartnerItem;
import com.tornetro.futurepay.util.RetroClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class PartnerWalletImagesService extends IntentService {

    /**
     * Partner list from the most recent reply; it is shared by all wallet requests and overwritten
     * by each callback just before loadPartnerLogos reads it.
     */
    List<WalletPartnerItem> partners;

    public PartnerWalletImagesService() {
        super("PartnerWalletImagesService");
    }

    private void fetchPartners(final String walletId) {
        Call<GetWalletPartnersResponse> response = RetroClient.createStoresService("https://cdn.example/").getWalletPartners(walletId);
        response.enqueue(new Callback<GetWalletPartnersResponse>() {
            @Override
            public void onFailure(Call<GetWalletPartnersResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<GetWalletPartnersResponse> call, retrofit2.Response<GetWalletPartnersResponse> response) {

                // Failures and unsuccessful replies are ignored, so that wallet's logos are simply
                // not preloaded.
                if(response.isSuccessful() && response.body() != null) {
                    GetWalletPartnersResponse body = response.body();
                    partners = body.getData();
                    loadPartnerLogos(walletId);
                }

            }
        });
    }

    private void loadPartnerLogos(String walletId) {
        for(WalletPartnerItem partnerItem : partners) {
            // Example: wallet "7" and partner 12 fill the wallet_partner_logo_zz format with "7"
            // and "12".
            Glide.with(this).load(this.getString(R.string.wallet_partner_logo_zz, walletId, String.valueOf(partnerItem.getPartnerId()))).preload();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra, a null list or an empty list means no request is made.
        if(intent != null && intent.hasExtra("wallet_ids")) {
            List<String> walletIds = intent.getStringArrayListExtra("wallet_ids");
            if(walletIds!= null && walletIds.size() > 0) {
                for (String walletId : walletIds) {
                    if(walletId != null)
                        fetchPartners(walletId);
                }
            }

        }
    }


}
