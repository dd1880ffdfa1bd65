/*
 * Splash screen that starts a startup trace, requests update data, and leaves for the home or
 * walkthrough screen. For a logged-in user with a network connection, it waits on a chain before
 * leaving: fetchWalletDetails, then onWalletsSaved, then loadWallets, then onWalletsLoaded, then
 * presenter.submit, then onResult, then navigateToNext. A 7-second fallback runnable and each
 * error callback also call navigateToNext. The navigated flag makes sure only the first of these
 * callers schedules navigation. The partner wallet image service starts once the activity is
 * started and the wallets are loaded, whichever happens second.
 */
package com.tornetro.futurepay.ui.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.moe.pushlibrary.MoEHelper
import com.tornetro.futurepay.R
import com.tornetro.futurepay.callback.ErrorCallback
import com.tornetro.futurepay.customes.BaseFPActivity
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.customes.SingleActionDialogFragment
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.ViewModelDbFactory
import com.tornetro.futurepay.dto.IsLoyaltyLinked
import com.tornetro.futurepay.dto.WalletItem
import com.tornetro.futurepay.services.ImagesToBeStoredJobService
import com.tornetro.futurepay.services.LoadFutureDealsCountAndIntroScreensService
import com.tornetro.futurepay.services.PartnerWalletImagesService
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity
import com.tornetro.futurepay.ui.view.request.DetailsRequest
import com.tornetro.futurepay.ui.view.request.RequestContract
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity
import com.tornetro.futurepay.ui.viewmodel.SplashViewModel
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel
import com.tornetro.futurepay.util.AppLogger
import com.tornetro.futurepay.util.CryptoUtils
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.UiHelper
import customers.getprofile.GetProfileProto.GetProfileResponse
import customers.checkupdate.CheckUpdateProto.CheckUpdateResponse

