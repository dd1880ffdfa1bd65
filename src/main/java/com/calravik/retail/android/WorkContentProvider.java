/*
 * Content provider whose only behaviour is in onCreate: when the provider is created, it starts a
 * background task that sends a work-initialize intent to PlotBroadcastHandler through
 * TaskBroadcaster. All the data operations are stubs that return null or zero, so queries,
 * inserts, updates and deletes have no effect.
 */
package com.calravik.retail.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.calravik.retail.android.internal.util.AsyncTaskRunner;
import com.calravik.retail.android.internal.util.ErrorLogger;

public final class WorkContentProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        // The send runs off the main thread, where provider creation happens during app startup,
        // so onCreate returns without waiting for it.
        AsyncTaskRunner.run(new InitializeTask(), new Context[]{getContext()});
        // Returning true reports the provider as loaded successfully.
        return true;
    }

    @Override
    public final Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder
    ) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs
    ) {
        return 0;
    }

    private static final class InitializeTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected final Void doInBackground(Context... params) {
            // Guards against being run with no context argument.
            if (params.length == 0) {
                return null;
            }

            Context context = params[0];

            try {
                Intent intent = new Intent(
                        "com.calravik.work-initialize",
                        null,
                        context,
                        PlotBroadcastHandler.class
                );

                TaskBroadcaster.send("WorkContent", context, intent);
            } catch (Exception e) {
                ErrorLogger.log(context, "WorkContent", "Failed to initialize tasks", e);
            }

            return null;
        }
    }
}
