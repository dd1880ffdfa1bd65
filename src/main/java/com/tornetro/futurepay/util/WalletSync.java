/*
 * Fetches a report of wallet sections with AllowedFormatsTask, sending the stored customer token,
 * id and mobile number. It turns each section into database rows, saves them, and then tells the
 * WalletAction that the save finished. Control runs from loadAndSaveWallets through the task's
 * callback to handleWalletResponse, processWallets and saveWalletsToDb. Two static lists hold
 * format sets that are read from customer preferences once, when the class is first loaded.
 */
package com.tornetro.futurepay.util;

import android.content.Context;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.entity.ViewConfig;
import com.tornetro.futurepay.db.entity.WalletBusiness;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.rpc.AllowedFormatsTask;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;

import java.util.ArrayList;
import java.util.List;

import app.messages.Layout;

public final class WalletSync {

    /**
     * Copied from the "customer_details" preferences at class load, so later preference changes
     * are not seen; FPApplication.getInstance() must already return the application by then.
     */
    public static final ArrayList<String> walletFormats = new ArrayList<>(CustomerPrefs.getStringSet(
            FPApplication.getInstance(), "customer_details", "wallet_formats"));

    public static final ArrayList<String> pmAllowedFormats = new ArrayList<>(CustomerPrefs.getStringSet(
            FPApplication.getInstance(), "customer_details", "pm_allowed_formats"));

    /**
     * Starts the request and returns at once; the saving happens later, in the item callback
     * handed to the task, and messageCallback goes to the task as well.
     */
    public static void loadAndSaveWallets(MessageCallback messageCallback, String format,
                                          WalletsViewModel.WalletAction walletAction, Context context, AppDatabase appDatabase) {
        AllowedFormatsTask allowedFormatsTask = new AllowedFormatsTask(
                item -> handleWalletResponse(format, walletAction, appDatabase, item),
                messageCallback,
                CustomerPrefs.getCustomerToken(context),
                CustomerPrefs.getCustomerId(context),
                CustomerPrefs.getMobile(context));
        allowedFormatsTask.execute();
    }

    private static void saveWalletsToDb(final AppDatabase appDatabase, final List<ViewConfig> viewConfigs,
                                        final List<WalletBusiness> walletBusinesses, WalletsViewModel.WalletAction walletAction) {
        // The load step inserts the section configs first and the note rows second; onLoaded then
        // notifies walletAction, which may be null.
        LoadingTask<Void> loadingTask = new LoadingTask<>(null, new Loader<Void>() {
            @Override
            public void onLoaded(Void data) {
                if (walletAction != null)
                    walletAction.onWalletsSaved();
            }

            @Override
            public Void load() {
                appDatabase.getRecentTransactionDao().insertWallets(viewConfigs);
                appDatabase.getTransactionDao().insertWalletBusinesses(walletBusinesses);
                return null;
            }
        });
        loadingTask.execute();
    }

    static private void handleWalletResponse(String format, WalletsViewModel.WalletAction walletAction, AppDatabase appDatabase, Layout.Report report) {
        processWallets(report.getSectionsList(), format, walletAction, appDatabase);
    }

    /**
     * Builds one ViewConfig per section, keyed by its heading, and one WalletBusiness per note.
     * For example, a section headed "Gold" with notes "a" and "b" yields one config and the rows
     * (Gold, a) and (Gold, b). An empty section list still goes through the save and still
     * notifies.
     */
    public static void processWallets(List<Layout.Report.Section> sections, String format,
                                      WalletsViewModel.WalletAction walletAction, AppDatabase appDatabase) {
        final List<WalletItem> walletItems = new ArrayList<>();
        List<WalletItem> closedWallets = new ArrayList<>();
        final List<ViewConfig> viewConfigs = new ArrayList<>();
        List<WalletBusiness> walletBusinesses = new ArrayList<>();
        for (Layout.Report.Section section : sections) {
            String walletType = section.getHeading();
            WalletItem walletItem = new WalletItem(walletType, section.getSubheading(),
                    section.getWidth(), section.getHeight(), null, section.getNotesList(),
                    section.getVisible(), section.getCollapsed(), section.getFooter(),
                    section.getIcon(), section.getPinned());
            walletItems.add(walletItem);
            ViewConfig viewConfig = new ViewConfig(walletType, section.getSubheading(),
                    section.getWidth(), section.getHeight(), section.getVisible(),
                    section.getCollapsed(), section.getFooter(), section.getIcon(),
                    section.getPinned());
            viewConfigs.add(viewConfig);

            for (String smallName : section.getNotesList()) {
                walletBusinesses.add(new WalletBusiness(walletType, smallName));
            }
            if (section.getFooter().equalsIgnoreCase("Closed"))
                closedWallets.add(walletItem);
        }

        saveWalletsToDb(appDatabase, viewConfigs, walletBusinesses, walletAction);
    }
}
