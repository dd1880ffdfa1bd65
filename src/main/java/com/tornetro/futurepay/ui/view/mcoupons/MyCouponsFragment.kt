/*
 * Shows the user's coupons in a list and, when one is tapped, opens a detail panel with its terms
 * in a WebView plus copy, scan and redeem actions. The fragment observes two results from
 * MyCouponsViewModel. The coupon list fills the adapter or shows an empty state, and the details
 * result supplies the terms URL and redeem link and enables the redeem button. Scrolling reports
 * each coupon's first appearance on screen as an impression event, and the coupon, scan, copy and
 * redeem taps each send a tracking event. Closing the panel clears the loaded details and disables
 * redeem until the next details result arrives.
 */
package com.tornetro.futurepay.ui.view.mcoupons

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import campaign.getcoupondetails.GetCouponDetailsProto.CouponDetails
import campaign.getcouponlist.GetCouponListProto.CouponsResponse.Coupon
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.moe.pushlibrary.PayloadBuilder
import com.tornetro.futurepay.R
import com.tornetro.futurepay.adapter.CouponAdapter
import com.tornetro.futurepay.callback.Dismissable
import com.tornetro.futurepay.callback.FlagCallback
import com.tornetro.futurepay.callback.ProgressCallback
import com.tornetro.futurepay.callback.ValueCallback
import com.tornetro.futurepay.customes.FPBaseLoadingFragment
import com.tornetro.futurepay.customes.Result
import com.tornetro.futurepay.ui.viewmodel.BaseLoadViewModel
import com.tornetro.futurepay.ui.viewmodel.MyCouponsViewModel
import com.tornetro.futurepay.util.LinkNavigator
import com.tornetro.futurepay.util.MoEngageTracker
import java.util.ArrayList

/**
 * Serves as the adapter's click listener through ValueCallback, and answers isConfirmed by closing
 * the detail panel when it is open.
 */
