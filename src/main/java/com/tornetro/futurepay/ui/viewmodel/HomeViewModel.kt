/*
 * Fetches banner widgets from the backend, keeps them in offerItems and derives the carousel list
 * banners from it, using the saved favourite sub-widget ids in the app database. loadBanners saves
 * the update interval and nonce, sorts the widgets and hands them to updateAndSetFavBanners. That
 * method reads the saved ids on the IO dispatcher and publishes on the main thread. It then calls
 * loadShopBanners, whose personalised result goes through updateAndSetFavBanners again and
 * replaces offerItems. checkBannerUpdate compares the saved nonce with the server's and reports
 * through loadingState, cacheShareImage writes a shared image to a file and posts its Uri, and
 * addSaveBanner toggles one favourite.
 */
package com.tornetro.futurepay.ui.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.tornetro.futurepay.R
import com.tornetro.futurepay.callback.MessageCallback
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.entity.FavOffer
import com.tornetro.futurepay.dto.BannerFormat
import com.tornetro.futurepay.dto.BannerItem
import com.tornetro.futurepay.dto.BannerWidget
import com.tornetro.futurepay.dto.CustomerDetails
import com.tornetro.futurepay.dto.GetBannerWidgetsResponse
import com.tornetro.futurepay.dto.GetBannersUpdatenOnceResponse
import com.tornetro.futurepay.dto.ShopWidgetRequest
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.BackendApi
import com.tornetro.futurepay.util.RetroClient
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.ResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections

class HomeViewModel(applicatio: Application, appDatabase: AppDatabase) : BaseViewModel(applicatio) {
    val app: Application = applicatio
    private val database: AppDatabase = appDatabase

    val offerItems: MutableLiveData<List<BannerWidget?>?> = MutableLiveData<List<BannerWidget?>?>()
    private val defaultCategory = "offers"
    /**
     * Starts false and is set true only by reloadBanners; while true, updateAndSetFavBanners keeps
     * only favourite sub-widgets.
     */
    var favMode: Boolean = false
        private set
    val favoriteBanners: MutableLiveData<List<BannerWidget?>?> = MutableLiveData<List<BannerWidget?>?>()
    val shareImageUri: MutableLiveData<Uri?> = MutableLiveData<Uri?>()
    /**
     * Set from the skipReload flag on each publish, so it reads false after the main load and true
     * after the shop load.
     */
    private var refreshing: Boolean = false
    private val bannerFormats: MutableLiveData<List<BannerFormat?>?> = MutableLiveData<List<BannerFormat?>?>()
    /**
     * Carries the result of checkBannerUpdate: true when banners should be reloaded.
     */
    val loadingState: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /** The offer banners as the home carousel shows them, one per sub-widget of offerItems. */
    val banners: LiveData<List<BannerItem>> = Transformations.map(offerItems) { toBannerItems(it) }

    /**
     * The lists start empty rather than null, so offerItems.value!! in addSaveBanner holds even
     * before any load finishes.
     */
    init {
        offerItems.setValue(ArrayList<BannerWidget?>())
        favoriteBanners.setValue(ArrayList<BannerWidget?>())
        bannerFormats.setValue(ArrayList<BannerFormat?>())
    }

    /** Loads the offer banners for the screen that shows them; busy state and errors go to it. */
    fun bindFragment(view: MessageCallback?) {
        loadBanners(view, null)
    }

    /**
     * Flattens widgets into one item per sub-widget, in widget then sub-widget order; a null
     * widget yields no items, so widget!! inside the loop is never reached with null. The image
     * link comes from the format resource filled with the sub-widget id, "h" and its homeLink, and
     * seqNumber fills two slots.
     */
    private fun toBannerItems(widgets: List<BannerWidget?>?): List<BannerItem> {
        val items = ArrayList<BannerItem>()
        for (widget in widgets.orEmpty()) {
            for (sub in widget?.subWidgets.orEmpty()) {
                val image = app.getString(R.string.banners_link_zz_zz, sub.id.toString(), "h", sub.homeLink)
                items.add(BannerItem(sub.seqNumber, sub.name, sub.seqNumber, widget!!.name, image,
                        sub.getDetailLink(app), sub.label, null, null, sub.type, sub.channelType, true, sub.campaignId, null))
            }
        }
        return items
    }

    /**
     * True as soon as any sub-widget lists any of the given categories, e.g. categories ["food"]
     * with a sub-widget listing ["travel","food"] gives true; no categories gives false.
     */
    private fun matchesCategories(widget: BannerWidget, categories: Array<String>): Boolean {
        for(sub in widget.subWidgets!!){
            for(cat in categories){
                if(sub.categoryList.contains(cat)){
                    return true
                }
            }
        }
        return false
    }

