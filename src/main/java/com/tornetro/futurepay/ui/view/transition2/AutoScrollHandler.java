/*
 * Drives a timed slideshow on the Android message queue. scheduleNext posts a delayed message;
 * handling that message advances the slide through the callback and schedules the next one. One
 * call therefore starts a loop that repeats as long as messages are delivered. Each step's delay
 * comes from durationOverrides by slide index, falling back to defaultDelay.
 */
package com.tornetro.futurepay.ui.view.transition2;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

public class AutoScrollHandler extends Handler {

    AutoScrollCallback callback;
    long defaultDelay;
    boolean running = true;
    SparseIntArray durationOverrides;

    public AutoScrollHandler(AutoScrollCallback callback, long defaultDelay) {
        this.callback = callback;
        this.defaultDelay = defaultDelay;
    }

    private long getDelayFor(int index) {
        long delay = defaultDelay;
        if(durationOverrides!=null){
            // -1 marks an index with no override, and zero or negative overrides are ignored too.
            // For example, with defaultDelay 3000 and an override of 5000 at index 2, index 2
            // waits 5000 ms and the others 3000 ms.
            int override = durationOverrides.get(index, -1);
            if (override > 0)
                delay = override;
        }
        return delay;
    }

    public void scheduleNext(int currentIndex) {
        // Each call queues one more message, so calling it while a message is still pending starts
        // a second loop.
        sendEmptyMessageDelayed(87108, getDelayFor(currentIndex));
    }

    @Override
    public void handleMessage(Message msg) {
        if(87108==msg.what){
            if(callback!=null){
                // The index is read after showNext, so the override for index 2 sets how long
                // slide 2 stays on screen.
                callback.showNext();
                scheduleNext(callback.getCurrentIndex());
            }
        }
    }

    public interface AutoScrollCallback {
        int getCurrentIndex();

        void showNext();
    }

}
