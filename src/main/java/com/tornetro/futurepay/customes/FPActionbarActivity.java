/*
 * Activity layer that lets fragments and tasks drive the action bar and busy state through the
 * FlagCallback and MessageCallback interfaces. The flag setters switch the app bar, title and icon
 * views between visible and gone, skipping the app bar and title when those views are null.
 * setBusy owns a single modal progress dialog: showing one replaces any current dialog, and onStop
 * dismisses it so it does not outlive the visible screen. showMessage reports text as a short
 * toast.
 */
package com.tornetro.futurepay.customes;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.util.UiHelper;

public class FPActionbarActivity extends FPActivity implements FlagCallback, MessageCallback {

    protected ImageView backIcon;
    protected ImageView leftIcon;
    protected ImageView menuIcon;
    protected ImageView searchIcon;
    /**
     * Holds at most one dialog, and is null whenever none is showing.
     */
    private ProgressDialog progressDialog;
    private AppBarLayout appBarLayout;
    private TextView titleView;

    @Override
    public void setLoading(boolean loading) {
        if (appBarLayout != null)
            appBarLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleText(String title) {

        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (getSupportActionBar() != null)
            backIcon.setVisibility(enabled ? ImageView.VISIBLE : ImageView.GONE);
    }

    @Override
    public void setBackVisible(boolean checked) {
        if (getSupportActionBar() != null)
            leftIcon.setVisibility(checked ? ImageView.VISIBLE : ImageView.GONE);
    }

    @Override
    public void setSelected(boolean selected) {

        menuIcon.setVisibility(selected ? ImageView.VISIBLE : ImageView.GONE);
        searchIcon.setVisibility(selected ? ImageView.VISIBLE : ImageView.GONE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBusy(boolean loading) {
        if (loading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }


    public void showProgressDialog() {
        // No dialog is started for an activity that is already finishing.
        if (isFinishing()) return;

        // Dismisses any earlier dialog first, so repeated setBusy(true) calls never stack two
        // dialogs.
        hideProgressDialog();
        progressDialog = UiHelper.createProgressDialog(this);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressDialog();
    }

}
