/*
 * Base AppCompat activity that FPActivity builds on; its onCreate only delegates to the
 * superclass.
 */
package com.tornetro.futurepay.customes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFPActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
