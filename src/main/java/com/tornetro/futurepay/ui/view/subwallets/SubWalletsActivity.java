/*
 * Hosts the sub-wallet screens in a navigation host and serves as the callback target for its
 * child fragments. Through the interfaces it implements, those children drive the toolbar title,
 * the busy dialog, the delink link and back behaviour. onCreate builds the views and view model,
 * then picks a start destination either from the shared DealState flag and value or from the
 * launching intent, and onWalletsLoaded can rebuild the graph once wallets arrive. Back presses,
 * from the system or the toolbar home item, first notify Dismissable children, and a Confirmable
 * first child can swallow the press. A first-run overlay about priority is closed by its button,
 * which records that it was seen.
 */
package com.tornetro.futurepay.ui.view.subwallets;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.TextWithButtonsBSDialogFragment;
import com.tornetro.futurepay.callback.ActivityResultCallback;
import com.tornetro.futurepay.callback.Action;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.Toggleable;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.customes.KeyboardVisibilityListener;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.ui.view.SubWalletTransactionsFragment;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class SubWalletsActivity
        extends FPActivity
        implements FlagCallback,
        Dismissable,
        ActivityResultCallback,
        MessageCallback,
        Toggleable,
        SubWalletTransactionsFragment.SubWalletListener,
        WalletsViewModel.WalletsLoadListener
{
    private Toolbar toolbar;
    private TextView titleView;
    private WalletsViewModel viewModel;
    private ProgressDialog progressDialog;
    private ViewGroup rootLayout;
    private RelativeLayout tutorialLayout;
    /**
     * isActive is true from onCreate until onDestroy and gates the progress dialog;
     * skipNextRefresh is cleared on every resume.
     */
    private boolean isActive, skipNextRefresh;
    private NavController navController;

    @Override
    public void setTitleText(String s)
    {
        if (titleView != null)
        {
            titleView.setText(s);
        }
    }

    /**
     * Shows the title and action bar when s is true and hides both when it is false; nothing
     * happens if no support action bar is set.
     */
    @Override
    public void setLoading(boolean s)
    {
        if (getSupportActionBar() != null)
        {
            if (s)
            {
                titleView.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            }
            else
            {
                titleView.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }
        }
    }

    /**
     * Passes a child's result code and data on as this activity's result and closes the screen.
     */
    @Override
    public void onActivityResult(int code, Intent data)
    {
        setResult(code, data);
        finish();
    }

    @Override
    public void setBackVisible(boolean s)
    {

    }

    @Override
    public void setSelected(boolean s)
    {

    }

    @Override
    public void showMessage(String msg)
    {
        showSnackbar(msg);
    }

    @Override
    public void dismiss2()
    {
        onBackPressed();
    }

    /**
     * The dialog is only touched while the activity is active, so calls arriving after onDestroy
     * are ignored.
     */
    @Override
    public void setBusy(boolean s)
    {
        if (isActive)
        {
            if (s)
                progressDialog.show();
            else
                progressDialog.dismiss();
        }
    }

    /**
     * Here true means lock the toolbar: on API 23 and later it gets a translucent dark foreground,
     * and all its children are disabled; false removes the overlay and enables them again.
     */
    @Override
    public void setEnabledState(boolean s)
    {
        if(s)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                toolbar.setForeground(new ColorDrawable(0x90000000));
            UiHelper.setEnabledRecursive(toolbar, false);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                toolbar.setForeground(null);

            UiHelper.setEnabledRecursive(toolbar, true);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {

    }

    /**
     * The delink link is hidden whenever the wallet changes and shown again when a child reports
     * onEdscCardMissing.
     */
    @Override
    public void onWalletChanged()
    {
        findViewById(R.id.tv_delink_card).setVisibility(View.GONE);
    }

    @Override
    public void onEdscCardMissing()
    {
        findViewById(R.id.tv_delink_card).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        if(handleFragmentBack())
            return;

        super.onBackPressed();
    }

    /**
     * Notifies every Dismissable child of the nav host, then lets the first child decide: if it is
     * Confirmable, its isConfirmed result is returned, and true stops onBackPressed from going
     * further; any other first child yields false.
     */
    private boolean handleFragmentBack()
    {
        List<Fragment> fragments = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_sub_wallets)
                .getChildFragmentManager().getFragments();

        for(Fragment fmt : fragments)
        if(fmt instanceof Dismissable)
            ((Dismissable) fmt).dismiss2();

        if(fragments.get(0) instanceof Dismissable.Confirmable)
        {
            return ((Dismissable.Confirmable) fragments.get(0)).isConfirmed();
        }
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_wallets);
        isActive = true;
        // The factory gives the WalletsViewModel the application and the database singleton, and
        // the model is scoped to this activity.
        viewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getApplication(),
                AppDatabase.getInstance(this)))
                .get(WalletsViewModel.class);

        toolbar = findViewById(R.id.toolbar_app_bar_updated);
        titleView = findViewById(R.id.tv_title_app_bar);
        Button btnOkayPriority = findViewById(R.id.btn_okay_tut_priority_activity_sub_wallets);
        tutorialLayout = findViewById(R.id.rl_tut_priority_activity_sub_wallets);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setupRootLayoutListener();
        loadTutorialImages();

        progressDialog =  UiHelper.createProgressDialog(this);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_sub_wallets);

        // A set DealState flag takes priority over intent extras; its first value is used as the
        // start destination id, and a value of 0 skips navigation.
        if (DealState.getInstance().getFlag())
        {
            if(DealState.getInstance().getFirstValue() != 0)
            {
                navigateToDestination(DealState.getInstance().getFirstValue());
            }
        }
        else if(getIntent() != null && getIntent().getExtras() != null)
        {
            navigateToInitialDestination();
        }

        // Registered after the graph is chosen, so each later destination change updates the
        // title.
        navController.addOnDestinationChangedListener((controller, destination, arguments)-> updateTitleForDestination(controller, destination, arguments));
        btnOkayPriority.setOnClickListener(this::dismissPriorityTutorial);
    }

    /**
     * Inflates the sub-wallet graph with the given start id and, when the intent has extras, hands
     * them to the start destination as its arguments.
     */
    private void navigateToDestination(int startDestination)
    {
        NavGraph graph = navController.getNavInflater()
                .inflate(R.navigation.nav_host_sub_wallets);
        graph.setStartDestination(startDestination);

        if (getIntent().getExtras() != null)
            navController.setGraph(graph, getIntent().getExtras());
        else
            navController.setGraph(graph);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        skipNextRefresh = false;
    }

    /**
     * Marks the priority tutorial as seen in preferences, hides the overlay, and enables the
     * toolbar again. It then broadcasts a click_enable event locally so that receivers of
     * clickable_enable_disable can restore touch handling.
     */
    private void dismissPriorityTutorial(View v)
    {
        CustomerPrefs.putBoolean(this, "app_details", "tut_sub_wallet_priority_button_seen", true);
        tutorialLayout.setVisibility(View.GONE);
        UiHelper.setEnabledRecursive(toolbar, true);

        Intent clickableStateIntent = new Intent("clickable_enable_disable");
        clickableStateIntent.putExtra("event", "click_enable");
        LocalBroadcastManager.getInstance(this).sendBroadcast(clickableStateIntent);
    }

    private void updateTitleForDestination(NavController controller,
                                          NavDestination destination,
                                          Bundle arguments)
    {
        // Labels that are null or only whitespace are skipped, so the previous title stays.
        if (destination.getLabel() != null && destination.getLabel().toString().trim().length() != 0)
        {
            titleView.setText(destination.getLabel());
        }
    }

    /**
     * Acts only when the current fragment implements Action; the confirmation sheet's right button
     * then runs that fragment's action.
     */
    public void onDelinkClick(View view)
    {
        if(getCurrentFragment() instanceof Action)
        {
            Action db = (Action) getCurrentFragment();

            TextWithButtonsBSDialogFragment tb = TextWithButtonsBSDialogFragment
                    .newInstance(getString(R.string.are_you_sure_delink),
                            getString(R.string.delink_card),
                            R.drawable.ic_delink_red_24,
                            getString(R.string.yes),
                            getString(R.string.no));

            tb.setRightClickListener((DialogInterface dialog, int x)->
                            confirmDelink(db,
                                            dialog,
                                            x));

            tb.show(getSupportFragmentManager(), "delink");
        }
    }

    private static void confirmDelink(
            Action db,
            DialogInterface dialog,
            int x)
    {
        db.perform();
    }

    @Override
    public void onWalletsLoaded(List<WalletItem> wallets)
    {
        NavHostFragment fragment = (NavHostFragment)getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_sub_wallets);

        if(fragment == null)
            return;
        
        // setGraph commits fragment transactions, which fail once the child manager has saved its
        // state, so a load that finishes after the state was saved does not rebuild the graph.
        if (!fragment.getChildFragmentManager().isStateSaved())
        {
            navigateToInitialDestination();
        }
    }

    private void navigateToInitialDestination()
    {
        Intent intent = getIntent();
        if(intent.getExtras() != null)
        {
            NavGraph graph = navController.getNavInflater()
                    .inflate(R.navigation.nav_host_sub_wallets);

            // The default start is the sub-wallet screen; an intent with load_transactions=true
            // starts on the transactions screen instead, still receiving all the intent extras as
            // arguments.
            int startDestination = R.id.dst_sub_wallet_rewamp_fragment;

            if (getIntent() != null && getIntent().getBooleanExtra("load_transactions", false))
                startDestination = R.id.dst_sub_wallet_transactions_rewamp_fragment;

            graph.setStartDestination(startDestination);
            navController.setGraph(graph, intent.getExtras());
        }
    }

    /**
     * Null or empty messages, or a missing title view, produce no snackbar; when one is shown, it
     * is anchored on the title view.
     */
    public void showSnackbar(String msg)
    {
        if (titleView != null && msg != null)
        {
            if (!TextUtils.isEmpty(msg))
            {
                Snackbar.make(titleView, msg, Snackbar.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before isActive is cleared, because setBusy ignores calls once
        // isActive is false.
        setBusy(false);
        isActive = false;
        super.onDestroy();
    }

    /**
     * Each image URL is the static_content string formatted with a file name, and Glide loads it
     * tied to this activity's lifecycle.
     */
    private void loadTutorialImages()
    {
        ImageView priorityImgV = findViewById(R.id.priority_img_v);
        ImageView arrowImg = findViewById(R.id.iv_tut_priority_img_arrow);

        Glide
                .with(this)
                .load(getString(R.string.static_content, "tut_img_priority.png"))
                .into(priorityImgV);

        Glide
                .with(this)
                .load(getString(R.string.static_content, "tut_priority_img_arrow.png"))
                .into(arrowImg);
    }

    /**
     * The keyboard listener is attached to the root layout's global layout events, with this
     * activity passed as its callback.
     */
    private void setupRootLayoutListener()
    {
        rootLayout = findViewById(R.id.root_activity_sub_wallets);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(rootLayout, this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {

    }

    /**
     * NavigationUI handles any item that matches a destination, and the home item is then treated
     * as back; the method returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavigationUI.onNavDestinationSelected(item, navController);
        if (item.getItemId() == android.R.id.home) {
            MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click", new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));

            // On the link BBPC screen, the first child is told to dismiss before the back press,
            // which then runs handleFragmentBack as usual.
            if(navController.getCurrentDestination().getId() == R.id.dst_link_bbpc_fragment)
            {
                Fragment bbpcFragment = getSupportFragmentManager()
                                                .findFragmentById(R.id.nav_host_fragment_activity_sub_wallets)
                                                .getChildFragmentManager().getFragments().get(0);

                if(bbpcFragment instanceof Dismissable)
                    ((Dismissable)bbpcFragment).dismiss2();
            }

            this.onBackPressed();
        }
        return true;
    }

    /**
     * Gives the analytics label for the back event: Wallet Details on the transactions screen, and
     * Sub Wallets for any other fragment or none.
     */
    private  String sourcePageName() {
        String title;
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof SubWalletTransactionsFragment) {
            title  =  "Wallet Details";
        } else {
            title = "Sub Wallets";
        }
        return title;
    }

    /**
     * Returns the first child of the nav host, or null when it has none.
     */
    private Fragment getCurrentFragment() {
        NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_sub_wallets);
        Fragment current = null;

        if (fragment.getChildFragmentManager().getFragments().size() > 0)
            current = fragment.getChildFragmentManager().getFragments().get(0);
        return current;
    }
}
