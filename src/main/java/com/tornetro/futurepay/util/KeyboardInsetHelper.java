package com.tornetro.futurepay.util;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetro.futurepay.customes.KeyboardVisibilityListener;

/**
 * Watches a sheet's view for the soft keyboard: each layout pass of the view sends the
 * keyboard_hide_show event that KeyboardVisibilityListener works out for the activity.
 */
public class KeyboardInsetHelper {

    public KeyboardInsetHelper(Activity activity, View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(view, (AppCompatActivity) activity));
    }
}