    // Toggles the sub-widget in the saved favourites and updates the matching loaded banners
    fun addSaveBanner(bannerId: Int, subWidgetId: Int) {
        // The existence check and the insert or delete run on one IO coroutine, so the toggle
        // direction is decided by the state read just before it.
        CoroutineScope(Dispatchers.IO).launch {
            val isFavorite: Boolean = database.getContactDao().exists(bannerId, subWidgetId);

            if (isFavorite) {
                database.getContactDao().delete(bannerId, subWidgetId);
            } else {
                database.getContactDao().insert(FavOffer(bannerId, subWidgetId));
            }

            // Updates the in-memory ids of every loaded widget with this bannerId in place, then
            // republishes the whole list to favoriteBanners; offerItems itself is not set again,
            // so its observers are not notified.
            withContext(Dispatchers.Main) {
                val arr: List<BannerWidget?>? = offerItems.value
                val found = arr!!.filter{
                    it!!.bannerId == bannerId
                }
                for (item in found) {
                    if (isFavorite) item!!.ids.remove(subWidgetId) else item!!.ids.add(subWidgetId)
                }
                favoriteBanners.setValue(arr);
            }
        }
    }

    /**
     * An empty list is ignored only for the follow-up shop load; an empty main load still
     * publishes an empty list and starts the shop load.
     */
    fun updateAndSetFavBanners(targetItems: MutableLiveData<List<BannerWidget?>?>, bannerWidgets: List<BannerWidget?>, skipReload: Boolean, categories: Array<String> = arrayOf<String>()) {
        if(bannerWidgets.isEmpty() && skipReload){
            return;
        }

        CoroutineScope(Dispatchers.IO).launch {
            for(widget in bannerWidgets){
                // Each widget's ids are overwritten with the saved favourites for its bannerId
                // before any filtering, so favMode sees the stored state.
                widget!!.ids = database.getContactDao().getSubwidgetIds(widget.bannerId)
            }

            withContext(Dispatchers.Main) {
                setRefreshing(skipReload);
                // The widget objects are changed in place, so their subWidgets stay narrowed
                // afterwards, e.g. saved ids [3] on a widget with sub-widgets 1,2,3 leaves only
                // sub-widget 3.
                if (this@HomeViewModel.favMode) {
                    targetItems.setValue(bannerWidgets.filter{
                        it!!.ids.isNotEmpty()
                    }.map{ widget ->
                        widget!!.subWidgets = widget.subWidgets.filter { sub ->
                            sub!!.id in widget.ids;
                        }
                        return@map widget;
                    }.toList());
                } else if (categories.isEmpty()) {
                    targetItems.setValue(bannerWidgets);
                } else {
                    // Widgets with typeCode 2 are dropped, and the rest keep only sub-widgets that
                    // list one of the categories.
                    targetItems.setValue(bannerWidgets.filter{
                        it!!.typeCode != 2 && matchesCategories(it, categories)
                    }.map{ widget ->
                        widget!!.subWidgets = widget.subWidgets.filter{ sub ->
                            categories.any{ c -> sub!!.categoryList.contains(c) }
                        }

                        return@map widget;
                    }.toList());
                }

                // Only the main load chains the shop load; the shop load passes skipReload true,
                // which stops it from chaining again.
                if (!skipReload) {
                    loadShopBanners();
                }
            }
        }
    }

    fun loadBanners(callback: MessageCallback?, onDone: OnDoneCallback?) {
        this.loadBanners(callback, onDone, arrayOf<String>())
    }

    /**
     * The busy flag is cleared on both failure and response; on failure the throwable's message is
     * shown.
     */
    fun loadBanners(callback: MessageCallback?, onDone: OnDoneCallback?, categories: Array<String>) {
        callback?.setBusy(true)
        val service: BackendApi = RetroClient.getAPIs(RetroClient.FP_CLOUD_FRONT)
        val call = service.getBannerWidgets()
        call.enqueue(object : Callback<GetBannerWidgetsResponse?> {
            override fun onFailure(call: Call<GetBannerWidgetsResponse?>, t: Throwable) {
                if (callback != null) {
                    callback.setBusy(false)
                    callback.showMessage(t.message)
                }
            }

            override fun onResponse(call: Call<GetBannerWidgetsResponse?>, response: Response<GetBannerWidgetsResponse?>) {
                if (callback != null) {
                    callback.setBusy(false)
                }

                if (response.isSuccessful && response.body() != null) {
                    val res: GetBannerWidgetsResponse = response.body()!!
                    // The interval is saved before the status check; the nonce that
                    // checkBannerUpdate compares against is saved only when banners are applied.
                    CustomerPrefs.putIntByResId("app_details", R.string.key_updateintervalsec, res.updateIntervalSec)

                    // A status of "failed" in any letter case leaves offerItems as it was.
                    if (!res.status.equals("failed", ignoreCase = true)) {
                        CustomerPrefs.putStringByResId("app_details", R.string.key_lastupdatednonce, res.lastUpdatedNonce)
                        // Sorts the widgets in place by BannerWidget's own ordering before they
                        // are published.
                        Collections.sort(res.bannerWidgets)
                        updateAndSetFavBanners(this@HomeViewModel.offerItems, res.bannerWidgets!!, false, categories)
                    }

                }
            }
        })

        // Runs right after enqueue, before the response has arrived.
        onDone?.onComplete()
    }