class MyCouponsFragment : FPBaseLoadingFragment(), ValueCallback<Coupon>,
    Dismissable.Confirmable {
    private lateinit var myCouponsViewModel: MyCouponsViewModel
    private lateinit var rvCoupons: RecyclerView
    private lateinit var couponsAdapter: CouponAdapter
    private var resumed: Boolean = false
    private lateinit var tvCouponTitle: TextView
    private lateinit var tvCouponCode: TextView
    private lateinit var ibtnCouponCopy: ImageButton
    private lateinit var ibtnCouponScan: ImageButton
    private lateinit var btnRedeemNow: Button
    private lateinit var vTransBg: View
    private lateinit var vgCouponDetails: ViewGroup
    private lateinit var flTnc: ViewGroup
    private lateinit var wvTnc: WebView
    /**
     * Set by accept and cleared by every close path, so isConfirmed knows whether a back action
     * has a panel to close.
     */
    private var detailsOpen = false
    private lateinit var bottomNavHost: ProgressCallback
    private lateinit var actionbarHost: FlagCallback
    /**
     * Both hold values from the latest details result and are reset to empty by
     * toggleDetails(false), so an empty redeemLink makes redeem fall back to the scan screen.
     */
    private var tnc: String = ""
    private var redeemLink: String = ""

    /**
     * Coupons already reported as impressions, matched with Coupon's equals, so each coupon is
     * sent at most once for the life of this fragment instance.
     */
    private val trackedItems = mutableListOf<Coupon>()

    companion object {
        private const val TAG = "k"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Created in onCreate so it already exists when onCreateView observes it and when
        // createViewModel returns it.
        myCouponsViewModel = ViewModelProviders.of(this).get(MyCouponsViewModel::class.java)
    }

    override fun createViewModel(): BaseLoadViewModel {
        return myCouponsViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view serves only as the parent for layout parameters, since attachToRoot is
        // false and rootView is what gets returned.
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val rootView = inflater.inflate(R.layout.fragment_my_coupons, view, false)

        rvCoupons = rootView.findViewById(R.id.rv_my_coupons)
        tvCouponTitle = rootView.findViewById(R.id.tv_coupon_title)
        tvCouponCode = rootView.findViewById(R.id.tv_coupon_code)
        ibtnCouponCopy = rootView.findViewById(R.id.ibtn_coupon_copy)
        ibtnCouponScan = rootView.findViewById(R.id.ibtn_coupon_scan)
        btnRedeemNow = rootView.findViewById(R.id.btn_coupon_redeem_now)
        vTransBg = rootView.findViewById(R.id.view_coupon_transparent_bg)
        vgCouponDetails = rootView.findViewById(R.id.vg_coupon_detail)
        flTnc = rootView.findViewById(R.id.fl_sheet_coupon_tnc)
        wvTnc = rootView.findViewById(R.id.wv_coupon_tnc)
        val tvNoCoupon = rootView.findViewById<TextView>(R.id.tv_no_coupon)
        val ivNoCoupons = rootView.findViewById<ImageView>(R.id.iv_no_coupon)

        rvCoupons.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty and setCoupons fills it later; context!! throws if the fragment
        // is not attached.
        couponsAdapter = CouponAdapter(ArrayList<Coupon>(), context!!)
        rvCoupons.adapter = couponsAdapter
        couponsAdapter.clickListener = this

        val bottomSheetBehavior = BottomSheetBehavior.from(flTnc)
        // Peek height is given in pixels.
        bottomSheetBehavior.peekHeight = 400


        // Only Success is handled here, so a failed load leaves the list unchanged and the
        // empty-state views hidden.
        myCouponsViewModel.coupons.observe(viewLifecycleOwner, Observer { result ->
            if (result is Result.Success) {
                if (result.value.couponsList.isEmpty()) {
                    tvNoCoupon.visibility = View.VISIBLE
                    ivNoCoupons.visibility = View.VISIBLE
                } else
                    couponsAdapter.setCoupons(result.value.couponsList)
            }
        })


        myCouponsViewModel.couponDetails.observe(viewLifecycleOwner, Observer { result ->
            if (result is Result.Success){
                tnc = result.value.tnc
                redeemLink = result.value.redeemlink
                // Redeem is enabled on both success and failure. After a failure redeemLink keeps
                // its value, which is empty after any earlier close, so redeem leads to the scan
                // screen.
                btnRedeemNow.isEnabled = true
                flTnc.visibility = View.VISIBLE

                // A non-empty tnc is loaded as a URL, and an empty one shows a fixed inline HTML
                // notice instead.
                if (tnc.isNotEmpty())
                    wvTnc.loadUrl(tnc)
                else
                    wvTnc.loadDataWithBaseURL(null, "<h3 style=\"text-align:center\"> Details could not be loaded </h3>", "text/html", "utf-8", null)

            } else if (result is Result.Failure) {
                btnRedeemNow.isEnabled = true
            }
        })

        // Impressions are checked only when the scroll state changes, so coupons visible at first
        // load are reported after the first scroll.
        rvCoupons.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()
                    trackVisibleImpressions(first, last)
            }
        })

        // Runs on every view creation, so returning to this fragment reloads the list.
        myCouponsViewModel.loadCouponsData()

        return rootView
    }

    /**
     * Walks the inclusive range of visible positions; -1 from the layout manager means nothing is
     * visible. For example, first=2 and last=4 report couponPosition 3, 4 and 5, and the loop
     * stops at the first index past itemCount.
     */
    private fun trackVisibleImpressions(first: Int, last: Int) {
        if (couponsAdapter.itemCount >= 1 && first != -1 && last != -1) {
            couponsAdapter.let { adapter ->
                for (i in first..last) {
                    if (i < adapter.itemCount) {
                        val holdingCoupon = adapter.coupons[i]
                        if (trackedItems.contains(holdingCoupon).not()) {
                            val attrs = PayloadBuilder()
                                .putAttrString("campaignId", holdingCoupon.campaignid)
                                .putAttrString("campaignName", holdingCoupon.campaignname)
                                .putAttrInt("couponPosition", i + 1)
                            MoEngageTracker.trackEvent(context, "fp_my_coupon_impressions", attrs)
                            trackedItems.add(holdingCoupon)
                        }
                    } else return
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // onResume reads both fields, so the host activity must implement both interfaces or the
        // lateinit access throws.
        if (context is ProgressCallback) bottomNavHost = context

        if (context is FlagCallback) actionbarHost = context
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, resetting the host action bar and hiding the bottom progress each
        // time this screen returns to the front.
        showAuthFailedDialog()

        resumed = true


    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Returns true only when it closed an open panel; otherwise it returns false and leaves the
     * back action to the caller.
     */
    override fun isConfirmed(): Boolean {
        return when {
            detailsOpen -> {
                toggleDetails(false)
                detailsOpen = false
                true
            }
            else -> false
        }
    }


    /**
     * Sets the host's action bar flags and hides the host's progress indicator; it shows no
     * dialog.
     */
    private fun showAuthFailedDialog() {

        actionbarHost.let {
            it.setSelected(true)
            it.setLoading(false)
            it.setEnabled(false)
            it.setBackVisible(true)
        }

        bottomNavHost.setProgressVisible(false)
    }

    /**
     * Coupon item click listener
     */
    override fun accept(currentValue: Coupon) {
        detailsOpen = true
        toggleDetails(true)

        // To load coupon details
        myCouponsViewModel.loadCouponsDetails(currentValue.couponcode, currentValue.campaignid)

        tvCouponTitle.text = currentValue.campaignname
        tvCouponCode.text = currentValue.couponcode
        vTransBg.setOnClickListener {
            detailsOpen = false
            toggleDetails(false)
        }

        ibtnCouponScan.setOnClickListener {
            // Only the flag is cleared before navigating; the panel views stay visible.
            detailsOpen = false
            val attrs = PayloadBuilder().putAttrString("couponcode", currentValue.couponcode)
            MoEngageTracker.trackEvent(context, "fp_my_coupon_scan_click", attrs)
            findNavController().navigate(R.id.dst_coupon_scan_fragment, bundleOf("coupon_code" to currentValue.couponcode))
        }

        ibtnCouponCopy.setOnClickListener {
            val attributes = PayloadBuilder().putAttrString("couponcode", currentValue.couponcode)
            MoEngageTracker.trackEvent(context, "fp_my_coupon_copy_click", attributes)
            copyToClipboard(currentValue.couponcode)
        }

        btnRedeemNow.setOnClickListener {
            val attrs = PayloadBuilder().putAttrString("redeemlink", redeemLink)
            MoEngageTracker.trackEvent(context, "fp_my_coupon_redeem_now_click", attrs)

            // With no redeem link, the user goes to the scan screen. Otherwise the code is copied
            // first so it can be pasted on the opened page.
            if (redeemLink.isEmpty()) findNavController().navigate(R.id.dst_coupon_scan_fragment, bundleOf("coupon_code" to currentValue.couponcode))
            else {
                copyToClipboard(currentValue.couponcode)
                LinkNavigator.openWebPage(activity, redeemLink, "Redeem coupon")
            }
        }

        val attrs = PayloadBuilder()
            .putAttrString("campaignId", currentValue.campaignid)
            .putAttrString("campaignName", currentValue.campaignname)
        MoEngageTracker.trackEvent(context, "fp_my_coupon_click", attrs)
    }

    /**
     * Closing resets tnc, redeemLink and the terms sheet, so details from one coupon cannot carry
     * over to the next one opened.
     */
    private fun toggleDetails(open: Boolean) {
        if (open) {
            vTransBg.visibility = View.VISIBLE
            vgCouponDetails.visibility = View.VISIBLE

        } else {
            vTransBg.visibility = View.GONE
            vgCouponDetails.visibility = View.GONE
            redeemLink = ""
            tnc = ""
            flTnc.visibility = View.GONE
            btnRedeemNow.isEnabled = false
        }
    }

    /**
     * If the clipboard service is unavailable, the safe call skips copying, but the "copied"
     * message is still shown.
     */
    fun copyToClipboard(text: CharSequence) {
        val clipboard: ClipboardManager? =
            ContextCompat.getSystemService(context!!, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("label", text)
        clipboard?.setPrimaryClip(clip)

        showMessage(getString(R.string.coupon_code_copied))
    }
}
