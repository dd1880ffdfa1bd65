/*
 * Runs the first screen a signed-out user sees: an auto-scrolling pager of intro banners with dot
 * indicators above a mobile-number field that starts sign-up or login. Banners come from
 * WalkthroughViewModel as Result values, which handleResult turns into adapter updates, dots and a
 * restarted auto-advance timer. The number is entered with a fixed country prefix, and a valid
 * entry goes to WalkthroughPresenter. The presenter answers through the View2 callbacks, which
 * re-enable the submit button and open LoginActivity or SignUpActivity. The shared handler and the
 * local broadcast receiver are tied to onResume and onPause, so scrolling and banner reloads only
 * happen while the screen is visible.
 */
package com.tornetro.futurepay.ui.view.walkthrough

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.moe.pushlibrary.PayloadBuilder
import com.tornetro.futurepay.R
import com.tornetro.futurepay.broadcasts.LocalEventsBM
import com.tornetro.futurepay.customes.BaseFPActivity
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.customes.SingleActionDialogFragment
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.ViewModelDbFactory
import com.tornetro.futurepay.db.entity.BannerGroup
import com.tornetro.futurepay.services.LoadFutureDealsCountAndIntroScreensService
import com.tornetro.futurepay.ui.view.SplashRewampActivity
import com.tornetro.futurepay.ui.view.login.LoginActivity
import com.tornetro.futurepay.ui.view.signup.SignUpActivity
import com.tornetro.futurepay.ui.viewmodel.WalkthroughViewModel
import com.tornetro.futurepay.util.AppUpdateDialogs
import com.tornetro.futurepay.util.CryptoUtils
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.DeviceStateChecker
import com.tornetro.futurepay.util.MoEngageTracker
import com.tornetro.futurepay.util.UiHelper

class WalkthroughRewampActivity :  BaseFPActivity(), WalkthroughContract.View2{
    companion object {
        /**
         * Four characters including the trailing space, so the prefix plus ten digits gives the
         * 14-character length that both the text watcher and the click handler check for.
         */
        private var mobilePrefix = "+91 "

        private const val LONG_DELAY_MS = 6000  // 6 seconds
        private const val SHORT_DELAY_MS = 4000  // 4 seconds

        private const val PERMISSION_REQUEST_CODE = 111

        private const val SECOND_PERMISSION_REQUEST_CODE = 113

        private const val PHONE_STATE_DIALOG_TAG = "read_phone_state_permission_reason_dialog"
    }

    private val introImages = ArrayList<Int>()

    private lateinit var walkthroughViewModel: WalkthroughViewModel


    private lateinit var presenter: WalkthroughPresenter

    private lateinit var mobileButton: ImageButton

    private lateinit var mobileInput: EditText

    private lateinit var adapter: IntroAdapter

    private lateinit var progressBar: ProgressBar

    private lateinit var viewPager: ViewPager2
    private lateinit var dotsLayout : LinearLayout

    private lateinit var localEventsBM: LocalEventsBM

    /**
     * Holds the runnable that is currently scheduled, so removeCallbacks can cancel exactly the
     * pending page step; it starts as a no-op so onPause can remove it before any scheduling has
     * happened.
     */
    private var autoAdvance : Runnable = Runnable {}

    /**
     * Set when the number is submitted and read later in onLoginRequired, so login uses the number
     * that was checked even if the field has been edited since.
     */
    private var checkedMobileNo = ""

    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread where the ViewPager may be touched.
     */
    private val handler = Handler()

