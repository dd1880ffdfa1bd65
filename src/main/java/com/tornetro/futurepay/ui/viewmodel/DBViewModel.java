/*
 * Keeps the application and an AppDatabase given at construction, and adds no methods beyond those
 * of AndroidViewModel.
 */
package com.tornetro.futurepay.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.tornetro.futurepay.db.AppDatabase;

public class DBViewModel extends AndroidViewModel {

    private final Application application;

    private final AppDatabase database;

    public DBViewModel(Application application, AppDatabase database) {
        super(application);
        this.application = application;
        this.database = database;
    }
}
