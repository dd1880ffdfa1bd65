package com.tornetro.futurepay.db;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the app's view models, each from the Application and the shared AppDatabase, or from
 * the Application alone when the model takes no database.
 */
public class ViewModelDbFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final AppDatabase database;

    public ViewModelDbFactory(Application application, AppDatabase database) {
        this.application = application;
        this.database = database;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            try {
                return modelClass.getConstructor(Application.class, AppDatabase.class).newInstance(application, database);
            } catch (NoSuchMethodException e) {
                return modelClass.getConstructor(Application.class).newInstance(application);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
