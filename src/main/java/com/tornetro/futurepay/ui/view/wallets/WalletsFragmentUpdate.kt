/*
 * Shows the customer's closed wallets in a list, groups each one with the wallets linked to it,
 * and opens a sub-wallets screen when a row is tapped. The fragment shares an activity-scoped
 * WalletsViewModelUpdate. onResume asks it to refresh from the server. Its closedWallets LiveData
 * fills the adapter, and for each closed wallet the fragment calls selectWallet. The linkedWallets
 * result is stored in a position-keyed map and handed to the adapter. Without a network
 * connection, the fragment goes to the offline screen instead.
 */
package com.tornetro.futurepay.ui.view.wallets

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.moe.pushlibrary.PayloadBuilder
import com.tornetro.futurepay.FPApplication
import com.tornetro.futurepay.R
import com.tornetro.futurepay.adapter.WalletAdapter
import com.tornetro.futurepay.callback.MessageCallback
import com.tornetro.futurepay.customes.FPBaseLoadingBottomNavFragment
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.ViewModelDbFactory
import com.tornetro.futurepay.dto.IsLoyaltyLinked
import com.tornetro.futurepay.dto.WalletItem
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.MoEngageTracker
import com.tornetro.futurepay.util.UiHelper

class WalletsFragmentUpdate() : FPBaseLoadingBottomNavFragment(), WalletAdapter.WalletClickListener,
    MessageCallback, WalletsContract.WalletsView {

    private lateinit var walletsViewModel: WalletsViewModelUpdate
    private var navController: NavController? = null
    private lateinit var presenter: WalletsPresenter
    private lateinit var subWallets: List<WalletItem>
    private lateinit var progress: ViewGroup
    private var adapter: WalletAdapter? = null
    /**
     * Linked wallets keyed by adapter position; the whole map is passed to the adapter on every
     * update.
     */
    private val subWalletsByPosition = HashMap<Int, List<WalletItem>>()
    /**
     * Index of the closed wallet whose linked wallets are being computed; the linkedWallets
     * observer reads it to choose the map key.
     */
    var position = 0


    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        var walletItem: WalletItem? = null
        // The WalletItem comes from the clicked view's tag and is passed as the "wallet" argument
        // to the sub-wallets destination.
        if (view.tag is WalletItem) {
            walletItem = view.tag as WalletItem
        }
        if (walletItem != null) bundle.putParcelable("wallet", walletItem)

        val builder = PayloadBuilder()
        // Two tracking events are sent, and both carry the wallet code under
        // "fp_format_wallet_id".
        MoEngageTracker.trackEvent(
            FPApplication.getInstance(),
            "fp_wallet_format_selected_click",
            builder.putAttrString(
                "fp_format_wallet_id",
                walletItem!!.walletCode
            )
        )

        MoEngageTracker.trackEvent(
            FPApplication.getInstance(),
            "fp_format_wallet_selection_initiated_click",
            PayloadBuilder().putAttrString(
                "fp_format_wallet_id",
                walletItem.walletCode
            )
        )


        navController!!.navigate(R.id.dst_sub_wallets_activity, bundle)
    }

    fun showSnackbar(message: String) {
        // view is null before onCreateView and after onDestroyView, so the message is dropped at
        // those times.
        if (view != null) {
            Snackbar.make(view!!, message, Snackbar.LENGTH_LONG)
                .show()
        }
    }

    override fun showMessage(message: String) {
        showSnackbar(message)
    }

    override fun setBusy(b: Boolean) {
        // progress is assigned in onCreateView, so this may only be called once the view exists.
        progress.visibility = if (b) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = activity!!.application
        val appDb = AppDatabase.getInstance(context)
        val vmdbFactory = ViewModelDbFactory(application, appDb)

        // The view model is scoped to the activity, so fragments of that activity share one
        // instance and it outlives this fragment's recreation; the factory supplies Application
        // and AppDatabase.
        walletsViewModel = ViewModelProviders.of(activity!!, vmdbFactory)
            .get(WalletsViewModelUpdate::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_wallets, container, false)

        navController = NavHostFragment.findNavController(this)
        val recycler = root.findViewById<RecyclerView>(R.id.rv_wallets_fragment_wallets)
        progress = root.findViewById(R.id.vg_load_pb)

        presenter = WalletsPresenter(this, CustomerPrefs.getCustomerDetails(context))

        // The adapter starts empty with loyalty unlinked; its rows come from setItems in the
        // closedWallets observer.
        adapter = WalletAdapter(
            context,
            ArrayList(),
            IsLoyaltyLinked(false), false
        )

        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context)

        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again on each onCreateView; null or empty lists are ignored and leave
        // the progress view unchanged.
        walletsViewModel.closedWallets.observe(
            viewLifecycleOwner,
            Observer { list ->
                if (list != null && list.isNotEmpty()) {
                    progress.visibility = View.GONE
                    adapter!!.setItems(list)
                    // Loads the linked wallets of each listed wallet, keyed by its position
                    for (i in 0 until adapter!!.itemCount) {
                        // selectWallet sets linkedWallets synchronously, so the active observer
                        // runs inside this loop and stores the result under this index; for
                        // example, three closed wallets fill keys 0, 1 and 2.
                        position = i
                        walletsViewModel.selectWallet(list[i])
                    }
                }
            })

        walletsViewModel.linkedWallets.observe(viewLifecycleOwner, Observer { walletItems ->
            subWallets = walletItems
            subWalletsByPosition[position] = subWallets
            adapter!!.setGroupedItems(subWalletsByPosition)
        })

        adapter!!.setClickListener(this)

        return root
    }


    override fun onResume() {
        super.onResume()
        // Returns early when the fragment has no context.
        val context = context ?: return
        if (UiHelper.isNetworkConnected(context)) {
            // Both calls pass this fragment as the MessageCallback.
            walletsViewModel.updateWallets(this, null, null)
            walletsViewModel.loadWalletsLiveData(this, null)
        } else {
            // Posting to the main thread's looper runs the navigation after onResume has returned,
            // not during it.
            Handler().post { navController!!.navigate(R.id.dst_fragment_offline) }
        }
    }
}
