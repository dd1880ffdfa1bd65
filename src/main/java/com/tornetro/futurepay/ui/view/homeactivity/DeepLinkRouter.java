/*
 * Turns deeplink URIs and intents into home-screen actions on a HomeContract.HomeView. buildIntent
 * reduces a URI on the deeplink host to an intent carrying screen_id, index_id and transaction_id
 * extras. routeIntent reads those extras and picks a case by screen number. Some cases call one
 * view method and return; others also choose a second destination (replaceId) with a wallet or
 * loyalty code, which is opened through navigateToScreenWithArgs after the switch. Several cases
 * also record a DealState holding the full extras. The handled flag makes some screens act once
 * until setHandled(false) is called.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.ui.view.NotificationsActivity;
import com.tornetro.futurepay.util.UiHelper;

public class DeepLinkRouter implements HomeContract.DeepLinkHandler {
    private final HomeContract.HomeView view;
    /**
     * Fixed at construction. When false, routeIntent never inspects the intent and only calls
     * onNotReady.
     */
    private final boolean ready;
    /**
     * Set by screens 13, 30, 34 and 35 after their first run so that repeats do nothing. It is
     * cleared only through setHandled.
     */
    private boolean handled;

    public DeepLinkRouter(HomeContract.HomeView view, boolean ready) {
        this.view = view;
        this.ready = ready;
    }

    /**
     * Maps an index to an insurance category URL. Indexes 1 to 12 each give a URL and any other
     * index gives null; for example, index 0 yields null, and BaseHomeActivity's showInsurance
     * then loads its default insurance link.
     */
    private String categoryUrl(int cat) {

        String catCode = null;

        switch (cat) {
            case 1:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=CORONA&redirect_url=product_landing";
                break;

            case 2:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=VECTOR&redirect_url=product_landing";
                break;

            case 3:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=PA&redirect_url=product_landing";
                break;

            case 4:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=BI&redirect_url=product_landing";
                break;

            case 5:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=HI&redirect_url=product_landing";
                break;

            case 6:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=HC&redirect_url=product_landing";
                break;

            case 7:
                catCode = "http://insurance.example?partner_code=FGNG&redirect_url=fgng/policy-wallet";
                break;

            case 8:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=hospicash&redirect_url=product_landing";
                break;

            case 9:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=gtl&redirect_url=product_landing";
                break;

            case 10:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=2w&redirect_url=product_landing";
                break;

            case 11:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=cat1&redirect_url=product_landing";
                break;

            case 12:
                catCode = "http://insurance.example?partner_code=FGNG&category_code=cat2&redirect_url=product_landing";
                break;
        }

        return catCode;
    }

    /**
     * Gives the route handed to openLinkInBrowser for screen 30. Indexes outside 1 to 8 give null.
     */
    private String investRoute(int id) {
        String route = null;

        switch (id) {
            case 1:
                route = "kyc/journey";
                break;

            case 2:
                route = "invest";
                break;

            case 3:
                route = "direct/gold";
                break;

            case 4:
                route = "diy/fundlist/direct/Top_equity_funds/Multi_Cap/Equity";
                break;

            case 5:
                route = "diy/fundlist/direct/Top_balanced_funds/Moderate_Balanced/Hybrid";
                break;

            case 6:
                route = "diy/fundlist/direct/Best_tax_saving_funds/Tax_Planning/Equity";
                break;

            case 7:
                route = "invest/doityourself/direct/";
                break;

            case 8:
                route = "nps";
                break;
        }

        return route;
    }

    /**
     * Ids 2 to 5 map to their own codes and every other id maps to "01". The table is walletCode
     * shifted by one: subWalletCode(n) equals walletCode(n + 1) for n from 2 to 5, so
     * subWalletCode(4) and walletCode(5) both give "08".
     */
    private String subWalletCode(int id) {
        String code = "01";

        switch (id) {
            case 2:
                code = "02";
                break;

            case 3:
                code = "03";
                break;

            case 4:
                code = "08";
                break;

            case 5:
                code = "06";
                break;

            default:
                break;

        }

        return code;
    }

    /**
     * Used only by screen 7. Ids 3 to 6 get their own codes and all others get "01".
     */
    private String walletCode(int id) {
        String code = "01";

        switch (id) {
            case 3:
                code = "02";
                break;

            case 4:
                code = "03";
                break;

            case 5:
                code = "08";
                break;

            case 6:
                code = "06";
                break;

            default:
                break;

        }

        return code;
    }

    /**
     * Accepts only URIs on the deeplink host that carry a screen_id parameter. It copies screen_id
     * and index as string extras ("index" becomes "index_id") and adds transaction_id through a
     * Bundle. The result has no action or data, so routing it cannot recurse again. Any other URI
     * gives null.
     */
    @Override
    public Intent buildIntent(Uri uri) {
        if (uri == null)
            return null;

        Bundle bundle = new Bundle();
        if (uri.getHost().equalsIgnoreCase("deeplink.example") && uri.getQueryParameterNames().contains("screen_id")) {
            String screen_id = uri.getQueryParameter("screen_id");
            String index_id = uri.getQueryParameter("index");
            bundle.putString("transaction_id", uri.getQueryParameter("transaction_id"));
            Intent intent = new Intent();
            intent.putExtra("screen_id", screen_id);
            intent.putExtra("index_id", index_id);
            intent.putExtras(bundle);
            return intent;
        }
        return null;
    }

    @Override
    public void routeIntent(Intent intent) {
        if (intent == null)
            return;

        if (ready) {

            // Because && binds tighter than ||, this fires for an ACTION_VIEW intent or for any
            // intent with data. The data is rebuilt by buildIntent, and a null result ends routing
            // at the null check.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) || intent.getData() != null) {
                Uri uri = intent.getData();
                routeIntent(buildIntent(uri));
                return;
            }

            // A screen_id stored as an int is read directly. One stored as a String reads as 0
            // here, because Bundle returns the default on a type mismatch, and it is parsed below
            // instead.
            boolean isInt = intent.getIntExtra("screen_id", 0) > 0;
            if ((intent.hasExtra("screen_id") && !TextUtils.isEmpty(intent.getStringExtra("screen_id"))) || isInt) {
                Bundle args = new Bundle();

                int screenId;

                // A non-numeric string screen_id stops routing without any action.
                if (!isInt) {
                    try {
                        screenId = Integer.parseInt(intent.getStringExtra("screen_id"));
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else
                    screenId = intent.getIntExtra("screen_id", 0);

                String key = "wallet_id";
                int replaceId = 0;
                String id = null;
                int indexId = 0;
                // index_id defaults to 0 when it is missing, empty or non-numeric, so index checks
                // such as indexId > 1 then skip the sub-wallet step.
                if (intent.getStringExtra("index_id") != null && !TextUtils.isEmpty(intent.getStringExtra("index_id"))) {
                    try {
                        indexId = Integer.parseInt(intent.getStringExtra("index_id"));
                    } catch (NumberFormatException e) {
                        indexId = 0;
                    }
                }
                // args carries every incoming extra, transaction_id included, into DealState and
                // into the activities opened below.
                args.putAll(intent.getExtras());

                // Screen 16 is not routed
                if (screenId == 16)
                    return;

                // Cases that return finish after their own calls. Cases that break may set
                // replaceId, key and id for the second navigation after the switch. Any number
                // without a case, such as 8, 0 or a negative value, opens NotificationsActivity
                // with the extras.
                switch (screenId) {

                    case 1:
                        // With a banner_id, the offer detail destination is recorded in DealState
                        // with the banner number as an int. Without one, home is opened only when
                        // the view is an AppCompatActivity.
                        if (intent.hasExtra("banner_id")) {
                            Bundle bannerArgs = new Bundle();
                            bannerArgs.putInt("banner_id", Integer.parseInt(intent.getStringExtra("banner_id")));
                            DealState.create(true, R.id.dst_offer_detail_activity, 0, bannerArgs);
                        } else if (view instanceof AppCompatActivity) {
                            UiHelper.navigateHome((AppCompatActivity) view);
                        }
                        return;

                    case 2:
                        view.navigateToScreen(R.id.dst_instant_pay_fragment);
                        return;

                    // For example, index 4 gives subWalletCode(4) = "08", so after the wallets
                    // screen the sub-wallets activity opens with wallet_id "08" and index_id 4.
                    // Index 0 or 1 opens only the wallets screen.
                    case 3:
                        view.navigateToScreen(R.id.dst_wallets_fragment);

                        if (indexId > 1) {
                            id = subWalletCode(indexId);
                            replaceId = R.id.dst_sub_wallets_activity;
                        }
                        DealState.create(true, R.id.dst_add_money_sheet_fragment, 3, args);

                        break;

                    // Screens 4 and 5 open the same loyalty activity and differ only in the
                    // arg_loyalty_id code.
                    case 4:
                        replaceId = R.id.dst_link_loyalty_activity;
                        key = "arg_loyalty_id";
                        id = "05";
                        break;

                    case 5:
                        replaceId = R.id.dst_link_loyalty_activity;
                        key = "arg_loyalty_id";
                        id = "04";
                        break;

                    case 6:

                        view.navigateToScreen(R.id.dst_price_match_fragment);

                        // Index 2 also opens the transaction history activity after the price
                        // match screen.
                        if (indexId == 2) {
                            view.navigateToScreen(R.id.dst_pm_transaction_history_activity);
                        }
                        break;

                    // Uses walletCode, so index 3 here yields "02", where screen 3 with index 3
                    // would yield "03".
                    case 7:
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        if (indexId > 1) {
                            id = walletCode(indexId);
                            replaceId = R.id.dst_sub_wallets_activity;

                        }
                        break;

                    case 10:
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        if (indexId > 1) {
                            id = subWalletCode(indexId);
                            replaceId = R.id.dst_sub_wallets_activity;
                        }
                        DealState.create(true, R.id.dst_sub_wallet_details_fragment, 10, args);
                        break;

                    case 12:
                        view.openActivity(NotificationsActivity.class, args);
                        return;


                    // categoryUrl returns null for an unknown index, and showInsurance accepts
                    // that.
                    case 13:
                        if (!handled)
                            view.showInsurance(categoryUrl(indexId));
                        handled = true;
                        return;

                    case 14:
                        view.navigateToScreen(R.id.dst_my_account_activity);
                        return;

                    case 15:
                        DealState.create(true, R.id.dst_home_frgment, 15, null);
                        return;

                    case 16:
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        replaceId = R.id.dst_sub_wallets_activity;
                        if (indexId > 0) {
                            id = subWalletCode(indexId);
                        }
                        break;

                    case 17:
                        view.navigateToScreen(R.id.dst_shop_fragment);
                        return;

                    // Unlike screens 3, 7 and 10, index 1 here also selects a code
                    // (subWalletCode(1) = "01"), and load_wallet_history is set. Index 0 leaves id
                    // null, so the sub-wallets activity opens without wallet_id or the history
                    // flag.
                    case 18:
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        if (indexId > 0) {
                            id = subWalletCode(indexId);
                        }
                        DealState.create(true, R.id.dst_sub_wallet_details_fragment, 18, args);
                        replaceId = R.id.dst_sub_wallets_activity;
                        break;

                    case 21:
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        if (indexId > 0) {
                            id = subWalletCode(indexId);
                        }
                        DealState.create(true, R.id.dst_sub_wallet_details_fragment, 21, args);
                        replaceId = R.id.dst_sub_wallets_activity;
                        break;

                    // Records two DealState entries before the shared wallet steps: the
                    // transaction detail under 22 and the sub-wallet detail under 18.
                    case 22:
                        DealState.create(true, R.id.dst_transaction_detail_fragment, 22, args);
                        // Continues with the same wallet flow as screen 18
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        if (indexId > 0) {
                            id = subWalletCode(indexId);
                        }
                        DealState.create(true, R.id.dst_sub_wallet_details_fragment, 18, args);
                        replaceId = R.id.dst_sub_wallets_activity;
                        break;

                    case 23:
                        view.navigateToScreen(R.id.dst_my_bills_fragment);
                        return;

                    case 24:
                        view.shareApp();
                        return;

                    case 25:
                        view.navigateToScreen(R.id.dst_feedback_fragment);
                        return;

                    case 26:
                        view.navigateToScreen(R.id.dst_faqs_fragment);
                        return;

                    case 27:
                        view.navigateToScreen(R.id.dst_tnc_fragment);
                        return;

                    case 28:
                        view.showRateUsDialog();
                        return;

                    case 29:
                        view.openHome();
                        return;

                    case 30:
                        if (!handled)
                            view.openLinkInBrowser(investRoute(indexId));
                        handled = true;
                        return;

                    // id stays null, so the scratch cards activity receives only index_id.
                    case 31:
                        view.navigateToScreen(R.id.dst_wallets_fragment);
                        replaceId = R.id.dst_scratch_cards_activity;
                        break;

                    // Breaks with replaceId still 0, so nothing after the switch runs for this
                    // screen or for screen 35.
                    case 34:
                        if (!handled)
                            view.showBigBazaarPwa();
                        handled = true;
                        break;

                    case 35:
                        if (!handled)
                            view.onRefreshDone();
                        handled = true;
                        break;

                    case 36:
                        view.navigateToScreen(R.id.dst_my_membership_activity);
                        return;

                    case 38:
                        view.navigateToScreen(R.id.dst_shopfm_fragment);
                        replaceId = 0;
                        break;

                    case 39:
                        view.navigateToScreen(R.id.dst_fav_offers_frgment);
                        replaceId = 0;
                        break;

                    case 40:
                        view.navigateToScreen(R.id.dst_game_zone_fragment);
                        replaceId = 0;
                        break;

                    default:
                        view.openActivity(NotificationsActivity.class, args);
                        return;

                }

                // The second navigation always carries index_id. Wallet or loyalty codes and the
                // history flag are added only when a case chose an id.
                if (replaceId != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index_id", indexId);
                    if (id != null) {
                        bundle.putString(key, id);
                        bundle.putInt("index_id", indexId);
                        if (screenId == 21 || screenId == 18 || screenId == 22) {
                            bundle.putBoolean("load_wallet_history", true);
                        }

                        if (screenId == 16) {
                            bundle.putBoolean("load_payment_priority", true);
                        }

                    }

                    view.navigateToScreenWithArgs(replaceId, bundle);
                }
            }

        } else
            view.onNotReady();

    }

    /**
     * BaseHomeActivity.onPause calls this with false, which lets the once-only screens run again.
     */
    @Override
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
