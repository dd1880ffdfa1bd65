package com.tornetro.futurepay.customes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that reports when its dropdown opens and closes, which the platform Spinner gives no
 * callback for.
 */
public class CustomSpinner extends Spinner {
    private boolean opened = false;
    private SpinnerEventsListener listener;

    /**
     * Only the attribute-set constructor exists, so this is built from layouts.
     */
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The dropdown takes window focus. Focus coming back while marked open means the dropdown was
     * dismissed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isOpened() && hasFocus) {
            notifyClosed();
        }
    }

    /**
     * Set the spinner in the closed state
     */
    public void notifyClosed() {
        opened = false;
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    /**
     * Get the current state of the spinner
     *
     * @return true if the spinner is opened and false if it is in the closed state
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Set an instance of {@link SpinnerEventsListener} to this spinner
     *
     * @param eventsListener an instance of the events listener
     */
    public void setSpinnerEventsListener(SpinnerEventsListener eventsListener) {
        listener = eventsListener;
    }

    /**
     * Interface used to listen to events that appear in the spinner.
     */
    public interface SpinnerEventsListener {
        /**
         * This function is called when the spinner is opened and shown to the user.
         *
         * @param spinner the spinner that was opened
         */
        void onOpened(Spinner spinner);

        /**
         * This function is called when the spinner is closed
         *
         * @param spinner the spinner that was closed
         */
        void onClosed(Spinner spinner);
    }

    @Override
    public boolean performClick() {
        // Marked open and the listener is told before super shows the dropdown.
        opened = true;
        if (listener != null) {
            listener.onOpened(this);
        }
        return super.performClick();
    }
}
