/*
 * Base fragment that shows a progress bar while a subclass-supplied view model loads, and turns
 * load failures into toasts or dialogs. The fragment lifecycle sets the order: onCreateView
 * inflates the layout, onViewCreated binds the progress bar, and onActivityCreated then creates
 * the view model and observes its loadState. Failure messages go to handleGrpcErrors, which
 * compares them with fixed server strings. The auth-failed, wallet-inactive and account-locked
 * cases open a dialog whose action clears stored customer details, empties the database and
 * restarts the walkthrough.
 */
package com.tornetro.futurepay.customes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import com.tornetro.futurepay.R
import com.tornetro.futurepay.callback.MessageCallback
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.ui.viewmodel.BaseLoadViewModel
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.UiHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FPBaseLoadingFragment : androidx.fragment.app.Fragment(), MessageCallback {

    private var viewModel: BaseLoadViewModel? = null

    /**
     * Bound in onViewCreated; calling setBusy or receiving a load state before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var progress: ProgressBar

    override fun showMessage(message: String) {
        Toast.makeText(activity?.applicationContext, message, Toast.LENGTH_LONG).show()
    }

    override fun setBusy(isBusy: Boolean) {
        progress.visibility = if (isBusy) View.VISIBLE else View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs on every onActivityCreated, so each new view observes a view model from the
        // subclass; using viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel = createViewModel()
        viewModel!!.loadState.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ResultState.Loading -> progress.visibility = View.VISIBLE
                is Result.Success<*> -> progress.visibility = View.GONE
                is Result.Failure<*> -> {
                    progress.visibility = View.GONE
                    handleGrpcErrors(it.errorMessage)
                }
                is Result.Cancelled -> {
                    progress.visibility = View.GONE
                }
            }
        })
    }

    private fun showAuthFailedDialog() {
        try {
            // The dialog is shown only while the fragment is attached; an IllegalStateException
            // from showing it, for example after state is saved, is caught and only printed.
            if (context != null && fragmentManager != null) {
                val dialogFragment = SingleActionDialogFragment.newInstance(
                        R.string.customer_auth_failed_msg,
                        View.OnClickListener {
                            resetAppData(context!!)
                        })
                dialogFragment.show(fragmentManager!!, "logout_dialog")
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * The table wipe runs in the background, so the walkthrough starts without waiting for the
     * database to be empty.
     */
    private fun resetAppData(context: Context) {
        CustomerPrefs.clearCustomerDetails(context)

        val db = AppDatabase.getInstance(context)
        clearDb(db)

        UiHelper.startWalkthrough(context)
    }

    private fun clearDb(db: AppDatabase) {
        // This scope is tied to no lifecycle, so the wipe keeps going after the fragment is gone;
        // clearAllTables must not run on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            db.clearAllTables()
        }
    }

    private fun showErrorDialog(message: Int) {
        if (context != null && fragmentManager != null) {
            val dialogFragment = SingleActionDialogFragment.newInstance(message,
                    View.OnClickListener { resetAppData(context!!) })
            dialogFragment.show(fragmentManager!!, "user_blocked_dialog")
        }
    }

    abstract fun createViewModel(): BaseLoadViewModel

    // Maps known server error messages to dialogs or user-friendly toasts
    private fun handleGrpcErrors(message: String) {

        // Runs on the main thread because the dialogs and toasts touch the UI.
        CoroutineScope(Dispatchers.Main).launch {

            val updatedMessage: String
            // The true flag ignores case, so an all-lowercase copy of this text still matches, but
            // any extra or missing character does not.
            if (message.equals("Customer authentication failed. Please login and try again.", true)) {
                showAuthFailedDialog()
            } else if (message.equals("Wallet is not active! Please contact customer care.", true)) {
                showErrorDialog(R.string.wallet_not_active_msg)
            } else if (message.equals("Your account is locked. Please contact our customer care on 18002101818.", true)) {
                showErrorDialog(R.string.customer_blocked)
            } else {
                // contains is case-sensitive, so this matches only when UPSTREAM_MARKER has no
                // uppercase letters.
                if (message.toLowerCase().contains(ErrorHandlingTask.UPSTREAM_MARKER)) {
                    updatedMessage = "Error while processing your request. Please try again later."
                } else if (message.equals("NameResolver returned an empty list",true)){
                    updatedMessage = "Please turn on your internet"
                }else {
                    updatedMessage = message
                }
                // Reached only for messages that open no dialog; unmatched text is shown as it
                // came.
                showMessage(updatedMessage)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_load, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A subclass that overrides onViewCreated must call super, or progress stays unbound.
        progress = view.findViewById(R.id.pb_load)
    }
}
