package ai.welraro.android.sdk;

import ai.welraro.android.sdk.address.SaveAddressActivity;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.local.db.ChatSortIdProvider;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.inbox.DefaultInboxActivity;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.offers.OffersActivity;
import ai.welraro.android.sdk.signup.WelraroSyncAndSignUpActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

/**
 * Static entry points that open SDK screens from the host app. Invalid input or a missing payment
 * module makes most of them do nothing, without an error.
 */
@Keep
public class Router {

    private static final String ERROR_MESSAGE = "Service Unavailable";
    private static final String SOURCE_LAUNCH_CHANNEL_DEFAULT = "Direct Launch";

    /**
     * Launches the Saved Address Screen from the host app
     *
     * @param activity {@link Activity} instance.
     */
    public static void addAddress(Activity activity) {
        // A null request code launches the address screen without asking for a result. The int
        // overloads below pass one.
        SaveAddressActivity.launch(activity, null, null);
    }

    /**
     * Launches Welraro Wallet screen
     *
     * @param context {@link Context} instance
     */
    public static void addMoneyToWallet(Context context) {
        // Opens the wallet tab; there is no separate add-money screen.
        showWallet(context);
    }

    /**
     * Launches the Saved Address Screen from the host app for editing the address
     *
     * @param activity {@link Activity} instance.
     */
    public static void editAddress(Activity activity, Address address) {
        SaveAddressActivity.launch(activity, address, null);
    }

    /**
     * Method to launch the chat screen.
     *
     * @param context    {@link Context} instance
     * @param businessId {@link String} business id
     */
    public static void launchChannel(Context context, String businessId) {
        launchChannel(context, businessId, SOURCE_LAUNCH_CHANNEL_DEFAULT);
    }

    public static void launchChannelAndTriggerBot(Context context, String businessId, String message, String source) {
        // Uses a fixed message type. Call the five-argument overload to choose another.
        launchChannelAndTriggerBot(context, businessId, message, 47, source);
    }

    /**
     * Method to launch the chat screen with any message.
     *
     * @param context    {@link Context} instance
     * @param businessId {@link String} business id
     * @param message    {@link String} custom message to trigger the bot
     */
    public static void launchChannelWithMesssage(Context context, String businessId, String message) {
        launchChannelWithMesssage(context, businessId, message, SOURCE_LAUNCH_CHANNEL_DEFAULT);
    }

    /**
     * Launches Inbox if the user is logged in.
     *
     * @param context {@link Context} instance
     */
    public static void launchInbox(Context context) {
        // Does nothing when no user is logged in.
        if (WelraroLib.isUserLoggedIn()) {
            DefaultInboxActivity.start(context);
        }
    }

