/*
 * Estimates keyboard visibility on every layout pass of the watched view tree and announces the
 * result as a local broadcast. The broadcast has the action "keyboard_hide_show" and an "event"
 * extra. The estimate compares the root view's height with the visible window frame plus the
 * system status bar and navigation bar heights.
 */
package com.tornetro.futurepay.customes;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final AppCompatActivity activity;

    public KeyboardVisibilityListener(View rootView, AppCompatActivity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        int navigation_bar_height = 0;
        int statusBarHeight = 0;
        // Looked up by name among the system dimens; when a resource is missing, its height stays
        // 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (resourceId > 0) {
            navigation_bar_height =  activity.getResources().getDimensionPixelSize(resourceId);
        }

        int statusBarHeightResourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }

        // Height hidden beyond the system bars means the keyboard is showing
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: root 2200, status 80, nav 130 and visible 1990 give 0, read as hidden; with the
        // keyboard up, a visible height of 1100 gives 890, read as shown. A negative difference
        // also counts as hidden.
        int heightDiff = rootView.getRootView().getHeight() - (statusBarHeight + navigation_bar_height + r.height());
        // Sent on every layout pass, even when visibility has not changed, so receivers can get
        // the same event repeatedly.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("keyboard_hide_show")
                .putExtra("event", heightDiff > 0 ? "keyboard_will_show" : "keyboard_will_hide"));
    }
}
