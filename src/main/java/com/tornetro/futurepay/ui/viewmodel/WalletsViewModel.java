/*
 * Holds a customer's wallets and wallet partners as LiveData. It fills them from the local
 * database, a remote report, REST partner endpoints and gRPC link calls. Loading reads the stored
 * formats first; when there are none, it fetches a report, turns the report's sections into wallet
 * items and database rows through applyWalletLinks, and then loads again. allWallets is the shared
 * source that selectWallet, updateDisplayedWallets, findWallet and the position lookups read, so
 * they give empty or default results until a load or report has published it. Link and delink
 * calls report success through primaryLinked and secondaryLinked, while the BBPC and loyalty query
 * tasks take this view model as their callback and the two onSuccess overrides publish the
 * replies.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.messages.Layout;
import bbpc.getbalance.GetBalanceProto;
import com.tornetro.futurepay.callback.ErrorCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.AsyncTaskRunner;
import com.tornetro.futurepay.customes.ErrorHandlingCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.entity.IdNamePair;
import com.tornetro.futurepay.db.entity.PartnerWallet;
import com.tornetro.futurepay.db.entity.ViewConfig;
import com.tornetro.futurepay.db.entity.WalletBusiness;
import com.tornetro.futurepay.dto.AllWalletPartnerItem;
import com.tornetro.futurepay.dto.GetAllWalletPartnersResponse;
import com.tornetro.futurepay.dto.GetWalletPartnersResponse;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.dto.WalletPartnerItem;
import com.tornetro.futurepay.rpc.AllowedFormatsTask;
import com.tornetro.futurepay.rpc.BbpcQueryTask;
import com.tornetro.futurepay.rpc.CardDelinkTask;
import com.tornetro.futurepay.rpc.PaybackQueryTask;
import com.tornetro.futurepay.state.WalletCache;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.RetroClient;
import programs.edscdetail.EdscDetailProto;
import bbpc.togglelink.ToggleLinkProto;
import app.rpc.BbpcGrpc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletsViewModel extends AndroidViewModel implements BbpcQueryTask.SuccessCallback, PaybackQueryTask.ResponseCallback {

    /**
     * Passed to CustomerPrefs for every customer token, id and mobile read and for the preference
     * writes.
     */
    private final Application application;
    /**
     * allWallets and closedWallets start as empty lists, so getValue() in selectWallet,
     * updateDisplayedWallets and findWallet never returns null. displayedWallets starts with
     * no value, so getVisibleWallets and getWalletIds need updateDisplayedWallets to have run
     * first.
     */
    final MutableLiveData<List<WalletItem>> allWallets, closedWallets, linkedWallets;
    /**
     * Receives the raw report sections at the start of applyWalletLinks, before they are converted
     * into wallet items.
     */
    private MutableLiveData<List<Layout.Report.Section>> partnerLinks;
    /**
     * Partners of one wallet, published by fetchWalletPartners; it starts as an empty list.
     */
    private final MutableLiveData<List<WalletPartnerItem>> walletPartners;
    /**
     * Partners across all wallets, published by fetchAllWalletPartners; it starts as an empty
     * list.
     */
    private final MutableLiveData<List<AllWalletPartnerItem>> allWalletPartners;
    final MutableLiveData<IsLoyaltyLinked> loyaltyLinked;
    /**
     * Set from the message of every BBPC response in onSuccess, including successful ones, so it
     * is not only an error signal.
     */
    final MutableLiveData<String> errorMessage;
    private final MutableLiveData<GetBalanceProto.BbpcResponse> grpcResponse;
    private final MutableLiveData<String> bbpcCardNumber = new MutableLiveData<>();
    /**
     * Last EdscDetailResponse handed to the matching onSuccess override.
     */
    private final MutableLiveData<EdscDetailProto.EdscDetailResponse> response;
    /**
     * Order: wallets named by the selected item's comma-separated code list come first, then other
     * wallets that carry its name as a card type.
     */
    final MutableLiveData<List<WalletItem>> displayedWallets;
    /**
     * primaryLinked becomes true after a successful link call and secondaryLinked after a
     * successful delink call; this class only ever sets them to true.
     */
    private MutableLiveData<Boolean> primaryLinked,secondaryLinked;
    /**
     * Supplies every DAO that the load and save tasks use.
     */
    private final AppDatabase database;

    /**
     * Creates each LiveData once. The collections that lookups iterate get empty lists, so they
     * can be read before any load, while responses, link flags and linkedWallets stay without a
     * value until they are set.
     */
    public WalletsViewModel(Application application, AppDatabase database) {
        super(application);
        this.application = application;
        this.database = database;
        allWallets = new MutableLiveData<>();
        closedWallets = new MutableLiveData<>();
        allWallets.setValue(new ArrayList<>());
        closedWallets.setValue(new ArrayList<>());
        linkedWallets =new MutableLiveData<>();
        closedWallets.setValue(new ArrayList<>());
        partnerLinks = new MutableLiveData<>();
        walletPartners = new MutableLiveData<>();
        walletPartners.setValue(new ArrayList<>());
        allWalletPartners = new MutableLiveData<>();
        allWalletPartners.setValue(new ArrayList<>());
        this.loyaltyLinked = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        grpcResponse = new MutableLiveData<>();
        response = new MutableLiveData<>();
        displayedWallets = new MutableLiveData<>();
        primaryLinked = new MutableLiveData<>();
        secondaryLinked = new MutableLiveData<>();

    }



    /**
     * Routes a link change from CardDelinkTask through saveBbpcLinkState, so the flag is stored
     * before the listener hears about it.
     */
    private void onBbpcLinkChanged(CardDelinkTask.BbpcLinkListener listener, boolean linked) {
        saveBbpcLinkState(linked, listener);

    }

    /**
     * Turns the stored view configs plus the formats already read by loadWallets into wallet
     * items, then publishes them and notifies the listener.
     */
    private void buildWalletsFromDb(MessageCallback callback,
                                    List<WalletBusiness> formats,
                                    String userId,
                                    WalletsLoadListener listener) {

        // load's return value is handed to onLoaded, which publishes with setValue and therefore
        // has to be delivered on the main thread.
        new LoadingTask<>(callback, new Loader() {

            @Override
            public Object load() {
                return loadViewConfigs();
            }

            @Override
            public void onLoaded(Object configs) {
                // The cast holds because load returns the DAO's List<ViewConfig>.
                buildWallets((List<ViewConfig>) configs);
            }

            private List<ViewConfig> loadViewConfigs() {
                return database.getRecentTransactionDao().getWallets();
            }

            // Example: a config labelled "04" and formats ("04","A"), ("04","B") and ("07","C")
            // give one item for "04" with formats [A, B]; the "07" format attaches to no item
            // unless a "07" config exists.
            private void buildWallets(List<ViewConfig> viewConfigList) {
                List<WalletItem> all = new ArrayList<>();
                List<WalletItem> closed = new ArrayList<>();
                List<WalletItem> linked = new ArrayList<>();
                for (ViewConfig viewConfig : viewConfigList) {
                    List<String> formatForKey = new ArrayList<>();
                    // Every format is scanned for every config, so the work grows with configs
                    // times formats, and the label match ignores case.
                    for (WalletBusiness format : formats) {
                        if (format.getWalletId().equalsIgnoreCase(viewConfig.getLabel())) {
                            formatForKey.add(format.getWalletBusiness());
                        }
                    }
                    WalletItem item = new WalletItem(viewConfig.getLabel(), viewConfig.getDescription(),
                            viewConfig.getStartValue(), viewConfig.getEndValue(),
                            null, formatForKey, viewConfig.isShowHint(),
                            viewConfig.isShowBadge(), viewConfig.getIconLink(),
                            viewConfig.getActionLink(), viewConfig.isEnabled());
                    all.add(item);

                    // This is the same Closed test that applyWalletLinks makes on the section
                    // footer, which fills this WalletItem argument position.
                    if (viewConfig.getIconLink().equalsIgnoreCase("Closed")) {
                        closed.add(item);
                    }
                }
                // Both lists are replaced as a whole, so items from any earlier load are dropped.
                allWallets.setValue(all);
                closedWallets.setValue(closed);
                // A null listener is allowed, and the lists are still published.
                if(listener!=null)
                listener.onWalletsLoaded(all);
            }


        }).execute();

    }

    /**
     * Stores the report's items and mode in WalletExpiryState and caches the whole report before
     * its sections become wallets; unlike handleWalletDetailsAndFormats, it does not save the
     * report's tags.
     */
    private void handleWalletDetails(String walletCode, WalletAction action, Layout.Report it) {

        WalletExpiryState.getInstance().setWalletItems(it.getItemsList());
        WalletExpiryState.getInstance().setExpiryDays(it.getMode());
        WalletCache.INSTANCE.saveWallets(it);
        applyWalletLinks(it.getSectionsList(), walletCode, action);

    }

    /**
     * Writes the partner rows through the settings DAO and calls the callback, when one is given,
     * only after the insert returns.
     */
    private void saveAllWalletPartners(List<PartnerWallet> data, PartnersSavedCallback callback) {

        new LoadingTask<>(null, new Loader() {
            @Override
            public void onLoaded(Object aVoid) {
                onSaved((Void) aVoid);
            }
            private void onSaved(Void v) {
                if(callback!=null)
                    callback.onComplete();
            }
            private Void saveToDatabase() {
                database.getSettingsDao().insert(data);
                return null;
            }
            @Override
            public Object load() {
                return saveToDatabase();
            }

        }).execute();

    }

    /**
     * Writes the id and name pairs through the notification DAO and calls the callback, if any,
     * only after the insert returns.
     */
    private void saveWalletPartners(List<IdNamePair> pairs, PartnerSaveCallback callback) {

        new LoadingTask<>(null, new Loader() {
            @Override
            public void onLoaded(Object v) {
                onSaved((Void) v);
            }

            private void onSaved(Void v) {
                if(callback!=null)
                    callback.onComplete();
            }

            private Void saveToDatabase() {
                database.getNotificationDao().insertPartnerWallets(pairs);
                return null;
            }

            @Override
            public Object load() {
                return saveToDatabase();
            }
        }).execute();

    }

    /**
     * Configs are inserted before formats. The action is notified only after both inserts finish,
     * and loadWallets relies on this before it reads again.
     */
    private void saveWallets(List<ViewConfig> viewConfigs,
                             List<WalletBusiness> walletFormats,WalletAction action) {

        new LoadingTask<>(null, new Loader() {

            @Override
            public void onLoaded(Object aVoid) {
                onSaved((Void) aVoid);
            }

            private void onSaved(Void v) {
                if(action!=null){
                    action.onWalletsSaved();
                }
            }

            private Void saveToDatabase() {
                database.getRecentTransactionDao().insertWallets(viewConfigs);
                database.getTransactionDao().insertWalletBusinesses(walletFormats);
                return null;
            }

            @Override
            public Object load() {
                return saveToDatabase();
            }
        }).execute();

    }

    /**
     * Uniqueness is judged by wallet code, compared without case, so an empty list always gives
     * true.
     */
    private boolean isUniqueWallet(ArrayList<WalletItem> displayedWallets, WalletItem item) {

        for (WalletItem walletItem : displayedWallets) {
            if(walletItem.getWalletCode().equalsIgnoreCase(item.getWalletCode()))
                return false;
        }
        return true;
    }

    /**
     * Does the same work as handleWalletDetails and also keeps the report's tags in preferences.
     */
    private void handleWalletDetailsAndFormats(String walletCode, WalletAction action, Layout.Report it) {

        WalletExpiryState.getInstance().setWalletItems(it.getItemsList());
        WalletExpiryState.getInstance().setExpiryDays(it.getMode());
        WalletCache.INSTANCE.saveWallets(it);
        applyWalletLinks(it.getSectionsList(), walletCode, action);
        // The tags are stored as a set, so duplicates and their order are lost.
        CustomerPrefs.putStringSet(application, "customer_details", "wallet_formats", new HashSet<>(it.getTagsList()));

    }

    @Override
    public void onSuccess(GetBalanceProto.BbpcResponse response) {
        // Published for every response, so observers of errorMessage also see success messages.
        errorMessage.setValue(response.getMessage());
        grpcResponse.setValue(response);
        bbpcCardNumber.setValue(response.getCardNumber());
    }

    /**
     * Passes the token before the customer id, the reverse of the order CardDelinkTask uses.
     */
    public void loadLoyaltyStatus(MessageCallback callback) {
        new PaybackQueryTask(callback, this, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application)).execute();
    }

    /**
     * The result is written to the database first, and the listener is told afterwards.
     */
    public void checkBbpcLink(MessageCallback callback, CardDelinkTask.BbpcLinkListener listener) {

        // Takes the customer id before the token, unlike the query tasks.
        new CardDelinkTask(callback, linked -> onBbpcLinkChanged(listener,linked),
                CustomerPrefs.getCustomerId(application),CustomerPrefs.getCustomerToken(application),
                "",false,false).execute();

    }

    /**
     * Runs the BBPC query with an error callback; this view model is the success callback, so the
     * reply reaches the BbpcResponse onSuccess.
     */
    public void fetchWalletStatus(MessageCallback callback, ErrorCallback errorCallback) {
        new BbpcQueryTask(callback, errorCallback, this,
                CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application)).execute();
    }

    /**
     * Marks the callback busy, fetches every wallet's partners over Retrofit, publishes them, and
     * then stores them as PartnerWallet rows before calling partnersSavedCallback.
     */
    public void fetchAllWalletPartners(MessageCallback callback, PartnersSavedCallback partnersSavedCallback) {
        if(callback!=null)
            callback.setBusy(true);
        RetroClient.createStoresService("https://wallet-cdn.example/").getAllWalletPartners().enqueue(new Callback<GetAllWalletPartnersResponse>() {
            @Override
            public void onFailure(Call<GetAllWalletPartnersResponse> call, Throwable throwable) {
                // A failure only clears the busy flag; nothing is published or stored, and
                // partnersSavedCallback is not called.
                if(callback!=null)
                    callback.setBusy(false);
            }
            @Override
            public void onResponse(Call<GetAllWalletPartnersResponse> call, Response<GetAllWalletPartnersResponse> result) {

                // Busy is cleared before the status is checked, so it also clears on error status
                // codes.
                if(callback!=null)
                    callback.setBusy(false);

                // Non-2xx responses and null bodies leave allWalletPartners and the database
                // unchanged.
                if (result.isSuccessful()) {
                    if(result.body()!=null){
                        GetAllWalletPartnersResponse response = result.body();
                        // Published before saving, so observers see the list while the insert may
                        // still be pending.
                        allWalletPartners.setValue(response.getData());
                        List<PartnerWallet> pairs = new ArrayList<>();
                        for (AllWalletPartnerItem item : response.getData()) {
                            // Each item maps to PartnerWallet(id, walletId, name), in response
                            // order.
                            pairs.add(new PartnerWallet(item.getId(),item.getWalletId(),item.getName()));
                        }
                        saveAllWalletPartners(pairs,partnersSavedCallback);
                    }
                }
            }
        });
    }

    /**
     * Fetches the report with an error callback and, unlike refreshWalletDetails, also stores the
     * report's tags through handleWalletDetailsAndFormats.
     */
    public void fetchWalletDetails(MessageCallback callback,
                                   String walletCode,
                                   ErrorCallback errorCallback,
                                   WalletAction action) {

        new AllowedFormatsTask(it -> {
            handleWalletDetailsAndFormats(walletCode,action,it);
        },errorCallback,
                callback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), CustomerPrefs.getMobile(application)).execute();

    }

    /**
     * Follows the same busy, publish and save flow as fetchAllWalletPartners, for one wallet's
     * partners, and stores them as id and name pairs.
     */
    public void fetchWalletPartners(MessageCallback callback, String walletCode,PartnerSaveCallback partnerSaveCallback) {

        if(callback!=null)
            callback.setBusy(true);
        RetroClient.createStoresService("https://wallet-cdn.example/").getWalletPartners( walletCode).enqueue(new Callback<GetWalletPartnersResponse>() {
            @Override
            public void onFailure(Call<GetWalletPartnersResponse> call, Throwable throwable) {
                if(callback!=null)
                    callback.setBusy(false);
            }

            @Override
            public void onResponse(Call<GetWalletPartnersResponse> call, Response<GetWalletPartnersResponse> result) {

                if(callback!=null)
                    callback.setBusy(false);

                if (result.isSuccessful()) {
                    if(result.body()!=null){
                        GetWalletPartnersResponse response = result.body();
                        walletPartners.setValue(response.getData());
                        List<IdNamePair> pairs = new ArrayList<>();
                        for (WalletPartnerItem item : response.getData()) {
                            pairs.add(new IdNamePair(item.getPartnerId(),item.getPartnerName()));
                        }
                        saveWalletPartners(pairs,partnerSaveCallback);

                    }
                }
            }
        });

    }

    /**
     * Fetches from the server once when the formats table is empty. The retry runs from
     * WalletAction.onWalletsSaved, which fires after saveWallets has inserted, so the second read
     * sees the new rows and builds the wallets even if none were stored.
     */
    public void loadWallets(MessageCallback callback, String userId,
                                   WalletsLoadListener listener) {
        loadWallets(callback, userId, listener, true);
    }

    /**
     * fetchIfEmpty is true only on the public entry and false on the retry, so each public call
     * fetches from the server at most once and the recursion stops.
     */
    private void loadWallets(MessageCallback callback, String userId,
                             WalletsLoadListener listener, boolean fetchIfEmpty) {

        new LoadingTask<>(callback, new Loader() {

            @Override
            public Object load() {
                return loadWalletFormats();
            }

            @Override
            public void onLoaded(Object formats) {
                handleFormats((List<WalletBusiness>) formats);
            }

            private List<WalletBusiness> loadWalletFormats() {
                return database.getTransactionDao().getWalletBusinesses();
            }

            private void handleFormats(List<WalletBusiness> formats) {

                // Nothing stored yet: fetch from the server, then try again
                if (formats.size() == 0 && fetchIfEmpty) {
                    // userId goes in as refreshWalletDetails' walletCode argument, and the lambda
                    // is the WalletAction that fires once the fetched rows are saved.
                    refreshWalletDetails(callback, userId, ()-> {
                        loadWallets(callback, userId, listener, false);
                    });
                } else {
                    // Reached when formats are already stored, or on the retry whatever their
                    // count, so an empty server reply still ends with empty lists and a listener
                    // call.
                    buildWalletsFromDb(null, formats, userId, listener);
                }
            }
        }).execute();
    }

    /**
     * Unlike fetchWalletDetails, it passes no error callback and does not store the report's tags.
     */
    public void refreshWalletDetails(MessageCallback callback,
                                     String walletCode, WalletAction action) {

        new AllowedFormatsTask(it -> {
            handleWalletDetails(walletCode,action,it);
        }, callback, CustomerPrefs.getCustomerToken(application),
                CustomerPrefs.getCustomerId(application), CustomerPrefs.getMobile(application)).execute();

    }

    /**
     * Collects every wallet that lists the item's name as a card type, ignoring case, into
     * linkedWallets, and then rebuilds displayedWallets around the item. Example: for the name
     * "VISA", wallets A [visa, mc], B [amex] and C [VISA] give [A, C].
     */
    public void selectWallet(WalletItem item) {
        ArrayList<WalletItem> linked = new ArrayList<>();
        for (WalletItem globalItem : allWallets.getValue()) {
            for (String type : globalItem.getCardTypes()) {
                // break stops at the first matching type of each wallet, and the uniqueness check
                // keeps a single entry per code when allWallets repeats a code.
                if (type.equalsIgnoreCase(item.getName()) && isUniqueWallet(linked, globalItem)) {
                    linked.add(globalItem);
                    break;
                }
            }
        }
        linkedWallets.setValue(linked);
        updateDisplayedWallets(item);
    }

    /**
     * Only rebuilds displayedWallets around the found wallet; linkedWallets and the stored link
     * flags are left as they are, and an unknown code changes nothing.
     */
    public void unlinkWalletById(String walletCode) {
        WalletItem item = findWallet(walletCode);

        if (item != null) {
            updateDisplayedWallets(item);
        }
    }

    /**
     * Each section becomes one WalletItem, one ViewConfig and one WalletBusiness per note.
     * saveWallets runs asynchronously, so allWallets and closedWallets are published before the
     * rows are written. action fires only after the write.
     */
    public void applyWalletLinks(List<Layout.Report.Section> it, String walletCode,WalletAction action) {
        partnerLinks.setValue(it);
        List<WalletItem> all = new ArrayList<>();
        List<WalletItem> closed = new ArrayList<>();
        List<ViewConfig> viewConfigs = new ArrayList<>();
        List<WalletBusiness> walletFormats = new ArrayList<>();
        for (Layout.Report.Section section : it) {
            WalletItem item = new WalletItem(section.getHeading(), section.getSubheading(),
                    section.getWidth(), section.getHeight(),
                    null, section.getNotesList(), section.getVisible(),
                    section.getCollapsed(), section.getFooter(), section.getIcon()
                    , section.getPinned());
            all.add(item);

            // The ViewConfig carries the same section fields without the notes, which are stored
            // as separate WalletBusiness rows below.
            viewConfigs.add(new ViewConfig(section.getHeading(), section.getSubheading(),
                    section.getWidth(), section.getHeight(), section.getVisible(),
                    section.getCollapsed(), section.getFooter(), section.getIcon(), section.getPinned()));

            // Each note becomes a WalletBusiness paired with the section heading, so a section
            // with three notes adds three rows.
            for (String s : section.getNotesList()) {
                walletFormats.add(new WalletBusiness(section.getHeading(), s));
            }

            if (section.getFooter().equalsIgnoreCase("Closed")) {
                closed.add(item);
            }

            // With several BBPC or Payback sections, the redeemable flag of the last one is the
            // value left in preferences.
            if (item.isBbpc()) {
                CustomerPrefs.setBbpcLinked(application, item.isRedeemable());
            }
            if (item.isPayback()) {
                CustomerPrefs.setPaybackLinked(application, item.isRedeemable());
            }
        }

        saveWallets(viewConfigs,walletFormats,action);
        allWallets.setValue(all);
        closedWallets.setValue(closed);

    }

    @Override
    public void onSuccess(EdscDetailProto.EdscDetailResponse edscDetailResponse) {
        response.setValue(edscDetailResponse);
    }

    /**
     * listener must not be null, because it is called after the write without a check.
     */
    public void saveBbpcLinkState(boolean linked, CardDelinkTask.BbpcLinkListener listener) {

        new LoadingTask<>(null, new Loader() {
            @Override
            public void onLoaded(Object aVoid) {
                onSaved((Void) aVoid);
            }

            private void onSaved(Void v) {
                listener.onBBPCLinkedDelinked(linked);
            }

            private Void saveToDatabase() {
                database.getRecentTransactionDao().setWallet04Linked(linked);
                return null;
            }

            @Override
            public Object load() {
                return saveToDatabase();
            }
        }).execute();

    }

    public MutableLiveData<IsLoyaltyLinked> getLoyaltyLinked() {
        return loyaltyLinked;
    }

    /**
     * Runs the same BBPC query as fetchWalletStatus but without an error callback; the reply
     * reaches the BbpcResponse onSuccess.
     */
    public void loadWalletsForCustomer(MessageCallback callback) {
        new BbpcQueryTask(callback, this,
                CustomerPrefs.getCustomerToken(application), CustomerPrefs.getCustomerId(application))
                .execute();
    }

    /**
     * Rebuilds displayedWallets for the item from allWallets. Example: a terms list "04,07", where
     * 04 is a BBPC wallet that is not redeemable and 07 is an ordinary wallet, gives [07],
     * followed by any other wallets whose card types include the item's name.
     */
    public void updateDisplayedWallets(WalletItem item) {
        ArrayList<WalletItem> displayed = new ArrayList<>();

        if (!TextUtils.isEmpty(item.getTermsUrl())) {
            // Codes are split on commas without trimming, so "04, 07" looks for " 07" and finds
            // nothing for it.
            String[] codes = item.getTermsUrl().split(",");
            for (String code : codes) {
                // A code listed twice adds its wallet twice, because this first pass does no
                // uniqueness check.
                for (WalletItem globalItem : allWallets.getValue()) {
                    if (globalItem.getWalletCode().equalsIgnoreCase(code)) {
                        // From the code list, BBPC and Payback wallets appear only when
                        // redeemable, while other wallets always appear.
                        if (globalItem.isBbpc() || globalItem.isPayback()) {
                            if (globalItem.isRedeemable()) {
                                displayed.add(globalItem);
                            }
                        } else {
                            displayed.add(globalItem);
                        }
                    }
                }
            }
        } else {
            // Without a code list, the item itself is shown whatever its redeemable state.
            displayed.add(item);
        }

        // Appends each wallet that carries the item's name as a card type, skipping codes already
        // present, after the code-list wallets.
        for (WalletItem globalItem : allWallets.getValue()) {
            for (String type : globalItem.getCardTypes()) {
                if (type.equalsIgnoreCase(item.getName())) {
                    if(isUniqueWallet(displayed,globalItem))
                        displayed.add(globalItem);
                    break;
                }
            }
        }
        displayedWallets.setValue(displayed);
    }

    /** Where the wallet of the code stands in getWallets' list, 0 when it is not there. */
    public int getWalletPosition(String walletCode) {
        // Example: for the list ["01","04"], "04" gives 1 and "99" gives max(0, -1) = 0.
        return Math.max(0, indexOfWallet(walletCode));
    }

    /** Where the BBPC wallet stands in getWallets' list, -1 when it is not there. */
    public int indexOfBbpcWallet() {
        return indexOfWallet("04");
    }

    /**
     * Scans linearly, ignores case and returns the first match; a null list gives -1.
     */
    private int indexOfWallet(String walletCode) {
        List<WalletItem> wallets = allWallets.getValue();
        for (int i = 0; wallets != null && i < wallets.size(); i++) {
            if (wallets.get(i).getWalletCode().equalsIgnoreCase(walletCode)) {
                return i;
            }
        }
        return -1;
    }

    public LiveData<List<WalletItem>> getWallets() {
        return allWallets;
    }

    public MutableLiveData<List<WalletItem>> getClosedWallets() {
        return closedWallets;
    }

    public MutableLiveData<List<WalletItem>> getLinkedWallets() {
        return linkedWallets;
    }

    public MutableLiveData<List<WalletItem>> getDisplayedWallets() {
        return displayedWallets;
    }

    /**
     * Needs displayedWallets to have been set. Only BBPC is filtered here, so a Payback wallet
     * that is not redeemable and was added as the selected item stays in the list.
     */
    public List<WalletItem> getVisibleWallets() {
        List<WalletItem> walletItems = new ArrayList<>();
        for (WalletItem item : displayedWallets.getValue()) {
            // BBPC wallets are only shown once redeemable
            if (item.isBbpc() && !item.isRedeemable()) {
                continue;
            }
            walletItems.add(item);
        }

        return walletItems;
    }

    /**
     * Returns the first match, ignoring case, or null when there is none; on the initial empty
     * list it always returns null.
     */
    public WalletItem findWallet(String walletCode) {
        for (WalletItem item : allWallets.getValue()) {
            if (item.getWalletCode().equalsIgnoreCase(walletCode))
                return item;
        }
        return null;
    }

    /**
     * Sends a gRPC toggle-link request with linked set to true through AsyncTaskRunner, then shows
     * the server message and sets primaryLinked on success.
     */
    public void linkWallet(MessageCallback callback) {
        new AsyncTaskRunner(new ErrorHandlingCallback(callback) {

            @Override
            public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub channel) {
                super.doInBackground(channel);

                ToggleLinkProto.ToggleLinkRequest.Builder builder = ToggleLinkProto.ToggleLinkRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(application)).setLinked(true)
                        .setAuthToken(CustomerPrefs.getCustomerToken(application));

                // The first and second values come from WalletExpiryState's pair and are left
                // unset on the request while that pair is null.
                if (WalletExpiryState.getInstance().getPair() != null) {
                    builder.setFirstValue(WalletExpiryState.getInstance().getPair().first)
                            .setSecondValue(WalletExpiryState.getInstance().getPair().second);

                }

                AppLogger.logDebug("gRPC Call:", builder.build().toString());
                // The stub handed in must be a BbpcGrpc.BbpcStub, or this cast throws
                // ClassCastException.
                ToggleLinkProto.ToggleLinkResponse response =
                        ((BbpcGrpc.BbpcStub) channel).toggleLink(builder.build());
                AppLogger.logDebug("gRPC Call:", response.toString());
                return new Pair<>(true, response);
            }

            @Override
            public void postResult(Pair<Boolean, Object> result) {
                super.postResult(result);
                // The message is shown and primaryLinked is set only when the flag is true and the
                // second value is a ToggleLinkResponse.
                if (result.first && result.second instanceof ToggleLinkProto.ToggleLinkResponse) {
                    ToggleLinkProto.ToggleLinkResponse response = (ToggleLinkProto.ToggleLinkResponse) result.second;
                    callback.showMessage(response.getMessage());
                    primaryLinked.setValue(true);
                }
            }

            @Override
            public Object execute(io.grpc.stub.AbstractStub channel) {
                return doInBackground(channel);
            }
        }, ApiServiceFactory.createWalletStub(), callback).start();

    }

    /**
     * Makes the same call as linkWallet with linked set to false and without the WalletExpiryState
     * values.
     */
    public void delinkWallet(MessageCallback callback) {

        new AsyncTaskRunner(new ErrorHandlingCallback(callback) {
            @Override
            public Pair<Boolean, Object> doInBackground(io.grpc.stub.AbstractStub channel) {
                super.doInBackground(channel);
                ToggleLinkProto.ToggleLinkRequest.Builder builder = ToggleLinkProto.ToggleLinkRequest.newBuilder()
                        .setCustomerId(CustomerPrefs.getCustomerId(application))
                        .setLinked(false).setAuthToken(CustomerPrefs.getCustomerToken(application));

                AppLogger.logDebug("gRPC Call:", builder.build().toString());
                ToggleLinkProto.ToggleLinkResponse response =
                        ((BbpcGrpc.BbpcStub) channel).toggleLink(builder.build());
                AppLogger.logDebug("gRPC Call:", response.toString());
                return new Pair<>(true, response);
            }
            @Override
            public void postResult(Pair<Boolean, Object> result) {
                super.postResult(result);
                if (result.first
                        && result.second instanceof ToggleLinkProto.ToggleLinkResponse) {
                    ToggleLinkProto.ToggleLinkResponse response = (ToggleLinkProto.ToggleLinkResponse) result.second;
                    callback.showMessage(response.getMessage());

                    // secondaryLinked becomes true when delinking succeeds, so true here means the
                    // delink call completed.
                    secondaryLinked.setValue(true);
                }
            }

            @Override
            public Object execute(io.grpc.stub.AbstractStub channel) {
                return doInBackground(channel);
            }
        }, ApiServiceFactory.createWalletStub(), callback).start();

    }

    public LiveData<List<WalletPartnerItem>> getWalletPartners() {
        return walletPartners;
    }

    /**
     * Returns the codes in display order and needs displayedWallets to have been set by
     * updateDisplayedWallets.
     */
    public List<String> getWalletIds() {
        List<String> ids = new ArrayList<>();
        for (WalletItem item : displayedWallets.getValue()) {
            ids.add(item.getWalletCode());
        }
        return ids;
    }

    /**
     * The displayed wallets' codes as numbers, in the order they are shown; a code that is not a
     * number is left out.
     */
    public List<Integer> getDefaultPriority() {
        List<Integer> codes = new ArrayList<>();
        // Example: the ids "04", "A1" and "12" give [4, 12], so leading zeros are lost and "A1" is
        // skipped.
        for (String id : getWalletIds()) {
            if (TextUtils.isDigitsOnly(id)) {
                codes.add(Integer.parseInt(id));
            }
        }
        return codes;
    }

    public MutableLiveData<Boolean> getSecondaryLinked() {
        return secondaryLinked;
    }

    public MutableLiveData<Boolean> getPrimaryLinked() {
        return primaryLinked;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }


    /** The card number of the last BBPC balance response. */
    public LiveData<String> getBbpcCardNumber() {
        return bbpcCardNumber;
    }

    public MutableLiveData<GetBalanceProto.BbpcResponse> getGrpcResponse() {
        return grpcResponse;
    }

    public MutableLiveData<EdscDetailProto.EdscDetailResponse> getResponse() {
        return response;
    }

    /**
     * Fired after saveWallets has written both tables; loadWallets uses it to read the database
     * again.
     */
    public interface WalletAction {
        void onWalletsSaved();
    }

    /**
     * Called by saveWalletPartners after its insert returns.
     */
    public interface PartnerSaveCallback {
        void onComplete();
    }

    /**
     * Called by saveAllWalletPartners after its insert returns.
     */
    public interface PartnersSavedCallback {
        void onComplete();
    }

    /**
     * Receives the list that buildWalletsFromDb has just published to allWallets.
     */
    public interface WalletsLoadListener{
        void onWalletsLoaded(List<WalletItem> walletItems);
    }

}