    /**
     * Runs on the IO dispatcher, so the result is sent with postValue; on an IOException the
     * posted Uri is null.
     */
    fun cacheShareImage(url: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val client: OkHttpClient = OkHttpClient()
            val request: Request = Request.Builder().url(url).build()
            // The file name is fixed, so each call overwrites the previous image.
            val outFile: File = File(app.filesDir, "share_image_" + ".png")
            var uri: Uri? = null
            try {
                val resp: com.squareup.okhttp.Response = client.newCall(request).execute()
                val body: ResponseBody? = resp.body()
                val source: InputStream? = body?.byteStream()
                // The response body is closed even when decoding throws; a null bitmap is turned
                // into an IOException so it takes the same path as a failed download.
                val bitmap = try { BitmapFactory.decodeStream(source) } finally { body?.close() }
                if (bitmap == null) throw IOException("Image could not be decoded")
                val os = FileOutputStream(outFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
                os.close()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 onwards we have to use FileProvider class
                    val apkURI: Uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider",
                            outFile)
                    uri = apkURI
                } else {
                    uri = Uri.fromFile(outFile)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            shareImageUri.postValue(uri)
        }
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    /**
     * Turns on favourite mode for good and reloads without a message callback or categories.
     */
    fun reloadBanners() {
        favMode = true;
        this.loadBanners(null, null);
    }

    fun loadShopBanners() {
        // The request carries the stored customer id and token and the "offers" category; failures
        // are ignored.
        val details: CustomerDetails = CustomerPrefs.getCustomerDetails(app)
        val service = RetroClient.getAPIs("https://api.example/")
        service.getPersonalizedOffers(ShopWidgetRequest(details.customerId, details.customerToken, defaultCategory)).enqueue(object : Callback<GetBannerWidgetsResponse?> {
            override fun onFailure(call: Call<GetBannerWidgetsResponse?>, t: Throwable) {
            }

            override fun onResponse(call: Call<GetBannerWidgetsResponse?>, response: Response<GetBannerWidgetsResponse?>) {
                if (response.isSuccessful && response.body() != null) {
                    val res: GetBannerWidgetsResponse? = response.body()
                    // The status is compared through a nullable chain, so a null status does not
                    // count as "failed".
                    if (!(res?.status).equals("failed", ignoreCase = true)) {
                        updateAndSetFavBanners(this@HomeViewModel.offerItems, res?.bannerWidgets!!, true)
                    }
                }
            }
        })
    }

    fun checkBannerUpdate() {
        val service: BackendApi = RetroClient.getAPIs(RetroClient.FP_CLOUD_FRONT)
        service.getBannersUpdateNonce().enqueue(object : Callback<GetBannersUpdatenOnceResponse?> {
            override fun onFailure(call: Call<GetBannersUpdatenOnceResponse?>, t: Throwable) {
                loadingState.setValue(false)
            }

            override fun onResponse(call: Call<GetBannersUpdatenOnceResponse?>, response: Response<GetBannersUpdatenOnceResponse?>) {
                // Reload is needed when the call succeeds and no nonce is saved yet, or the saved
                // one differs. For example, a saved "abc" against a server "ABC" needs no reload,
                // and neither does an unsuccessful response.
                var reloadRequired: Boolean = true
                if (response.isSuccessful && response.body() != null) {
                    val res: GetBannersUpdatenOnceResponse? = response.body()
                    val existingNonce: String = CustomerPrefs.getStringByResId("app_details", R.string.key_lastupdatednonce)
                    if (!existingNonce.isEmpty()) {
                        if (existingNonce.equals(res!!.lastUpdatedNonce, ignoreCase = true)) reloadRequired = false
                    }
                } else {
                    reloadRequired = false
                }

                loadingState.setValue(reloadRequired)
            }
        })
    }

    /**
     * Signals that loadBanners has issued its request.
     */
    interface OnDoneCallback {
        fun onComplete()
    }
}
