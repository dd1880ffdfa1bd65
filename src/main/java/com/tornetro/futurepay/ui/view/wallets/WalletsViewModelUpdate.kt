/*
 * Turns the server's wallet report into WalletItem lists for the wallets screen and stores part of
 * it locally. updateWallets runs the repository's gRPC call in viewModelScope. On success,
 * applyWalletBalances maps each report section to a WalletItem, saves section notes through a
 * LoadingTask, records loyalty flags in CustomerPrefs, and publishes allWallets and closedWallets.
 * selectWallet and prioritizeWallets derive linkedWallets and prioritizedWallets from allWallets,
 * so they find other wallets only after a report has been applied. The two onSuccess callbacks
 * store BBPC and EDSC detail responses in their LiveData.
 */
package com.tornetro.futurepay.ui.view.wallets

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.messages.Layout
import bbpc.getbalance.GetBalanceProto.BbpcResponse
import programs.edscdetail.EdscDetailProto.EdscDetailResponse
import com.tornetro.futurepay.callback.MessageCallback
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.Loader
import com.tornetro.futurepay.db.LoadingTask
import com.tornetro.futurepay.db.entity.PartnerWallet
import com.tornetro.futurepay.db.entity.ViewConfig
import com.tornetro.futurepay.db.entity.WalletBusiness
import com.tornetro.futurepay.dto.IsLoyaltyLinked
import com.tornetro.futurepay.dto.WalletItem
import com.tornetro.futurepay.dto.WalletPartnerItem
import com.tornetro.futurepay.repository.WalletPartnerRepository
import com.tornetro.futurepay.rpc.BbpcQueryTask
import com.tornetro.futurepay.rpc.PaybackQueryTask
import com.tornetro.futurepay.state.WalletCache
import com.tornetro.futurepay.state.WalletExpiryState
import com.tornetro.futurepay.ui.viewmodel.BaseLoadViewModel
import com.tornetro.futurepay.util.ApiServiceFactory
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.RetroClient
import kotlinx.coroutines.launch