    override fun onPause() {
        super.onPause()
        // Stops the page loop while hidden; onResume schedules it again.
        handler.removeCallbacks(autoAdvance)
        // Unregister since the walkthrough activity is not visible now
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localEventsBM)
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter("local_event_triggered")
        LocalBroadcastManager.getInstance(this).registerReceiver(localEventsBM, intentFilter)
        // On the first resume the adapter is still empty, so this returns at once and scrolling
        // begins only once handleResult delivers banners.
        startAutoAdvance(adapter.itemCount)
        // Checked on every resume, so the root warning reappears each time the user comes back to
        // this screen.
        if (DeviceStateChecker.isDeviceRooted())
            UiHelper.showRootDeviceDialog(this)
    }

    /**
     * Inner so onBindViewHolder can call the activity's getString to build each banner's image
     * address from its id and imageLink.
     */
    inner class IntroAdapter(private var introScreens: List<BannerGroup>) : RecyclerView.Adapter<IntroAdapter.IntroViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_pager_intr_walthrough, parent, false)
            return IntroViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: IntroViewHolder, position: Int) {
            val introScreen = introScreens[position]
            holder.headText.text = introScreen.shortDesc
            holder.subheadText.text = introScreen.longDesc
            UiHelper.loadImage(holder.image, getString(R.string.intro_screens_link_zz_zz, introScreen.id.toString(), introScreen.imageLink))
        }

        override fun getItemCount(): Int = introScreens.size

        /**
         * The whole list is replaced and every page rebound, because there is no item-level
         * diffing.
         */
        fun updateScreens(introScreens: List<BannerGroup>) {
            this.introScreens = introScreens
            notifyDataSetChanged()
        }

        inner class IntroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val headText: TextView = itemView.findViewById(R.id.head_tv)
            val subheadText: TextView = itemView.findViewById(R.id.subhead_tv)
            val image: ImageView = itemView.findViewById(R.id.iv_walkthrough_into_img)
        }
    }
    /**
     * Cancels any pending step before posting a new one, so repeated calls from onResume and
     * handleResult never leave two loops running; with one page or none there is nothing to
     * scroll.
     */
    private fun startAutoAdvance(adapterSize: Int) {
        if(adapterSize <= 1) return

        handler.removeCallbacks(autoAdvance)
        val runnable = Runnable { val currentItem = viewPager.currentItem
            val nextItem = currentItem + 1
            // With three pages the sequence is 0, 1, 2 and then a jump back to 0 without
            // animation, so the pager does not appear to scroll backwards across every page.
            if (nextItem >= adapterSize) {
                // If we reached the last page, go back to the first page
                viewPager.setCurrentItem(0, false)
            } else {
                // Move to the next page
                viewPager.setCurrentItem(nextItem, true)
            }

            // Recursively call this function after a delay
            startAutoAdvance(adapterSize)
        }
        // Each step reschedules itself through startAutoAdvance, so the field always points at the
        // next pending runnable and onPause can cancel it.
        autoAdvance = runnable
        handler.postDelayed(autoAdvance, 3000L)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walkthrough)

        val applicationDb = AppDatabase.getInstance(applicationContext)
        val viewModelDbFactory = ViewModelDbFactory(application, applicationDb)

        introImages.add(R.drawable.intro_1)
        introImages.add(R.drawable.intro_2)
        introImages.add(R.drawable.intro_3)

        walkthroughViewModel = ViewModelProviders.of(this, viewModelDbFactory).get(WalkthroughViewModel::class.java)


        viewPager = findViewById(R.id.vp_walkthrough)
        dotsLayout = findViewById(R.id.ll_dots_layout)
        mobileButton = findViewById(R.id.ibtn_mobile_walkthrough_activity)
        mobileInput = findViewById(R.id.et_mobile_walkthrough_activity)
        progressBar = findViewById(R.id.pb_load)

        // A load_new extra starts the service that fetches intro screens, whose completion
        // presumably drives the local event that reloads banners.
        if (intent != null && intent.getBooleanExtra("load_new", false)) {
            val serviceIntent = Intent(this, LoadFutureDealsCountAndIntroScreensService::class.java)
            startService(serviceIntent)
        }

        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The token is stored in preferences and also passed to the view model; this only
                // happens when the Firebase task succeeds.
                CustomerPrefs.putString(this, "customer_details", "firebase_token", task.result!!.token)
                walkthroughViewModel.updateFirebaseToken(task.result!!.token)
            }
        }


        presenter = WalkthroughPresenter(this, applicationContext)

        // The first load runs here, and the observer registered below receives its Result.
        walkthroughViewModel.loadIntroScreens(null)

        // Reload the intro screens when a local event is triggered
        localEventsBM = LocalEventsBM(object : LocalEventsBM.LocalEventListener {
            override fun onEventsTriggered(eventId: Int) {
                // Only event id 1 triggers a reload, and events arrive only between onResume and
                // onPause, when the receiver is registered.
                if(eventId == 1)
                    walkthroughViewModel.loadIntroScreens(null)
            }

        })

        // Set up adapter
        adapter = IntroAdapter(ArrayList())
        // The adapter starts empty so the pager has a valid adapter before any banner arrives;
        // handleResult fills it later.
        viewPager.setAdapter(adapter)

        // Observe the data
        walkthroughViewModel.getIntroScreens().observe(this, Observer { banners-> handleResult(banners) })

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The dots are rebuilt on every page change, with the selected position
                // highlighted.
                updateDots(dotsLayout, adapter.itemCount, position)
            }
        })

        mobileInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Fourteen characters means the prefix plus ten digits, so the submit button
                // appears and the keyboard hides; any other length hides the button.
                if (editable.length == 14) {
                    mobileButton.visibility = View.VISIBLE
                    UiHelper.hideKeyboard(this@WalkthroughRewampActivity)
                } else {
                    mobileButton.visibility = View.GONE
                }
                if (editable.isNotEmpty()) {
                    // When the first character typed is not "+", the prefix is prepended, so
                    // typing 5 gives "+91 5". The setText call fires this watcher again, but the
                    // new text starts with the prefix, so it does not loop.
                    if (!editable.startsWith(mobilePrefix)) {
                        if (!editable.startsWith("+") && !editable.startsWith("+9") && !editable.startsWith("+91")) {
                            mobileInput.setText(mobilePrefix + editable.toString())
                            val pos = mobileInput.text
                            // Moves the cursor to the end, because setText would otherwise leave
                            // it at the start, ahead of the prefix.
                            Selection.setSelection(pos, mobileInput.text.length)
                        }
                    } else {
                        // When digits are deleted back down to just "+91 ", the field is cleared
                        // entirely rather than leaving a bare prefix.
                        if (editable.length == 4 && editable.startsWith(mobilePrefix)) {
                            mobileInput.setText("")
                        }
                    }
                }
            }
        })
        // Set click listener to check if the mobile no is valid or not
        mobileButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Guards against rapid repeated taps before the button is disabled below.
                UiHelper.debounceClick(v)
                val mobile = this@WalkthroughRewampActivity.mobileInput.text.toString()
                if (mobile.length == 14) {
                    if (UiHelper.isNetworkConnected(this@WalkthroughRewampActivity)) {
                        // Drops the four-character prefix, so "+91 " followed by ten digits yields
                        // just the ten digits.
                        val mobileNumber = mobile.substring(4, 14)
                        MoEngageTracker.trackEvent(this@WalkthroughRewampActivity,
                                "fp_registration_login_initiated_click",
                                PayloadBuilder()
                                        .putAttrString("fp_mobile_no", CryptoUtils.encryptWithDefaultKeys(mobileNumber)))
                        // Disabled until a presenter callback (onMobileSubmitted, onLoginRequired
                        // or onSignUpRequired) re-enables it, which blocks duplicate submissions
                        // while a check is in flight.
                        mobileButton.isEnabled = false
                        checkedMobileNo = mobileNumber
                        presenter.signUpOrLogin(mobileNumber)
                    } else {
                        this@WalkthroughRewampActivity.onError(this@WalkthroughRewampActivity.getString(R.string.please_turn_on_net))
                    }
                } else {
                    this@WalkthroughRewampActivity.onError(this@WalkthroughRewampActivity.getString(R.string.enter_valid_mobile_no))
                }
            }
        })

        val mobile = CustomerPrefs.getMobile(this)
        if (!TextUtils.isEmpty(mobile))
            // The setText call runs the text watcher, so a stored number without the prefix gets
            // it added, and a stored 14-character entry shows the submit button at once.
            mobileInput.setText(mobile)

        // The preference flag is set right after the first attempt, so a launcher shortcut is
        // requested at most once per install.
        if (!CustomerPrefs.getBoolean(this, "app_details", "is_not_first_time_launch")) {
            addLauncherShortcut()
            CustomerPrefs.putBoolean(this, "app_details", "is_not_first_time_launch", true)
        }

        checkForAppUpdate()
        if (UiHelper.isClonedApp(this)) {
            // The dialog's only action finishes this activity.
            SingleActionDialogFragment.newInstance(R.string.cloned_app, View.OnClickListener { finish() }).show(supportFragmentManager, "CLONED_APP")
        }
    }


    private fun updateDots(llDotsLayout: LinearLayout, dotTos: Int, currentPos: Int) {
        // With one page or none, no dots are drawn and the layout is left unchanged.
        if(dotTos <= 1) return
        val dotsPager : Array<TextView?> = Array(dotTos) { null }
        // Every dot is recreated on each call instead of recolouring existing ones, so the count
        // always matches dotTos.
        llDotsLayout.removeAllViews()
        for (i in dotsPager.indices) {
            dotsPager[i] = TextView(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dotsPager[i]?.text = Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                dotsPager[i]?.text = Html.fromHtml("&#8226;")
            }
            dotsPager[i]?.textSize = 25f
            dotsPager[i]?.setTextColor(ContextCompat.getColor(this, R.color.white))
            llDotsLayout.addView(dotsPager[i])
        }
        // Guards against a position beyond the dot count, for example a stale position after the
        // list shrinks.
        if (dotsPager.size > currentPos) {
            dotsPager[currentPos]?.setTextColor(ContextCompat.getColor(this@WalkthroughRewampActivity, R.color.circle_border))
        }
    }

    private fun checkForAppUpdate() {
        val forceUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "force_update")
        // The dialog is shown only when this preference is true; force_update is passed along so
        // AppUpdateDialogs can decide what actions to offer.
        val isUpdateAvailable = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update")
        val rateAppLink = CustomerPrefs.getString(this, "app_details", "rate_app_link")

        // If its an update, show update dialog to user with proper actions
        if (isUpdateAvailable) {
            AppUpdateDialogs.showUpdateDialog(this, forceUpdate, rateAppLink, null)
        }
    }

    private fun handleResult(result: Result<List<BannerGroup>>) {
        // Cancelled is treated as still loading, so the progress bar is shown.
        if (result is Result.Cancelled) {
            progressBar.visibility =  View.VISIBLE
        } else if (result is Result.Success) {
            // When result is successful we update the view with data
            val introScreens = result.value
            // An empty successful list leaves the progress bar and the current pages unchanged.
            if(introScreens.isNotEmpty()) {
                progressBar.visibility =  View.GONE
                adapter.updateScreens(introScreens)
                // Resets the dots to the first page and restarts scrolling for the new page count.
                updateDots(dotsLayout, introScreens.size, 0)
                startAutoAdvance(introScreens.size)
            }
        } else if (result is Result.Failure) {
            // Show message for the error
            progressBar.visibility = View.GONE
            val errorMessage = result.errorMessage
            showMessage(errorMessage)
        }
    }

    override fun onMobileSubmitted(mobile: String) {
        // Posted to the main looper so the button is enabled on the UI thread, whichever thread
        // the presenter calls from.
        Handler(Looper.getMainLooper()).post { this.mobileButton.isEnabled = true }
        // The second step of the flow: after the number is accepted, the device is checked with
        // the Android id, which leads to onLoginRequired or onSignUpRequired.
        presenter.checkDevice(mobile, UiHelper.getAndroidId(this))
    }

    override  fun showMessage(message: String) {
        onError(message)
    }

    override fun onLoginRequired(authToken: String) {
        // Re-enabled first, so the button works again when the user returns from LoginActivity.
        Handler(Looper.getMainLooper()).post { this.mobileButton.isEnabled = true }
        // This uses the number that was submitted for the check, not the current field text.
        val mobileNo = checkedMobileNo
        val bundle = Bundle()
        bundle.putString("mobile", mobileNo)
        bundle.putString("auth_token", authToken)
        bundle.putBoolean("was_for_login", true)
        val signIn = Intent(this, LoginActivity::class.java).apply {
            putExtras(bundle)
        }
        startActivity(signIn)
    }

    override fun onSignUpRequired(mobileNo: String) {
        Handler(Looper.getMainLooper()).post { this@WalkthroughRewampActivity.mobileButton.isEnabled = true }
        val signUp = Intent(this, SignUpActivity::class.java)
        signUp.putExtra("mobile", mobileNo)
        startActivity(signUp)
    }

    override fun onError(message: String) {
        // Anchored to the mobile field, so the snackbar appears within this layout.
        Snackbar.make(mobileInput, message, Snackbar.LENGTH_LONG).show()
    }

    override fun setBusy(b: Boolean) {
        // Posted to the main thread and skipped while finishing, so a late presenter callback does
        // not touch views of an activity that is closing.
        Handler(Looper.getMainLooper()).post {
            if (!this@WalkthroughRewampActivity.isFinishing)
                progressBar.visibility = if(b)  View.VISIBLE else View.GONE
        }
    }

    private fun addLauncherShortcut() {
        // Nothing is requested when the launcher does not support pinned shortcuts, on either API
        // path.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, the system pin dialog is used with a shortcut that opens
                // SplashRewampActivity as a main entry.
                getSystemService(ShortcutManager::class.java)
                        ?.requestPinShortcut(ShortcutInfo.Builder(this, "334")
                                .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                                .setShortLabel(getString(R.string.app_name))
                                .setIntent(Intent(this, SplashRewampActivity::class.java).setAction(Intent.ACTION_MAIN))
                                .build(), null)
            } else {
                // We first create an explicit Intent so that on clicking the short cut
                // we go directly to Splash Screen
                val intent = Intent(applicationContext, SplashRewampActivity::class.java)
                // NEW_TASK is needed because a launcher starts this intent from outside any task,
                // and CLEAR_TOP brings an existing splash instance to the front instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                // Create an intent which adds the icon to home screen
                // It involves the intent we created above and some extra info
                val installInfo = Intent()

                // Add the extra data to the above Intent
                installInfo.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                // The launcher uses the name and icon extras to label and draw the shortcut.
                installInfo.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name))
                installInfo.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(applicationContext, R.mipmap.ic_launcher))

                // Set action to just creating this shortcut
                installInfo.action = "com.android.launcher.action.INSTALL_SHORTCUT"

                // Start this Intent directly as a Broadcast
                applicationContext.sendBroadcast(installInfo)
            }
        }
    }
}
