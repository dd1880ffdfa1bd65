/*
 * An activity that only runs the default AppCompat creation; it sets no layout and reads no intent
 * data.
 */
package com.tornetro.futurepay.ui.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeeplinkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
