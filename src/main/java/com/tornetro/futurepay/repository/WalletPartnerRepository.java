/*
 * Supplies the partner-wallet list and a wallet balance gRPC request. loadWalletPartners builds a
 * NetworkBoundData from four pieces. It reads cached PartnerWallet rows from the database, and
 * shouldFetch decides whether to call the REST endpoint. A response replaces all cached rows with
 * the newly mapped list, and the whole flow is exposed as LiveData of Result. callGrpcMethod
 * passes a blocking getBalances call on the shared stub to the inherited loadGrpcData, together
 * with the caller's Continuation.
 */
package com.tornetro.futurepay.repository;

import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.FPGrpcServiceCoroutineCall;
import com.tornetro.futurepay.customes.Result;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.entity.PartnerWallet;
import com.tornetro.futurepay.dto.AllWalletPartnerItem;
import com.tornetro.futurepay.dto.GetAllWalletPartnersResponse;
import com.tornetro.futurepay.network.ApiResponse;
import com.tornetro.futurepay.network.ApiService;
import com.tornetro.futurepay.util.AppLogger;

import app.messages.Layout;
import app.rpc.PrepaidGrpc;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for wallet partners and the wallet gRPC call.
 */
public final class WalletPartnerRepository extends FPGrpcServiceCoroutineCall {
    /**
     * Source of the DAO whose rows serve as the local cache of partner wallets.
     */
    private final AppDatabase database;
    private final ApiService fpApis;
    private final PrepaidGrpc.PrepaidStub grpcStub;

    /**
     * All three dependencies are checked for null up front, so a missing one fails at construction
     * rather than on first use.
     */
    public WalletPartnerRepository(AppDatabase appDatabase, PrepaidGrpc.PrepaidStub stub, ApiService fpApis) {
        Intrinsics.checkNotNullParameter(appDatabase, "appDatabase");
        Intrinsics.checkNotNullParameter(stub, "stub");
        Intrinsics.checkNotNullParameter(fpApis, "fpApis");

        this.database = appDatabase;
        this.grpcStub = stub;
        this.fpApis = fpApis;
    }

    /**
     * forceRefresh only widens shouldFetch; with it false the network is still called whenever the
     * cache is null or empty.
     */
    public final LiveData<Result<List<PartnerWallet>>> loadWalletPartners(final boolean forceRefresh) {
        return new NetworkBoundData<List<PartnerWallet>, GetAllWalletPartnersResponse>() {
            @Override
            protected void saveCallResult(GetAllWalletPartnersResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");

                // Keeps only id, walletId and name from each response item; an empty data list
                // yields an empty list, which then clears the cache.
                List<PartnerWallet> partnerWallets = new ArrayList<>();
                for (AllWalletPartnerItem partnerItem : response.getData()) {
                    Intrinsics.areEqual(partnerItem, "partnerItem");
                    partnerWallets.add(new PartnerWallet(partnerItem.getId(), partnerItem.getWalletId(), partnerItem.getName()));
                }
                // Deleting before inserting means partners no longer returned by the server do not
                // remain in the cache.
                database.getSettingsDao().deleteAll();
                database.getSettingsDao().insert(partnerWallets);
            }

            @Override
            protected boolean shouldFetch(List<PartnerWallet> data) {
                // Example: a cached list of 3 with forceRefresh false means no fetch; the same
                // list with forceRefresh true, or a null or empty cache, means a fetch.
                return data == null || data.isEmpty() || forceRefresh;
            }

            @Override
            protected LiveData<List<PartnerWallet>> loadFromDb() {
                return database.getSettingsDao().getAll();
            }

            @Override
            protected LiveData<ApiResponse<GetAllWalletPartnersResponse>> createCall() {
                return fpApis.fetchWalletPartners();
            }
        }.asLiveData();
    }

    public final Object callGrpcMethod(MessageCallback messageCallback, final int version, final String name, Continuation<? super Result<Layout.Report>> continuation) {
        return loadGrpcData(messageCallback, (io.grpc.stub.AbstractStub) this.grpcStub, (kotlin.jvm.functions.Function0) () -> {
            // The request carries only the version and name passed by the caller; both request and
            // response are logged in full at debug level.
            Layout.Info request = (Layout.Info) Layout.Info.newBuilder().setVersion(version).setName(name).build();
            AppLogger.logDebug("gRPC Call:", request.toString());
            Layout.Report response = WalletPartnerRepository.this.grpcStub.getBalances(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            Intrinsics.areEqual(response, "response");
            return response;
        }, continuation);
    }
}
