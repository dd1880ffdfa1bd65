/*
 * Keeps one process-wide Room database named fp-db and hands out its DAOs through abstract
 * getters. getInstance builds it lazily from the application context, using double-checked locking
 * on the class. The builder drops and recreates the tables when no migration exists, rather than
 * failing.
 */
package com.tornetro.futurepay.db;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tornetro.futurepay.db.dao.AllPartnerWalletDao;
import com.tornetro.futurepay.db.dao.BannerDao;
import com.tornetro.futurepay.db.dao.BannerFormatDao;
import com.tornetro.futurepay.db.dao.FavOfferDao;
import com.tornetro.futurepay.db.dao.HamburgerDao;
import com.tornetro.futurepay.db.dao.IntroScreenDao;
import com.tornetro.futurepay.db.dao.PartnerWalletDao;
import com.tornetro.futurepay.db.dao.WalletBusinessDao;
import com.tornetro.futurepay.db.dao.WalletDao;

public abstract class AppDatabase extends RoomDatabase {
    private final androidx.lifecycle.MutableLiveData<Boolean> loading = new androidx.lifecycle.MutableLiveData<>();
    /**
     * volatile, so a thread that reads a non-null value also sees the fully built database under
     * double-checked locking.
     */
    @Keep private static volatile AppDatabase sInstance;

    private static AppDatabase buildDatabase(Context appContext) {
        return Room.databaseBuilder(appContext, AppDatabase.class, "fp-db").addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                super.onCreate(db);
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                super.onOpen(db);
            }
        }).fallbackToDestructiveMigration()
                .build();
    }

    @Keep
    public static AppDatabase getInstance(Context context) {
        // The outer check skips locking once the database exists; the inner one stops two threads
        // that both saw null from building it twice.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context keeps the singleton from holding on to an Activity
                    // passed in as context.
                    sInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public abstract IntroScreenDao getCardDao();

    public abstract BannerDao getPaymentDao();

    public abstract HamburgerDao getWalletDao();

    public abstract PartnerWalletDao getNotificationDao();

    public abstract AllPartnerWalletDao getSettingsDao();

    public abstract FavOfferDao getContactDao();

    public abstract WalletDao getRecentTransactionDao();

    public abstract WalletBusinessDao getTransactionDao();

    public abstract BannerFormatDao getBannerFormatDao();
}