    /**
     * Method to proceed to payment.
     *
     * @param activity              {@link Activity} instance.
     * @param paymentSmartAction    {@link PaymentSmartAction} object
     * @param requestCodeForPayment {@link Integer} request code
     */
    public static void proceedToPayment(Activity activity, PaymentSmartAction paymentSmartAction, int requestCodeForPayment) {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            // No transaction id is available here, so 0 is sent. Without a payment module the call
            // does nothing.
            paymentApi.proceedToPayment(activity, 0, paymentSmartAction, requestCodeForPayment);
        }
    }

    public static void showAllOffers(Activity activity) {
        Intent intent = new Intent(activity, OffersActivity.class);
        activity.startActivity(intent);
    }

    private static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to launch the wallet screen.
     * It will open the screen with Wallet as selected
     *
     * @param context {@link Context} instance
     */
    public static void showWallet(Context context) {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            paymentApi.launchWalletScreen(context, PaymentApi.TAB_POSITION_SHOW_WALLET);
        }
    }

    /**
     * Method to launch the wallet screen.
     * It will open the screen with History as selected
     *
     * @param context {@link Context} instance
     */
    public static void showWalletHistory(Context context) {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            paymentApi.launchWalletScreen(context, PaymentApi.TAB_POSITION_HISTORY);
        }
    }

    /**
     * Method to register user to Welraro sdk and start the chat screen.
     *
     * @param context      {@link Context} instance
     * @param signUpData   {@link SignUpData} object
     * @param businessId   {@link String} business id
     * @param automatedMsg {@link String} custom message to be posted to the bot
     */
    public static void signUpAndLaunchChannel(Context context, SignUpData signUpData, String businessId, String automatedMsg) {
        StringUtils2.notNull(signUpData, "SignUpData");
        // Both businessId and automatedMsg must be non-empty, or nothing is launched.
        if (StringUtils2.notNullNonEmpty(businessId) && StringUtils2.notNullNonEmpty(automatedMsg)) {
            WelraroSyncAndSignUpActivity.startWithDetails(context, signUpData, businessId, automatedMsg, SOURCE_LAUNCH_CHANNEL_DEFAULT);
        }
    }

    /**
     * Method to register user to Welraro sdk.
     *
     * @param signUpData {@link SignUpData} object
     * @param context    {@link Context} instance
     */
    public static void signUpAndLaunchInbox(Context context, SignUpData signUpData) {
        StringUtils2.notNull(signUpData, "SignUpData");
        WelraroSyncAndSignUpActivity.start(context, signUpData);
    }

    /**
     * Method to register user to Welraro sdk and start the chat screen.
     *
     * @param context    {@link Context} instance
     * @param signUpData {@link SignUpData} object
     * @param source     {@link String} source
     * @param businessId {@link String} business id
     * @param message    {@link String} custom message to trigger the bot
     */
    public static void signUpAndlaunchChannelWithMesssage(Context context, SignUpData signUpData, String businessId, String message, String source) {
        StringUtils2.notNull(signUpData, "SignUpData");
        // Here the message may be empty, but businessId and source may not.
        if (StringUtils2.notNullNonEmpty(businessId) && StringUtils2.notNullNonEmpty(source)) {
            WelraroSyncAndSignUpActivity.startWithDetails(context, signUpData, businessId, message, source);
        }
    }

    /**
     * Launches the Saved Address Screen from the host app
     *
     * @param activity    {@link Activity} instance.
     * @param requestCode request code
     */
    public static void addAddress(Activity activity, int requestCode) {
        SaveAddressActivity.launch(activity, null, requestCode);
    }

    /**
     * Launches the Saved Address Screen from the host app for editing the address
     *
     * @param activity    {@link Activity} instance.
     * @param address     {@link Address} instance
     * @param requestCode request code
     */
    public static void editAddress(Activity activity, Address address, int requestCode) {
        SaveAddressActivity.launch(activity, address, requestCode);
    }

    /**
     * Method to launch the chat screen.
     *
     * @param context    {@link Context} instance
     * @param source     {@link String} source value from which messaging client is launched
     * @param businessId {@link String} business id
     */
    public static void launchChannel(Context context, String businessId, String source) {
        launchChannelWithMesssage(context, businessId, null, source);
    }

    /**
     * Method to launch the chat screen with any message.
     *
     * @param context     {@link Context} instance
     * @param businessId  {@link String} business id
     * @param source      {@link String} source value from which messaging client is launched
     * @param message     {@link String} chat message
     * @param messageType message type
     */
    public static void launchChannelAndTriggerBot(Context context, String businessId, String message,
                                                  int messageType, String source) {
        // Business id, message and source must all be non-empty. Any empty one returns without
        // feedback.
        if (StringUtils2.notNullNonEmpty(businessId) && StringUtils2.notNullNonEmpty(message) && StringUtils2.notNullNonEmpty(source)) {
            try {
                Business business = DataHelper.getBusiness(businessId);

                // Unknown and inactive businesses both get the error toast here.
                if (business != null && business.isActive()) {
                    Intent intent = new Intent(context, WelraroLib.getMessagingActivityClass());
                    intent.putExtra("intent_extra_key_business_id", business.getId());
                    intent.putExtra("intent_extra_source", source);
                    intent.putExtra("intent_extra_key_message", message);
                    intent.putExtra("intent_extra_key_message_type", messageType);
                    // Tells the messaging screen to send the message to the bot on launch, unlike
                    // the automated-message extra used by launchChannelWithMesssage.
                    intent.putExtra("intent_extra_key_launch_uri", Actionable.Uri.LAUNCH_CHANNEL_WITH_BOT.name());
                    context.startActivity(intent);
                } else {
                    showErrorToast(context, ERROR_MESSAGE);
                }
            } catch (NullPointerException npe) {
                AnalyticUtils.logException(npe);
            }
        }
    }

    /**
     * Method to launch the chat screen with custom message.
     *
     * @param context    {@link Context} instance
     * @param businessId {@link String} business id
     * @param message    {@link String} custom message
     * @param source     {@link String} source from which messaging client is launched
     */
    public static void launchChannelWithMesssage(Context context, String businessId, String message, String source) {
        if (StringUtils2.notNullNonEmpty(businessId) && StringUtils2.notNullNonEmpty(source)) {
            try {
                Business business = DataHelper.getBusiness(businessId);

                // Unknown and inactive businesses both get the error toast here.
                if (business != null && business.isActive()) {
                    boolean toLaunchInbox = TextUtils.isEmpty(message);

                    // A recharge business with no message and no chat history yet (last sort id 0)
                    // opens the payment module's recharge screen instead of the chat. Without a
                    // payment module it falls through to the chat.
                    if (businessId.contains("recharge")
                            && toLaunchInbox
                            && ChatSortIdProvider.getInstance().getLastSortId(business.getId()) == 0
                            && WelraroSingleton.INSTANCE.getPaymentApi() != null) {
                        Intent intent = WelraroSingleton.INSTANCE.getPaymentApi().getIntentForRecharge(context, source);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WelraroLib.getMessagingActivityClass());
                        intent.putExtra("intent_extra_key_business_id", business.getId());
                        intent.putExtra("intent_extra_source", source);
                        // A null or empty message opens the chat without an automated message.
                        if (!toLaunchInbox) {
                            intent.putExtra("intent_extra_key_automated_message", message);
                        }
                        context.startActivity(intent);
                    }
                } else {
                    showErrorToast(context, ERROR_MESSAGE);
                }
            } catch (NullPointerException npe) {
                AnalyticUtils.logException(npe);
            }
        }
    }
}
