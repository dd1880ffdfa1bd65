/*
 * Holds offer banners, banner formats and favourite banner ids as LiveData for the UI. loadAll
 * starts two LoadingTasks. One reads formats and banner rows and builds BannerItems, naming each
 * by its format and marking as favourite those whose id is in the set kept in CustomerPrefs. The
 * other only refreshes the format list. toggleFavourite updates the in-memory ids and favourite
 * banners at once and persists the change in a background task whose result republishes the saved
 * ids. Ids are stored as strings and parsed to ints when read.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.entity.BannerEntity;
import com.tornetro.futurepay.db.entity.BannerFormatEntity;
import com.tornetro.futurepay.dto.BannerFormat;
import com.tornetro.futurepay.dto.BannerItem;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OffersViewModel extends AndroidViewModel {

    final Application application;
    final AppDatabase database;
    final androidx.lifecycle.MutableLiveData<List<BannerItem>> allBanners;
    final androidx.lifecycle.MutableLiveData<List<BannerItem>> favouriteBanners;
    final androidx.lifecycle.MutableLiveData<List<BannerFormat>> bannerFormats;
    /**
     * bannerFormats and favouriteIds start as empty lists, so findFormatName and toggleFavourite's
     * copy never see null. allBanners and favouriteBanners start null until buildBanners runs, and
     * addFavourite and removeFavourite read them directly.
     */
    final androidx.lifecycle.MutableLiveData<List<Integer>> favouriteIds;

    public OffersViewModel(Application application, AppDatabase database) {
        super(application);
        this.application = application;
        this.database = database;
        this.allBanners = new androidx.lifecycle.MutableLiveData<>();
        this.favouriteBanners = new androidx.lifecycle.MutableLiveData<>();
        this.bannerFormats = new androidx.lifecycle.MutableLiveData<>();
        this.bannerFormats.setValue(new ArrayList<>());
        this.favouriteIds = new androidx.lifecycle.MutableLiveData<>();
        this.favouriteIds.setValue(new ArrayList<>());

    }

    /**
     * Passes the banners loaded so far; if none are loaded yet (null), the callback only
     * republishes the ids.
     */
    final void loadBanners() {
        List<BannerItem> banners = allBanners.getValue();
        new LoadingTask<>(null, new FavouriteIdsCallback(this, banners)).execute();
    }

    /**
     * Linear scan in which the last matching id wins; a null list or no match gives an empty name.
     */
    private String findFormatName(int formatId) {
        List<BannerFormat> formats = this.bannerFormats.getValue();
        String name = "";
        if (formats != null) {
            for (BannerFormat bf : formats) {
                if (formatId == bf.getId()) {
                    name = bf.getName();
                }
            }
        }
        return name;
    }

    public LiveData<List<BannerItem>> getFavouriteBanners() {
        return this.favouriteBanners;
    }

    /**
     * Each row becomes a BannerItem whose offer and detail links are formatted from string
     * resources with the row id. For example, stored ids {"3","7"} and rows 1, 3, 5 give banners
     * [1,3,5], favourites [3] and published ids 3 and 7. Favourites keep row order here, while the
     * other paths sort them.
     */
    private void buildBanners(List<BannerEntity> bannerFormatRawList) {
        List<BannerItem> banners = new ArrayList<>();
        List<BannerItem> favouriteBanners = new ArrayList<>();
        Set<String> favouriteIds = CustomerPrefs.getFavouriteBannerIds(this.application);
        for (BannerEntity bannerRaw : bannerFormatRawList) {
            BannerItem banner = new BannerItem(bannerRaw.getId(), bannerRaw.getName(), bannerRaw.getSeqNumber(), bannerRaw.getTags(),
                    this.application.getString(R.string.banners_link_zz_zz, String.valueOf(bannerRaw.getId()), "o", bannerRaw.getOfferLink()),
                    this.application.getString(R.string.banners_detail_link_zz_zz, String.valueOf(bannerRaw.getId()), bannerRaw.getHtmlLink()),
                    null, null, null, findFormatName(bannerRaw.getFormatId()), null, true, null, null);
            banners.add(banner);
            for (String favouriteId : favouriteIds) {
                int id = Integer.parseInt(favouriteId);
                if (bannerRaw.getId() == id) {
                    favouriteBanners.add(banner);
                }
            }
        }
        this.allBanners.setValue(banners);
        this.favouriteBanners.setValue(favouriteBanners);
        this.favouriteIds.setValue(toIds(favouriteIds));
    }

    private void removeFavourite(int id) {
        // The save runs in the background while the visible list is changed at once; the stored
        // ids are published by the task's onLoaded.
        new LoadingTask<>(null, new RemoveFavouriteCallback(this, id)).execute();
        List<BannerItem> favouriteBanners = this.favouriteBanners.getValue();
        Iterator<BannerItem> iterator = favouriteBanners.iterator();
        while (iterator.hasNext()) {
            BannerItem bn = iterator.next();
            if (bn.getPosition() == id) {
                iterator.remove();
            }
        }
        // The list held by the LiveData is changed in place, then set again so observers are
        // notified.
        Collections.sort(favouriteBanners);
        this.favouriteBanners.setValue(favouriteBanners);
    }

    public void loadAll(final MessageCallback view) {
        // The two tasks run independently and both set bannerFormats; whichever finishes last sets
        // its final value.
        new LoadingTask<>(view, new LoadBannersCallback(this)).execute();
        new LoadingTask<>(view, new LoadBannerFormatsCallback(this)).execute();
    }

    public androidx.lifecycle.MutableLiveData<List<Integer>> getFavouriteIds() {
        return this.favouriteIds;
    }

    private List<BannerFormat> toBannerFormats(List<BannerFormatEntity> formats) {
        List<BannerFormat> bfs = new ArrayList<>();
        for (BannerFormatEntity c : formats) {
            bfs.add(new BannerFormat(c.getId(), c.getName()));
        }
        return bfs;
    }

    public void toggleFavourite(int id) {
        // Copies the current ids so a new list object is published. For example, ids [3,7] with a
        // toggle of 7 gives [3] and calls removeFavourite(7).
        List<Integer> ids = new ArrayList<>(favouriteIds.getValue());
        if (containsId(ids, id)) {
            // Integer.valueOf selects remove(Object); remove(7) would be taken as an index.
            ids.remove(Integer.valueOf(id));
            removeFavourite(id);
        } else {
            ids.add(id);
            // toggleFavourite calls addFavourite only when the id is absent, so a banner is not
            // added twice to the favourites.
            addFavourite(id);
        }
        favouriteIds.setValue(ids);
    }

    private boolean containsId(List<Integer> ids, int id) {
        for (Integer cId : ids) {
            if (cId == id) {
                return true;
            }
        }
        return false;
    }

    public LiveData<List<BannerItem>> getBanners() {
        return this.allBanners;
    }

    private void addFavourite(int id) {
        new LoadingTask<>(null, new AddFavouriteCallback(this, id)).execute();
        List<BannerItem> favouriteBanners = this.favouriteBanners.getValue();
        // Matches on getPosition; every banner with that value is added.
        for (BannerItem bn : this.allBanners.getValue()) {
            if (bn.getPosition() == id) {
                favouriteBanners.add(bn);
            }
        }
        Collections.sort(favouriteBanners);
        this.favouriteBanners.setValue(favouriteBanners);
    }

    /**
     * The list follows the Set's iteration order, so the same ids may come back in a different
     * order.
     */
    private static List<Integer> toIds(Set<String> stored) {
        List<Integer> ids = new ArrayList<>();
        for (String id : stored) {
            ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    /** Reads the banners and banner_format tables and builds the banner lists from them. */
    private static final class LoadBannersCallback implements Loader<List<BannerEntity>> {
        private final OffersViewModel model;
        private List<BannerFormatEntity> formats;

        LoadBannersCallback(OffersViewModel model) {
            this.model = model;
        }

        @Override
        public List<BannerEntity> load() {
            // Formats are kept in a field so onLoaded can publish them together with the rows.
            formats = model.database.getBannerFormatDao().getAll();
            return model.database.getPaymentDao().getAll();
        }

        @Override
        public void onLoaded(List<BannerEntity> banners) {
            // Formats are set before buildBanners so that findFormatName can resolve each banner's
            // format name.
            model.bannerFormats.setValue(model.toBannerFormats(formats));
            model.buildBanners(banners);
        }
    }

    /** Reads the banner_format table, whose names the banners carry. */
    private static final class LoadBannerFormatsCallback implements Loader<List<BannerFormatEntity>> {
        private final OffersViewModel model;

        LoadBannerFormatsCallback(OffersViewModel model) {
            this.model = model;
        }

        @Override
        public List<BannerFormatEntity> load() {
            return model.database.getBannerFormatDao().getAll();
        }

        @Override
        public void onLoaded(List<BannerFormatEntity> formats) {
            model.bannerFormats.setValue(model.toBannerFormats(formats));
        }
    }

    /** Reads the saved ids; the given banners that carry one become the favourite banners. */
    private static final class FavouriteIdsCallback implements Loader<List<Integer>> {
        private final OffersViewModel model;
        private final List<BannerItem> banners;

        FavouriteIdsCallback(OffersViewModel model, List<BannerItem> banners) {
            this.model = model;
            this.banners = banners;
        }

        @Override
        public List<Integer> load() {
            return toIds(CustomerPrefs.getFavouriteBannerIds(model.application));
        }

        @Override
        public void onLoaded(List<Integer> ids) {
            model.favouriteIds.setValue(ids);
            // With no banners passed in, only the ids are published and favouriteBanners is left
            // as it was.
            if (banners != null) {
                List<BannerItem> favourites = new ArrayList<>();
                for (BannerItem banner : banners) {
                    if (ids.contains(banner.getPosition())) {
                        favourites.add(banner);
                    }
                }
                Collections.sort(favourites);
                model.favouriteBanners.setValue(favourites);
            }
        }
    }

    /** Saves the banner id among the favourites, then publishes the saved ids. */
    private static class AddFavouriteCallback implements Loader<List<Integer>> {
        final OffersViewModel model;
        final int id;

        AddFavouriteCallback(OffersViewModel model, int id) {
            this.model = model;
            this.id = id;
        }

        /**
         * Hook that RemoveFavouriteCallback overrides; adding an id that is already saved leaves
         * the Set unchanged.
         */
        void change(Set<String> ids) {
            ids.add(String.valueOf(id));
        }

        @Override
        public List<Integer> load() {
            // Works on a copy, so the set returned by CustomerPrefs is not changed in place.
            Set<String> ids = new HashSet<>(CustomerPrefs.getFavouriteBannerIds(model.application));
            change(ids);
            CustomerPrefs.setFavouriteBannerIds(model.application, ids);
            return toIds(ids);
        }

        @Override
        public void onLoaded(List<Integer> ids) {
            // The saved ids replace the list toggleFavourite published beforehand.
            model.favouriteIds.setValue(ids);
        }
    }

    /** Takes the banner id out of the favourites, then publishes the saved ids. */
    private static final class RemoveFavouriteCallback extends AddFavouriteCallback {

        RemoveFavouriteCallback(OffersViewModel model, int id) {
            super(model, id);
        }

        @Override
        void change(Set<String> ids) {
            ids.remove(String.valueOf(id));
        }
    }
}
