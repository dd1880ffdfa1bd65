/*
 * Finds the address at a location on a background thread and delivers it, or null, to the listener
 * on the main thread. A failed lookup and no match both arrive as null. If the task is cancelled,
 * AsyncTask skips onPostExecute, so the listener hears nothing.
 */
package ai.welraro.android.sdk.location;

import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.sync.AsyncListener;

import android.app.Activity;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

/**
 * Finds the address at a location in the background and hands it, or null, to the listener,
 * unless the search was cancelled.
 */
public class ReverseGeocodeTask extends AsyncTask<Void, Void, Address> {

    private final Activity activity;
    private final AsyncListener<Address> listener;
    private final Location location;

    public ReverseGeocodeTask(Activity activity, AsyncListener<Address> listener, Location location) {
        this.activity = activity;
        this.listener = listener;
        this.location = location;
    }

    public void execute() {
        // The thread pool lets this lookup run alongside other tasks instead of queuing behind
        // them on the default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Address doInBackground(Void... params) {
        try {
            // The application context keeps the background work from holding the activity, and it
            // asks for a single address.
            return LocationUtils.getAddressFromLocation(activity.getApplicationContext(), location, 1);
        } catch (WelraroException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        // Runs on the main thread, so the listener may touch views.
        listener.onResult(address);
    }
}