class SplashRewampActivity : BaseFPActivity(),
    RequestContract.ResultListener, WalletsViewModel.WalletsLoadListener, WalletsViewModel.WalletAction {

    /**
     * Set in onStart and cleared in onStop, so the image service is started only while the
     * activity is started.
     */
    private var isStarted: Boolean = false
    private var presenter: DetailsRequest? = null

    private var handler: Handler? = null
    private var navigateRunnable: Runnable? = null
    /**
     * Set by the first navigateToNext call, so later calls from the timeout, error callbacks or
     * onResult do nothing.
     */
    private var navigated = false

    private var startupTrace: Trace? = null
    private var isCloned: Boolean = false

    private var isLoggedIn: Boolean = false
    /**
     * Read in onStart to start the image service that onWalletsLoaded could not start while the
     * activity was stopped.
     */
    private var walletsLoaded: Boolean = false
    private var walletIds:ArrayList<String> ? = null

    private lateinit var analytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        analytics = FirebaseAnalytics.getInstance(this)
        startupTrace = FirebasePerformance.getInstance().newTrace("fp_staging_trace")
        // Stopped in navigateToNext.
        startupTrace!!.start()

        val walletsViewModelFactory = ViewModelDbFactory(application, AppDatabase.getInstance(this))
        walletsViewModel = ViewModelProviders.of(this@SplashRewampActivity,walletsViewModelFactory).get(WalletsViewModel::class.java)
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        observeUpdateData()
        splashViewModel.loadCheckUpdate()
        // Holds both the fallback runnable and the delayed navigation, so onDestroy can cancel
        // both with one call.
        handler = Handler();
        navigateRunnable = Runnable {
            navigateToNext()
        };
        ImagesToBeStoredJobService.enqueueWork(this, Intent())

        // Decides whether wallets and the profile are fetched and whether navigation goes to
        // HomeActivity or the walkthrough.
        isLoggedIn = CustomerPrefs.getBoolean(this,
            "customer_details", "is_logged_in")
        if (isLoggedIn) {
            val oxigenId = CustomerPrefs.getFpAccountId(this)
            // An account id of 0 is treated as absent and is not sent to MoEHelper.
            if (oxigenId != 0) {
                MoEHelper.getInstance(applicationContext).setUniqueId(oxigenId)
            }
        }
        if (UiHelper.isNetworkConnected(this) && isLoggedIn) {
            // Navigate anyway if loading the profile takes too long
            handler!!.postDelayed(navigateRunnable!!,7000)
            // Created before the wallet fetch because onWalletsLoaded calls submit on it with !!.
            presenter = DetailsRequest(this, CustomerPrefs.getCustomerDetails(this))
            // A failed wallet fetch skips the profile request and navigates straight away.
            walletsViewModel!!.fetchWalletDetails(null,null,object: ErrorCallback {
                override fun onError(e: Throwable?) {
                    navigateToNext()
                }

            },this)

            // The card number arrives separately through LiveData and is stored encrypted.
            walletsViewModel!!.bbpcCardNumber.observe(this, Observer{
                saveBbpcCardNumber(it)
            })
        } else {
            navigateToNext()
        }

        startService(
            Intent(
                this,
                LoadFutureDealsCountAndIntroScreensService::class.java
            )
        )
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        // Starts the image service here when the wallets finished loading while the activity was
        // stopped.
        if(walletsLoaded){
            startWalletImageService()
        }
    }

    override fun onStop() {
        super.onStop()
        isStarted = false

    }

    override fun onDestroy() {
        // Cancels the pending fallback and delayed navigation, so no activity is started after
        // this one is destroyed.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startWalletImageService() {
        val partnerWalletImageServiceIntent =
            Intent(this, PartnerWalletImagesService::class.java)
        partnerWalletImageServiceIntent.putStringArrayListExtra("wallet_ids", walletIds)
        startService(partnerWalletImageServiceIntent)
    }

    /**
     * Encrypts the name, birth date, email and pincode before saving them. The status,
     * email-verified flag and creation time are stored unencrypted. The method then navigates.
     */
    override fun onResult(customerDetails: GetProfileResponse) {
        CustomerPrefs.putString(this, "customer_details", "first_name", CryptoUtils.encryptWithStoredKeys(customerDetails.customer.firstname.toByteArray(),this))
        CustomerPrefs.putString(this, "customer_details", "last_name", CryptoUtils.encryptWithStoredKeys(customerDetails.customer.lastname.toByteArray(),this))
        CustomerPrefs.putString(this, "customer_details", "date_of_birth", CryptoUtils.encryptWithStoredKeys(customerDetails.customer.dob.toByteArray(),this))
        CustomerPrefs.putString(this, "customer_details", "email_id", CryptoUtils.encryptWithStoredKeys(customerDetails.customer.email.toByteArray(),this))
        CustomerPrefs.putString(this, "customer_details", "pincode", CryptoUtils.encryptWithStoredKeys(customerDetails.customer.pincode.toByteArray(),this))
        CustomerPrefs.putString(this, "customer_details", "status", customerDetails.customer.status)
        CustomerPrefs.putBoolean(this,"customer_details", "is_email_verified",customerDetails.customer.isEmailVerified)
        CustomerPrefs.putLong(this,"customer_details","user_created_at",customerDetails.customer.userCreatedAt)
        navigateToNext()
    }

    fun saveBbpcCardNumber(bbpcCardNo: String) {
        CustomerPrefs.putString(this, "customer_details", "bbpc_card_number", CryptoUtils.encryptWithStoredKeys(bbpcCardNo.toByteArray(), this))
    }

    override fun onWalletsSaved() {
        walletsViewModel!!.loadWallets(null,null,this)
    }

    /**
     * Rebuilds walletIds on every call, so the image service gets the ids of the latest load only.
     */
    override fun onWalletsLoaded(walletItems: List<WalletItem>) {
        walletsLoaded = true
        walletIds = arrayListOf<String>()
        for (wallet in walletItems) {
           walletIds!!.add(wallet.walletCode)
        }
        if(isStarted){
            startWalletImageService()
        }
        for(wallet in walletItems){
            // Because && binds tighter than ||, this matches any wallet whose imageUrl is
            // "closed", or one that is "loyalty" and redeemable, ignoring case. For example, a
            // "Closed" wallet that is not redeemable matches, while a "loyalty" one that is not
            // redeemable does not.
            if(wallet.imageUrl.equals("closed",true) ||
                wallet.imageUrl.equals("loyalty",true)&&wallet.isRedeemable  ) {
                var isLoyaltyLinked = false
                if (wallet.isBbpc && wallet.isRedeemable) {
                    isLoyaltyLinked = true
                }
                // Saved once for each matching wallet, so the last matching wallet decides the
                // stored value.
                CustomerPrefs.saveLoyaltyLinked(this, IsLoyaltyLinked(isLoyaltyLinked))
                if (wallet.isBbpc) {
                    // Only the error path is handled here, and it navigates; a successful status
                    // fetch does not change navigation.
                    walletsViewModel!!.fetchWalletStatus(null,object: ErrorCallback {
                        override fun onError(e: Throwable?) {
                            navigateToNext()
                        }

                    })
                }
            }
        }
        // The profile request goes out only after the wallets are processed; its response arrives
        // in onResult.
        presenter!!.submit()
    }

    private fun observeUpdateData() {
        // A failed update check is ignored, so the update preferences keep their earlier values.
        splashViewModel.checkUpdate.observe(this, Observer { response ->
            when(response) {
                is Result.Success -> saveUpdateData(response.value)
                is Result.Failure -> {
                }
            }

        })
    }

    private fun saveUpdateData(updateResponse: CheckUpdateResponse) {
        AppLogger.logInfo("splash" ,"saveUpdateData: islatest- forceupdate: "+updateResponse.isLatest+"\t"+updateResponse.isForceUpdate)
        // Stores the inverse: is_latest_update is true when the server reports this version is not
        // the latest.
        CustomerPrefs.putBoolean(this, "app_update_data", "is_latest_update", !updateResponse.isLatest)
        CustomerPrefs.putString(this, "app_update_data", "latest_version", updateResponse.latestVersion)
        CustomerPrefs.putBoolean(this, "app_update_data", "force_update", updateResponse.isForceUpdate)
        // show_rate_us under app_details is always reset to false, while the server's value is
        // stored under app_update_data.
        CustomerPrefs.putBoolean(this, "app_details", "show_rate_us",false)
        CustomerPrefs.putBoolean(this, "app_update_data", "show_rate_us", updateResponse.showRateUs)
        CustomerPrefs.putString(this, "app_details", "rate_app_link", updateResponse.rateAppLink)
        CustomerPrefs.putString(this, "app_details", "rate_title", updateResponse.rateTitle)
        CustomerPrefs.putString(this, "app_details", "rate_content", updateResponse.rateContent)
        CustomerPrefs.putString(this, "app_details", "share_text", updateResponse.shareText)

    }

    private fun navigateToNext() {
        // The trace is stopped on every call, including calls after navigation is already
        // scheduled.
        startupTrace!!.stop()
        isCloned = UiHelper.isClonedApp(this)

        // The first call for a non-cloned app posts navigation after splashDelayMillis (200 ms).
        // Setting navigated right after posting makes later calls skip both branches.
        if (!navigated && !isCloned) {

            handler!!.postDelayed({
                val intent: Intent
                if (isLoggedIn) {
                    CustomerPrefs.setPermissionCheckShown(this,true)
                    intent = Intent(this,HomeActivity::class.java)
                    // Clears the task, so Back from HomeActivity does not return to the splash
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                } else {
                    intent = Intent(this, WalkthroughRewampActivity::class.java)
                }

                startActivity(intent)
                finish()
                // Removes the 7-second fallback in case it has not fired yet.
                navigateRunnable?.let { handler!!.removeCallbacks(it) }
            }, splashDelayMillis.toLong())

            navigated = true
        }
        else if (isCloned && !navigated) {
            navigated = true
            navigateRunnable?.let { handler!!.removeCallbacks(it) }
            SingleActionDialogFragment.newInstance(R.string.cloned_app,
                    View.OnClickListener {
                        finish()
                    }).show(supportFragmentManager, "CLONED_APP")
        }
    }

    companion object {
        /**
         * The delay between deciding to navigate and starting the next activity, shared by all
         * instances.
         */
        private var splashDelayMillis = 200
    }

    private lateinit var splashViewModel: SplashViewModel
    /**
     * Created in onCreate with a database-backed factory; it is nullable and accessed with !!
     * elsewhere.
     */
    private var walletsViewModel: WalletsViewModel ? = null

}
