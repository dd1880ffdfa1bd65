/*
 * Runs a blocking gRPC call on the IO dispatcher and turns gRPC status failures into feedback for
 * the user. loadGrpcData stores the caller's MessageCallback in the shared host field, and the
 * private helpers read that field later to find a context and a fragment manager. A failure
 * description that matches a fixed server text opens a single-action dialog; its button logs out
 * by clearing preferences, wiping the database in a background task and starting the walkthrough.
 * Any other description is passed to the host's showMessage, sometimes after being rewritten
 * first.
 */
package com.tornetro.futurepay.customes

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tornetro.futurepay.R
import com.tornetro.futurepay.callback.MessageCallback
import com.tornetro.futurepay.db.AppDatabase
import com.tornetro.futurepay.db.LoadingTask
import com.tornetro.futurepay.db.Loader
import com.tornetro.futurepay.util.CustomerPrefs
import com.tornetro.futurepay.util.UiHelper
import io.grpc.StatusRuntimeException
import io.grpc.stub.AbstractStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class FPGrpcServiceCoroutineCall {

    private var host: MessageCallback? = null

    /**
     * An Activity host supplies its support manager and a Fragment host its child manager. Any
     * other MessageCallback gives null, and then no dialog is shown.
     */
    private fun findFragmentManager(): FragmentManager? {
        val host = host ?: return null
        var manager: FragmentManager? = null
        if (host is AppCompatActivity) {
            manager = host.supportFragmentManager
        } else if (host is Fragment) {
            manager = host.childFragmentManager
        }
        return manager
    }

    private fun findContext(): Context? {
        val host = host ?: return null
        var context: Context? = null
        if (host is AppCompatActivity) {
            context = host
        } else if (host is Fragment) {
            // A Fragment that is not attached returns null here, which also stops the dialogs.
            context = host.context
        }
        return context
    }

    private fun showActionDialog(stringId: Int) {
        val context = findContext()
        val manager = findFragmentManager()
        if (context != null && manager != null) {
            // The click listener keeps the context found at this moment, and logout later runs
            // against it.
            val dialog = SingleActionDialogFragment.newInstance(stringId, View.OnClickListener {
                logout(context)
            })
            dialog.show(manager, USER_BLOCKED_DIALOG_TAG)
        }
    }

    /**
     * Starting the walkthrough does not wait for the tables to clear, because clearing runs
     * asynchronously inside LoadingTask.
     */
    private fun logout(context: Context) {
        CustomerPrefs.clearCustomerDetails(context)
        val db = AppDatabase.getInstance(context)
        clearDatabase(db)
        UiHelper.startWalkthrough(context)
    }

    companion object {
        private const val bbpcUnavailableMessage = "BBPC service unavailable"
        private const val paybackUnavailableMessage = "Payback service unavailable"
        private var customerAuthFailedMessage = "Customer authentication failed. Please login and try again."
        private var accountLockedMessage = "Your account is locked. Please contact our customer care on 18005550100."
        private var LOGOUT_DIALOG_TAG = "logout_dialog"
        private var USER_BLOCKED_DIALOG_TAG = "user_blocked_dialog"
        private var walletNotActiveMessage = "Wallet is not active! Please contact customer care."
        private val UPSTREAM: CharSequence = "upstream"
        private var emptyNameResolverMessage = "NameResolver returned an empty list"
        private var internetOffMessage = "Please turn on your internet"
        private var errorMessage = "Error while processing your request. Please try again later."
    }

    private fun clearDatabase(db: AppDatabase) {
        val task = LoadingTask<Void>(null, ClearDatabaseCallback(db))
        task.execute()
    }

    /**
     * clearAllTables runs in load(); onLoaded receives no useful value and does nothing.
     */
    private class ClearDatabaseCallback(private val db: AppDatabase) : Loader<Void> {
        override fun load(): Void? {
            db.clearAllTables()
            return null
        }

        override fun onLoaded(response: Void) {
        }
    }

    private fun showErrorMessage(errorMsg: String) {
        // The three dialog cases compare the whole string, ignoring case, and are checked in
        // order; the first match returns. For example, "WALLET IS NOT ACTIVE! please contact
        // customer care." opens the wallet dialog.
        if (errorMsg.equals(customerAuthFailedMessage, true)) {
            showAuthFailedDialog()
            return
        }
        if (errorMsg.equals(walletNotActiveMessage, true)) {
            showActionDialog(R.string.wallet_not_active_msg)
            return
        }
        if (errorMsg.equals(accountLockedMessage, true)) {
            showActionDialog(R.string.customer_blocked)
            return
        }

        var message = errorMsg

        // This is a substring test on the lowercased text, so "Upstream connect error" becomes the
        // generic errorMessage.
        if (message.toLowerCase().contains(UPSTREAM)) {
            message = errorMessage
        } else if (message.equals(emptyNameResolverMessage, true)) {
            message = internetOffMessage
        }
        showMessage(message)
    }

    private fun showMessage(errorMsg: String) {
        // With no host set, the message is dropped.
        if (host != null) {
            host!!.showMessage(errorMsg)
        }
    }

    private fun showAuthFailedDialog() {
        try {
            val context = findContext()
            val manager = findFragmentManager()
            if (context != null && manager != null) {
                val dialog = SingleActionDialogFragment.newInstance(R.string.customer_auth_failed_msg,
                    View.OnClickListener { logout(context) })
                dialog.show(manager, LOGOUT_DIALOG_TAG)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Runs [block] on a background dispatcher while the callback shows a busy state;
     * gRPC failures are reported to the user and returned as a failure result.
     */
    open suspend fun <T, V : AbstractStub<V>> loadGrpcData(callback: MessageCallback?, stub: AbstractStub<V>,
                                                  block: () -> T): Result<T> {
        // host is a single field, so error display always uses the callback of the most recent
        // call.
        host = callback
        // This runs in the caller's context, before the switch to IO.
        callback?.setBusy(true)
        // Only block runs in this outer context; setBusy(false) and the error display run in the
        // nested Dispatchers.Main contexts.
        return withContext(Dispatchers.IO) {
            try {
                val result = block()
                withContext(Dispatchers.Main) {
                    callback?.setBusy(false)
                }
                Result.Success(result)
            } catch (ex: StatusRuntimeException) {
                val status = ex.status
                // When the status has no description, the generic text is used; it matches no
                // special case and is shown unchanged.
                val description = status.description ?: errorMessage
                withContext(Dispatchers.Main) {
                    callback?.setBusy(false)
                    showErrorMessage(description)
                }
                // The failure carries the raw description, not the rewritten message the user saw.
                Result.Failure(description)
            }
        }
    }

}