class WalletsViewModelUpdate(private val app: Application, private val appDatabase: AppDatabase) : BaseLoadViewModel(
    app
), BbpcQueryTask.SuccessCallback, PaybackQueryTask.ResponseCallback {

    val repository = WalletPartnerRepository(
        appDatabase,
        ApiServiceFactory.getPrepaidBlockingStub(),
        RetroClient.getLiveDataApi(RetroClient.FP_CLOUD_FRONT)
    )
    /**
     * Every wallet from the latest applied report; it starts as an empty list so the !! reads in
     * selectWallet and prioritizeWallets succeed before the first load.
     */
    private val allWallets = MutableLiveData<List<WalletItem>>()
    /**
     * Wallets whose section footer equals "Closed", ignoring case; created in init.
     */
    val closedWallets: MutableLiveData<List<WalletItem>>
    val linkedWallets = MutableLiveData<List<WalletItem>>()
    private val walletBalances = MutableLiveData<List<Layout.Report.Section>>()
    private val partnerWallets = MutableLiveData<List<WalletPartnerItem>>()
    private var allPartnerWallets: LiveData<List<PartnerWallet>>
    private val loyaltyLinked = MutableLiveData<IsLoyaltyLinked>()
    private val responseMessage = MutableLiveData<String?>()
    private val bbpcResponse = MutableLiveData<BbpcResponse>()
    private val response = MutableLiveData<EdscDetailResponse>()
    private val prioritizedWallets = MutableLiveData<List<WalletItem>>()
    private val isLoading = MutableLiveData<Boolean>()
    private val isRefreshing = MutableLiveData<Boolean>()
    private val udata = MutableLiveData<Result<Layout.Report>>()
    private var walletsResult: LiveData<Result<List<PartnerWallet>>> = MutableLiveData()

    /**
     * Receives BBPC balance responses and stores both the message and the whole response.
     */
    override fun onSuccess(bbpcResponse: BbpcResponse) {
        responseMessage.value = bbpcResponse.message
        this.bbpcResponse.value = bbpcResponse
    }

    /**
     * Runs after the property initializers above it, so those LiveData objects already exist;
     * closedWallets has no initializer and is created only here; allPartnerWallets comes from the
     * settings DAO.
     */
    init {
        allWallets.value = ArrayList()
        closedWallets = MutableLiveData()
        closedWallets.value = ArrayList()
        partnerWallets.value = ArrayList()
        allPartnerWallets = appDatabase.getSettingsDao().getAll()
    }

    /**
     * Linear, case-insensitive check on walletCode: with "abc" already in the list, a target coded
     * "ABC" gives false.
     */
    private fun isUniqueWallet(list: ArrayList<WalletItem>, target: WalletItem): Boolean {
        for (item in list) {
            if (item.walletCode.equals(target.walletCode, ignoreCase = true)) {
                return false
            }
        }
        return true
    }


    // Replaces the wallets result with the repository's live data
    fun loadWalletsLiveData(loadingHost: MessageCallback?, listener: WalletsRequestListener?) {
        walletsResult = repository.loadWalletPartners(false)
    }

    interface WalletsRequestListener

    /**
     * This overload is picked by parameter type and receives EDSC detail responses.
     */
    override fun onSuccess(response: EdscDetailResponse) {
        this.response.value = response
    }

    /**
     * Collects every wallet that has a card type equal to wallet.name, ignoring case, and keeps
     * one wallet per walletCode; for example, with name "Gold", wallet A with types
     * ["gold","silver"] is added, and a later wallet coded "a" with ["GOLD"] is skipped.
     */
    fun selectWallet(wallet: WalletItem) {
        val list = ArrayList<WalletItem>()
        for (e in allWallets.value!!) {
            for (c in e.cardTypes) {
                if (c.equals(wallet.name, ignoreCase = true)) {
                    if (isUniqueWallet(list, e)) {
                        list.add(e)
                        // Stops at the first matching card type so the wallet is added once.
                        break
                    }
                }
            }
        }
        // Published before prioritizeWallets runs, so observers receive linked wallets first.
        linkedWallets.value = list
        prioritizeWallets(wallet)
    }

    private fun saveWallets(
        recentTransactionList: List<ViewConfig>,
        transactionList: List<WalletBusiness>, callback: DbSaveCallback?
    ) {
        // load() performs both inserts and returns null; onLoaded then calls the optional
        // callback, which tells callers that both inserts have finished.
        val loader: Loader<Void?> = object : Loader<Void?> {
            override fun load(): Void? {
                appDatabase.getRecentTransactionDao().insertWallets(recentTransactionList)
                appDatabase.getTransactionDao().insertWalletBusinesses(transactionList)
                return null
            }

            override fun onLoaded(aVoid: Void?) {
                callback?.onComplete()
            }

        }
        LoadingTask(null, loader).execute()
    }

    fun updateWallets(
        loadingHost: MessageCallback,
        key: String?,
        callback: DbSaveCallback?
    ) {
        // viewModelScope cancels the call when the view model is cleared and resumes on the main
        // thread, so the LiveData values below can be set directly; results other than Success are
        // not handled here.
        viewModelScope.launch {
            val responseBody = repository.callGrpcMethod(
                loadingHost,
                CustomerPrefs.getCustomerId(
                    app
                ),
                CustomerPrefs.getCustomerToken(
                    app
                )
            )
            if (responseBody is Result.Success) {
                // Items and mode go to the WalletExpiryState singleton, and the report goes to
                // WalletCache, before mapping; key is passed on as serverResponseDate.
                WalletExpiryState.getInstance().setWalletItems(responseBody.value.itemsList)
                WalletExpiryState.getInstance().setExpiryDays(responseBody.value.mode)
                WalletCache.saveWallets(responseBody.value)
                applyWalletBalances(responseBody.value.sectionsList, key, callback)
            }
        }

    }

    fun applyWalletBalances(
        walletBalances: List<Layout.Report.Section>,
        serverResponseDate: String?,
        callback: DbSaveCallback?
    ) {
        this.walletBalances.value = walletBalances
        val list = ArrayList<WalletItem>()
        val closedWalletsList = ArrayList<WalletItem>()
        val recentTransactionList = ArrayList<ViewConfig>()
        val transactionList = ArrayList<WalletBusiness>()
        // Section fields map as width to amount, height to currencyCode and footer to updateTime;
        // senderName is always null.
        for (section in walletBalances) {
            val heading = section.heading
            val title = section.subheading
            val amount = section.width
            val currencyCode = section.height
            val isVisible = section.visible
            val isCollapsed = section.collapsed
            val updateTime = section.footer
            val imageUrl = section.icon
            val isPinned = section.pinned
            val senderName: String? = null

            val item = WalletItem(
                heading,
                title,
                amount,
                currencyCode,
                senderName,
                section.notesList,
                isVisible,
                isCollapsed,
                updateTime,
                imageUrl,
                isPinned
            )
            list.add(item)
            // Adds one WalletBusiness row per note, tagged with the section heading.
            for (bItem in section.notesList) {
                transactionList.add(WalletBusiness(heading, bItem))
            }

            // Footers "Active", "closed" and "CLOSED" give two closed wallets.
            if (section.footer.equals("Closed", ignoreCase = true)) {
                closedWalletsList.add(item)
            }

            // When several items are BBPC or Payback, the isRedeemable of the last such item is
            // what remains stored.
            if (item.isBbpc) {
                CustomerPrefs.setBbpcLinked(app, item.isRedeemable)
            }
            if (item.isPayback) {
                CustomerPrefs.setPaybackLinked(app, item.isRedeemable)
            }

        }

        saveWallets(recentTransactionList, transactionList, callback)

        // allWallets is set before closedWallets because the fragment's closedWallets observer
        // calls selectWallet, which reads allWallets; this order gives it the new list.
        allWallets.value = list
        closedWallets.value = closedWalletsList
    }

    /**
     * Builds an ordered list: wallets named in termsUrl come first, in segment order, followed by
     * card-type matches whose code is not already present.
     */
    fun prioritizeWallets(wallet: WalletItem) {
        val list = ArrayList<WalletItem>()
        if (!TextUtils.isEmpty(wallet.termsUrl)) {
            // Splits on commas, and dropLastWhile removes only trailing empty pieces: "W1,W2,"
            // becomes ["W1","W2"].
            val segments = wallet.termsUrl.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (i in segments.indices) {
                for (e in allWallets.value!!) {
                    if (e.walletCode.equals(segments[i], ignoreCase = true)) {
                        // Parsed as (not BBPC and not Payback) or redeemable, so BBPC and Payback
                        // wallets are included only when redeemable.
                        if (!e.isBbpc && !e.isPayback || e.isRedeemable) {
                            list.add(e)
                        }
                    }
                }
            }
        } else {
            // Without termsUrl, the selected wallet itself leads the list.
            list.add(wallet)
        }

        for (e in allWallets.value!!) {
            for (c in e.cardTypes) {
                if (c.equals(wallet.name, ignoreCase = true)) {
                    if (isUniqueWallet(list, e)) {
                        list.add(e)
                        break
                    }
                }
            }
        }

        prioritizedWallets.value = list
    }

    /**
     * Called from the saveWallets loader's onLoaded, after both inserts.
     */
    interface DbSaveCallback {
        fun onComplete()
    }
}
