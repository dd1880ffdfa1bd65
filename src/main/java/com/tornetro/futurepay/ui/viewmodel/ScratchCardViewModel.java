/*
 * Holds two pieces of scratch-card screen state: the rewards response fetched over gRPC and one
 * banner picked from the locally stored banner rows. fetchScratchCard builds a request from the
 * customer id and token kept in CustomerPrefs and runs it through AsyncTaskRunner, with an
 * ErrorHandlingCallback that wraps the caller's MessageCallback. It then publishes the response to
 * resultLiveData. loadScratchCardBanner reads the banner rows through the database's payment DAO
 * on a LoadingTask and publishes the first scratch-card banner to bannerLiveData. The two loads
 * share no state and can be called in either order.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.AsyncTaskRunner;
import com.tornetro.futurepay.customes.ErrorHandlingCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.entity.BannerEntity;
import com.tornetro.futurepay.dto.BannerItem;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.List;

import scratchcards.getscrewards.ScratchRewardsProto;
import app.rpc.ScratchCardsGrpc;

public class ScratchCardViewModel extends AndroidViewModel {

    final Application application;
    private MutableLiveData<ScratchRewardsProto.GetScratchRewardsResponse> resultLiveData;
    private MutableLiveData<BannerItem> bannerLiveData;
    private AppDatabase database;

    public ScratchCardViewModel(Application application, AppDatabase database) {
        super(application);
        this.application = application;
        this.database = database;
        // Both holders start with no value, so observers receive nothing until a load publishes
        // one.
        resultLiveData = new MutableLiveData<>();
        bannerLiveData = new MutableLiveData<>();
    }

    public void fetchScratchCard(MessageCallback messageCallback) {

        new AsyncTaskRunner(new ErrorHandlingCallback(messageCallback) {
            @Override
            public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub channel) {
                super.doInBackground(channel);
                ScratchRewardsProto.GetScratchRewardsRequest request = ScratchRewardsProto.GetScratchRewardsRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(application))
                        .setAuthToken(CustomerPrefs.getCustomerToken(application)).build();
                AppLogger.logDebug("gRPC Call:", request.toString());
                // The cast requires the channel to be a ScratchCardsStub, which matches the stub
                // handed to the runner below; any other stub type would throw ClassCastException
                // here.
                ScratchRewardsProto.GetScratchRewardsResponse response = ((ScratchCardsGrpc.ScratchCardsStub) channel).getRewards(request);
                AppLogger.logDebug("gRPC Call:", response.toString());
                return new Pair<>(true, response);
            }

            @Override
            public void postResult(Pair<Boolean, Object> pair) {
                super.postResult(pair);
                // A response is published only for a pair flagged true that carries a rewards
                // response; any other pair leaves resultLiveData as it was.
                if (pair.first && pair.second instanceof ScratchRewardsProto.GetScratchRewardsResponse) {
                    ScratchRewardsProto.GetScratchRewardsResponse response = (ScratchRewardsProto.GetScratchRewardsResponse) pair.second;
                    // postValue is used here, and LiveData accepts it from any thread and delivers
                    // the value on the main thread.
                    resultLiveData.postValue(response);
                }
            }
        }, ApiServiceFactory.createScratchCardsStub(), messageCallback).start();
    }

    public void loadScratchCardBanner() {
        new LoadingTask<>(null, new Loader() {
            public List<BannerEntity> loadBanners() {
                // Every banner row is read; filtering down to the scratch-card banner happens
                // later in bindBanners, not in the query.
                return database.getPaymentDao().getAll();
            }

            @Override
            public void onLoaded(Object result) {
                // This unchecked cast relies on onLoaded receiving the list that load() returned.
                bindBanners((List<BannerEntity>) result);
            }

            @Override
            public List<BannerEntity> load() {
                return loadBanners();
            }

            public void bindBanners(List<BannerEntity> bannerEntities) {
                for (BannerEntity entity : bannerEntities) {
                    // The type test ignores case, so "ScratchCard" and "SCRATCHCARD" both qualify.
                    // Because of the break, only the first matching row in DAO order is used, even
                    // when several match.
                    if (entity.getType().equalsIgnoreCase("scratchcard")) {
                        // The three link fields are not the raw stored values. Each is a string
                        // resource formatted with the entity id plus the stored home, detail or
                        // share-image link.
                        BannerItem banner = new BannerItem(entity.getId(), entity.getName(), entity.getSeqNumber(), entity.getTags(), application.getString(R.string.banners_link_zz_zz, String.valueOf(entity.getId()), "h", entity.getHomeLink()), application.getString(R.string.banners_detail_link_zz_zz, String.valueOf(entity.getId()), entity.getHtmlLink()), application.getString(R.string.banners_share_img_link_zz_zz, String.valueOf(entity.getId()), entity.getShareImageLink()), entity.getCreatedAt(), entity.getUpdatedAt(), entity.getType(), entity.getSubtype(), true, entity.getCouponCode(), entity.getShareLink());
                        // Priority mirrors the sequence number already passed to the constructor.
                        banner.setPriority(entity.getSeqNumber());
                        bannerLiveData.setValue(banner);
                        break;
                    }
                }
                // Notify observers even when no scratch card banner exists
                if (bannerLiveData.getValue() == null) {
                    bannerLiveData.setValue(null);
                }
            }
        }).execute();
    }

    public MutableLiveData<ScratchRewardsProto.GetScratchRewardsResponse> getResult() {
        return resultLiveData;
    }

    public MutableLiveData<BannerItem> getBanner() {
        return bannerLiveData;
    }

}
