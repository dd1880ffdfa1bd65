/*
 * Turns a short link or an event name into an in-app screen. resolveShortlink fetches the link's
 * event and payload, turns the payload into JSON, and matches the event against mappings cached in
 * CustomerPrefs; when nothing is cached or nothing matches, loadMappingAndNavigate downloads the
 * mappings, stores them and matches again. openDestination then parses the JSON into a Bundle and
 * records it in DealState, navigates the view, or both. Each request marks the view busy and
 * clears it in both callbacks, and request failures are shown as a message.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.BannerSubWidget;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.dto.GetDeeplinkMappingResponse;
import com.tornetro.futurepay.dto.GetShortlinkDetailRequest;
import com.tornetro.futurepay.dto.GetShortlinkDetailResponse;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeeplinkRouter {
    private final int customerId;
    private final String customerToken;
    private final HomeContract.HomeView view;

    public DeeplinkRouter(HomeContract.HomeView view, CustomerDetails customerDetails) {
        this.customerId = customerDetails.getCustomerId();
        this.customerToken = customerDetails.getCustomerToken();
        this.view = view;
    }

    /**
     * Returns the mapping name of the first match, or null when either argument is null or nothing
     * matches. The fixed pattern is tried before the mappings and wins over them. Each event
     * string is compiled as a regex and must match the whole input. Example: a mapping with the
     * event "txn.*" and the mapping "transactionDetails" turns the input "txn_done" into
     * "transactionDetails". When several mappings match, the set's iteration order decides.
     */
    private String findDestination(String walletId,
                                   Set<GetDeeplinkMappingResponse.EventMapping> mappings) {
        if (mappings != null && walletId != null) {
            Pattern generateOtp = Pattern.compile("prepaid.created");
            Matcher generateOtpMatch = generateOtp.matcher(walletId);
            boolean isWallet = generateOtpMatch.matches();
            if (isWallet) {
                return "walletDetails";
            }
            for (GetDeeplinkMappingResponse.EventMapping mapping : mappings) {
                for (String eventName : mapping.getEvents()) {
                    Pattern eventPattern = Pattern.compile(eventName);
                    Matcher eventMatcher = eventPattern.matcher(walletId);
                    boolean isDeeplink = eventMatcher.matches();
                    if (isDeeplink) {
                        return mapping.getMapping();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only delegates; the event name arrives in loadMappingAndNavigate as walletId.
     */
    private void fetchDeeplinkMapping(String eventName, String payload) {
        loadMappingAndNavigate(eventName, payload);
    }

    /**
     * The request carries the customer id and token along with the short id, and the view stays
     * busy until either callback runs.
     */
    public void resolveShortlink(String shortId) {
        view.setBusy(true);
        Call<GetShortlinkDetailResponse> call = RetroClient.createService("https://api.payapp.example/")
                .getShortlinkDetail(new GetShortlinkDetailRequest(customerId, customerToken, shortId));
        call.enqueue(new Callback<GetShortlinkDetailResponse>() {
            @Override
            public void onResponse(Call<GetShortlinkDetailResponse> call, Response<GetShortlinkDetailResponse> response) {
                view.setBusy(false);
                GetShortlinkDetailResponse result = response.body();
                // A null body or a "failed" status, in any letter case, ends here with no
                // navigation and no message.
                if (result != null && !result.getStatus().equalsIgnoreCase("failed")) {
                    String walletId = result.getData().getEvent();
                    Object txnId = result.getData().getDeepLinkData();
                    Gson gson = new Gson();
                    // The deep-link data arrives as an untyped object, so it is turned back into
                    // JSON here and parsed into the destination's own type later, in
                    // openDestination.
                    String json = gson.toJson(txnId);
                    Set<GetDeeplinkMappingResponse.EventMapping> mappings = CustomerPrefs.getEventMappings();
                    String destination = findDestination(walletId, mappings);
                    // An event missing from the cached mappings still gets one fresh lookup from
                    // the network before it is dropped.
                    if (mappings == null || destination == null) {
                        fetchDeeplinkMapping(walletId, json);
                    } else {
                        openDestination(destination, json);
                    }
                }

            }

            @Override
            public void onFailure(Call<GetShortlinkDetailResponse> call, Throwable t) {
                view.setBusy(false);
                view.showMessage(t.getMessage());
            }
        });
    }

    /**
     * Always makes the request, even when mappings are cached. On success the response is stored
     * first and then read back from CustomerPrefs, so matching uses the same stored set that
     * resolveShortlink reads later. A null destination after the fresh lookup is dropped quietly
     * by openDestination.
     */
    public void loadMappingAndNavigate(String walletId, String payload) {
        view.setBusy(true);
        Call<GetDeeplinkMappingResponse> mappingCall = RetroClient.createService("https://cdn.payapp.example/")
                .getDeeplinkMapping();
        mappingCall.enqueue(new Callback<GetDeeplinkMappingResponse>() {
            @Override
            public void onFailure(Call<GetDeeplinkMappingResponse> call, Throwable t) {
                view.setBusy(false);
                view.showMessage(t.getMessage());
            }

            @Override
            public void onResponse(Call<GetDeeplinkMappingResponse> call, Response<GetDeeplinkMappingResponse> response) {
                view.setBusy(false);
                GetDeeplinkMappingResponse result = response.body();
                if (result != null && !result.getStatus().equalsIgnoreCase("failed")) {
                    CustomerPrefs.saveEventMappings(result);
                    Set<GetDeeplinkMappingResponse.EventMapping> mappings = CustomerPrefs.getEventMappings();
                    String destination = findDestination(walletId, mappings);
                    openDestination(destination, payload);
                }
            }
        });
    }

    /**
     * A null or empty destination returns at once, and an unknown one leaves dest at 0, so nothing
     * happens. transactionDetails stores the wallet and transaction ids in DealState and then
     * opens the sub-wallets screen with them. walletDetails opens the wallets screen and then the
     * sub-wallets screen with the wallet id and name. offerDetails only stores the banner id and
     * the parsed banner in DealState and returns without navigating.
     */
    public void openDestination(String destination, String json) {
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        Bundle bundle = new Bundle();
        int dest = 0;
        switch (destination) {
            case "transactionDetails":
                Gson gson = new Gson();
                GetShortlinkDetailResponse.TransactionDetailData data = gson.fromJson(json,
                        GetShortlinkDetailResponse.TransactionDetailData.class);
                bundle.putString("wallet_id", data.getWalletId());
                bundle.putString("transaction_id", data.getTxnId());
                DealState.create(true, R.id.dst_transaction_detail_fragment,
                        22, bundle);
                dest = R.id.dst_sub_wallets_activity;
                break;
            case "walletDetails":
                gson = new Gson();
                GetShortlinkDetailResponse.WalletDetailData detailData = gson.fromJson(
                        json, GetShortlinkDetailResponse.WalletDetailData.class);
                bundle.putString("wallet_id", detailData.getWalletId());
                bundle.putString("wallet_name",
                        detailData.getWalletName());
                view.navigateToScreen(R.id.dst_wallets_fragment);
                dest = R.id.dst_sub_wallets_activity;
                break;
            case "offerDetails":
                gson = new Gson();
                BannerSubWidget bannerSubWidget = gson.fromJson(json, BannerSubWidget.class);
                bundle.putInt("banner_id", bannerSubWidget.getId());
                bundle.putParcelable("banner_subwidget", bannerSubWidget);
                DealState.create(true, R.id.dst_offer_detail_activity, 0,
                        bundle);
                return;
        }
        if (dest != 0) {
            view.navigateToScreenWithArgs(dest, bundle);
        }
    }
}
