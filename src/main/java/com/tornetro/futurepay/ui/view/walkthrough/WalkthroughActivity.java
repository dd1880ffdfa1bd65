/*
 * Shows the intro screen, which has a sliding banner pager and a mobile-number field, and starts
 * sign-up or login for the number entered. onCreate wires up the views, the view model's feed of
 * intro screens, the Firebase token lookup and the presenter. A submit click goes to
 * WalkthroughPresenter, whose tasks call back through the View2 methods here to re-enable the
 * button and open LoginActivity or SignUpActivity. The accepted number is kept in submittedMobile
 * so the login route can pass it on. A global layout listener broadcasts keyboard show and hide
 * events, and the local receiver is registered only between onResume and onPause.
 */
package com.tornetro.futurepay.ui.view.walkthrough;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.broadcasts.LocalEventsBM;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.customes.Result;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.db.entity.BannerGroup;
import com.tornetro.futurepay.rpc.AppVersionTask;
import com.tornetro.futurepay.ui.view.transition2.SliderView;
import com.tornetro.futurepay.ui.view.transition2.InfinitePagerAdapter;
import com.tornetro.futurepay.ui.view.login.LoginActivity;
import com.tornetro.futurepay.ui.view.signup.SignUpActivity;
import com.tornetro.futurepay.ui.viewmodel.WalkthroughViewModel;
import com.tornetro.futurepay.util.AppUpdateDialogs;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DeviceStateChecker;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class WalkthroughActivity extends BaseFPActivity implements WalkthroughContract.View2 {

    private WalkthroughViewModel viewModel;
    private SliderView pagerView;
    private LinearLayout dotsLayout;
    private ImageButton submitButton;
    private EditText mobileInput;
    private ProgressDialog progressDialog;
    private LocalEventsBM localEventsReceiver;
    private WalkthroughPresenter presenter;
    /**
     * Set once setupLayoutListener has attached globalLayoutListener, so repeated calls do not add
     * it a second time.
     */
    private boolean layoutListenerAdded = false;
    /**
     * True from an accepted submit until clearRequestFlag runs 1500 ms later; while it is true,
     * onSubmitClick returns at once.
     */
    private boolean requestInProgress;
    /**
     * The ten digits after the "+91 " prefix from the last accepted submit, read later by
     * onLoginRequired.
     */
    private String submittedMobile;
    private IntroPagerAdapter introAdapter;
    /**
     * setBusy builds the local image slider only while this is 0, and onSliderEvent hides
     * imageSlider only when it is above 0.
     */
    private int sliderStage = 0;
    private int imageCount = 0;
    /**
     * Bundled drawables for ImagePagerAdapter, filled in onCreate before setBusy reads them.
     */
    private ArrayList<Integer> imageResIds = new ArrayList<>();

    private SliderView imageSlider;
    private ViewGroup rootView;

    /**
     * One page per BannerGroup. The background image is loaded from a link built from the screen
     * id and image path. The headings are set only when they are non-empty, so the layout text
     * stays otherwise.
     */
    class IntroPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater layoutInflater;
        private List<BannerGroup> screens;

        public IntroPagerAdapter(Context context, List<BannerGroup> list) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.screens = list;
        }

        @Override
        public int getCount() {
            return screens.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page itself as the key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View layout = layoutInflater.inflate(R.layout.item_pager_intro_walkthrough, collection, false);
            final LinearLayout mainLayout = layout.findViewById(R.id.ll_main);
            TextView headTvView = layout.findViewById(R.id.head_tv);
            TextView subHeadTvView = layout.findViewById(R.id.subhead_tv);

            BannerGroup introScreen = screens.get(position);
            if (introScreen != null && introScreen.getImagePath() != null
                    && !TextUtils.isEmpty(introScreen.getImagePath())) {
                // The string resource formats the banner id and image path into the URL that Glide
                // loads.
                String link = getString(R.string.intro_screens_link_zz_zz, String.valueOf(introScreen.getId()), introScreen.getImagePath());
                // Loaded as a Bitmap into a SimpleTarget so it can become the layout background
                // rather than an ImageView source.
                Glide.with(mainLayout).asBitmap().load(link).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                        // setBackground exists only from API 16, so older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            mainLayout.setBackgroundDrawable(drawable);
                        } else {
                            mainLayout.setBackground(drawable);
                        }
                    }
                });
            }

            if (introScreen.getHeading() != null && !TextUtils.isEmpty(introScreen.getHeading())) {
                headTvView.setText(introScreen.getHeading());
            }

            if (introScreen.getSubHeading() != null && !TextUtils.isEmpty(introScreen.getSubHeading())) {
                subHeadTvView.setText(introScreen.getSubHeading());
            }
            // PagerAdapter expects instantiateItem to add the page to the container; destroyItem
            // removes it again.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Pages built from drawable resource ids; each page is one ImageView set to the id at its
     * position.
     */
    class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater layoutInflater;
        private List<Integer> imageIds;

        public ImagePagerAdapter(Context context, List<Integer> ids) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.imageIds = ids;
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View layout = layoutInflater.inflate(R.layout.item_pager_default_walkthrough, collection, false);
            final ImageView iv = layout.findViewById(R.id.iv_default_pager_item);
            iv.setImageResource(imageIds.get(position));
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        // The factory gives the view model the application and the shared AppDatabase instance.
        ViewModelDbFactory factory = new ViewModelDbFactory(getApplication(), AppDatabase.getInstance(getApplicationContext()));

        imageResIds.add(R.drawable.intro_1);
        imageResIds.add(R.drawable.intro_2);
        imageResIds.add(R.drawable.intro_3);

        viewModel = ViewModelProviders.of(this, factory).get(WalkthroughViewModel.class);
        pagerView = findViewById(R.id.vp_walkthrough);
        // The intro pager starts invisible; the stage-0 branch of setBusy later sets it GONE.
        pagerView.setVisibility(View.INVISIBLE);
        progressDialog = UiHelper.createProgressDialog(this);
        dotsLayout = findViewById(R.id.ll_dots_layout);
        submitButton = findViewById(R.id.ibtn_mobile_walkthrough_activity);
        submitButton.setEnabled(true);
        mobileInput = findViewById(R.id.et_mobile_walkthrough_activity);
        // With sliderStage still 0, this posts a dismiss of the progress dialog and runs the image
        // slider setup in setBusy.
        setBusy(false);

        // The instance-id lookup completes asynchronously; onFirebaseTokenReceived stores the
        // token and reports it through AppVersionTask.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onFirebaseTokenReceived);
        presenter = new WalkthroughPresenter(this, getApplicationContext());
        viewModel.loadIntroScreens((MessageCallback) null);
        // The receiver is only built here; onResume registers it and onPause unregisters it.
        localEventsReceiver = new LocalEventsBM(this::onStepChanged);

        introAdapter = new IntroPagerAdapter(this, new ArrayList<>());
        viewModel.getIntroScreens().observe(this, this::onSliderEvent);

        pagerView.setScrollMode(SliderView.SliderScrollMode.HORIZONTAL);
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(introAdapter);
        pagerView.setAdapter(infinitePagerAdapter);
        pagerView.setInfiniteLoop(false);
        pagerView.setAutoScroll(4000);
        pagerView.setPageTransformer(true, null);
        pagerView.setupIndicator();
        pagerView
                .getIndicator()
                .setOrientation(SliderView.SliderIndicatorOrientation.HORIZONTAL)
                .setSelectedColor(ContextCompat.getColor(this, R.color.slider_active))
                .setUnselectedColor(ContextCompat.getColor(this, R.color.slider_inactive))
                .setIndicatorPadding(0, 0, 0, 25)
                .setRadius((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3.5f,
                        getResources().getDisplayMetrics()
                ));
        pagerView.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pagerView.getIndicator().apply();

        setupLayoutListener();
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fourteen characters is "+91 " plus ten digits; only then is submit shown and the
                // keyboard hidden.
                if (s.length() == 14) {
                    submitButton.setVisibility(View.VISIBLE);
                    UiHelper.hideKeyboard(WalkthroughActivity.this);
                } else submitButton.setVisibility(View.GONE);
                // Keeps the "+91 " country prefix in front of the typed number
                if (s.length() > 0) {
                    // Text already starting with "+" is left as typed; anything else gets the
                    // prefix, so typing "5" into an empty field becomes "+91 5" with the cursor
                    // moved to the end. That setText re-enters this watcher, which then finds the
                    // prefix and stops.
                    if (!s.toString().startsWith("+91 ") && !s.toString().startsWith("+") && !s.toString().startsWith("+9") && !s.toString().startsWith("+91")) {
                        mobileInput.setText("+91 " + s);
                        Selection.setSelection(mobileInput.getText(), mobileInput.getText().length());
                    } else if (s.length() == 4 && s.toString().startsWith("+91 ")) {
                        mobileInput.setText("");
                    }
                }

            }
        });
        submitButton.setOnClickListener(this::onSubmitClick);
        String cachedMobileNumber = CustomerPrefs.getMobile(this);
        // A stored number refills the field, which runs the watcher above as if it had been typed.
        if (!TextUtils.isEmpty(cachedMobileNumber)) {
            mobileInput.setText(cachedMobileNumber);
        }

        checkForAppUpdate();
    }

    /**
     * Only step 1 reloads the intro screens; every other step is ignored.
     */
    private void onStepChanged(int step) {
        if (step == 1) {
            viewModel.loadIntroScreens((MessageCallback) null);
        }
    }
    /**
     * Runs on each layout pass of rootView and estimates the keyboard height as the root view
     * height minus the navigation bar, the status bar and the visible window frame.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            /*The navigation bar height adjustment */
            int heightDifference2 = 0;
            // The platform dimension is looked up by name; if it is absent, the id is 0 and that
            // height stays 0.
            int resourceId2 = getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId2 > 0) {
                heightDifference2 = getResources().getDimensionPixelSize(resourceId2);
            }
            /*Status bar height adjustment*/
            int heightDifference3 = 0;
            int resourceId3 = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId3 > 0) {
                heightDifference3 = getResources().getDimensionPixelSize(resourceId3);
            }

            /*Actual height difference adjustment*/
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Example: a root of 2000 px, a navigation bar of 120, a status bar of 60 and a
            // visible frame of 1820 give 0, so hide. With an 800 px keyboard the frame is 1020 and
            // the result is 800, so show.
            int heightDiff2 = rootView.getRootView().getHeight() - (heightDifference2 +
                    heightDifference3 + r.height());

            /*Send broadcast to all the listener about the keyboard visibility*/
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WalkthroughActivity.this);
            Intent localEvent = new Intent("keyboard_hide_show");
            // A zero or negative difference counts as hidden; the event is sent on every pass, so
            // listeners can receive the same event repeatedly.
            if (heightDiff2 <= 0) localEvent.putExtra("event", "keyboard_will_hide");
            else {
                localEvent.putExtra("event", "keyboard_will_show");
                postLayoutUpdate();
            }
            localBroadcastManager.sendBroadcast(localEvent);
        }
    };

    private void onSubmitClick(View view) {
        // Clicks within 1500 ms of an accepted submit are dropped.
        if (requestInProgress) return;
        UiHelper.hideKeyboard(WalkthroughActivity.this);
        String mobile = mobileInput.getText().toString();
        int errorId = 0;
        if (mobile.length() == 14) {
            if (UiHelper.isNetworkConnected(WalkthroughActivity.this)) {
                // Characters 4 to 13 are the ten digits after the "+91 " prefix.
                String mobileNo = mobile.substring(4, 14);
                submittedMobile = mobileNo;
                // The tracked attribute carries the number encrypted with the CryptoUtils default
                // keys, not the plain digits.
                MoEngageTracker.trackEvent(WalkthroughActivity.this,
                        "fp_registration_login_initiated_click",
                        new PayloadBuilder()
                                .putAttrString("fp_mobile_no",
                                        CryptoUtils.encryptWithDefaultKeys(mobileNo))
                );
                // Stays disabled until one of the View2 callbacks posts a re-enable.
                submitButton.setEnabled(false);
                presenter.signUpOrLogin(mobile.substring(4, 14));
                requestInProgress = true;
                // A Handler made without a Looper binds to the calling thread, here the main
                // thread handling the click.
                new Handler().postDelayed(this::clearRequestFlag, 1500);
                return;
            } else {
                errorId = R.string.please_turn_on_net;
            }
        } else {
            errorId = R.string.enter_valid_mobile_no;
        }
        // Reached only for a wrong length or no network; errorId holds one of the two strings set
        // above.
        onError(getString(errorId));
    }

    private void onFirebaseTokenReceived(Task<InstanceIdResult> task) {
        // A failed lookup stops here; otherwise the token is saved under customer_details and sent
        // with the stored customer id and token.
        if (!task.isSuccessful()) return;
        CustomerPrefs.putString(this, "customer_details", "firebase_token", task.getResult().getToken());
        AppVersionTask appVersionTask = new AppVersionTask(
                CustomerPrefs.getCustomerId(this),
                CustomerPrefs.getCustomerToken(this),
                task.getResult().getToken(),
                null);
        appVersionTask.execute();
    }

    /**
     * rootView is assigned here, so globalLayoutListener and postLayoutUpdate depend on this
     * having run.
     */
    protected void setupLayoutListener() {
        if (layoutListenerAdded) return;
        rootView = findViewById(R.id.root_activity_walkthrough);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        layoutListenerAdded = true;
    }

    /**
     * The four re-enable methods differ only in which callback posts them; each enables the submit
     * button.
     */
    private void reenableSubmitAfterFailure() {
        submitButton.setEnabled(true);
    }

    private void reenableSubmitAfterLogin() {
        submitButton.setEnabled(true);
    }

    private void reenableSubmitAfterSignUp() {
        submitButton.setEnabled(true);
    }

    private void reenableSubmit() {
        submitButton.setEnabled(true);
    }

    private void clearRequestFlag() {
        requestInProgress = false;
    }

    @Override
    public void onMobileSubmitted(String mobileNo) {
        // Re-enables submit on the main thread, then runs a device check with this device's
        // Android id; the presenter sends the resulting auth token to onLoginRequired.
        new Handler(Looper.getMainLooper()).post(this::reenableSubmitAfterFailure);
        presenter.checkDevice(mobileNo, UiHelper.getAndroidId(this));
    }

    @Override
    public void showMessage(String message) {
        onError(message);
    }

    @Override
    public void onLoginRequired(String authToken) {
        // Posted to the main looper so the button change runs on the UI thread, whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(this::reenableSubmitAfterLogin);
        // Uses the number captured when the request was submitted.
        String mobileNo = submittedMobile;
        // LoginActivity receives the number, the auth token and was_for_login set to true as
        // extras.
        Bundle args = new Bundle();
        args.putString("mobile", mobileNo);
        args.putString("auth_token", authToken);
        args.putBoolean("was_for_login", true);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void onSignUpRequired(String mobileNo) {
        new Handler(Looper.getMainLooper()).post(this::reenableSubmitAfterSignUp);
        // Unlike onLoginRequired, this uses the number passed in rather than submittedMobile.
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("mobile", mobileNo);
        startActivity(intent);
    }

    @Override
    public void onError(String errorMessage) {
        // Every error re-enables submit and shows a long Snackbar anchored to the mobile field.
        new Handler(Looper.getMainLooper()).post(this::reenableSubmit);
        Snackbar.make(mobileInput, errorMessage, Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void setBusy(final boolean busy) {
        // The dialog toggle is posted to the main looper, while the slider setup below runs on the
        // calling thread.
        new Handler(Looper.getMainLooper()).post(() -> showProgress(busy));

        // Stage 0 shows a looping slider of the bundled images that auto-scrolls every 4000 ms,
        // and hides pagerView.
        if (sliderStage == 0) {
            imageCount = imageResIds.size();
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, imageResIds);
            imageSlider.setScrollMode(SliderView.SliderScrollMode.HORIZONTAL);
            InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(imagePagerAdapter);
            imageSlider.setAdapter(infinitePagerAdapter);
            imageSlider.setInfiniteLoop(true);
            imageSlider.setAutoScroll(4000);
            imageSlider.setupIndicator();
            imageSlider
                    .getIndicator()
                    .setOrientation(SliderView.SliderIndicatorOrientation.HORIZONTAL)
                    .setSelectedColor(ContextCompat.getColor(this, R.color.slider_active))
                    .setUnselectedColor(ContextCompat.getColor(this, R.color.slider_inactive))
                    .setIndicatorPadding(0, 0, 0, 25)
                    .setRadius((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            3.5f,
                            getResources().getDisplayMetrics()
                    ));
            imageSlider.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            imageSlider.getIndicator().apply();
            imageSlider.startAutoScroll();
            imageSlider.setVisibility(View.VISIBLE);
            pagerView.setVisibility(View.GONE);
        }
    }

    private void onSliderEvent(Result result) {
        // Called for each update of the intro-screen LiveData; the Result itself is not read.
        if (sliderStage > 0) imageSlider.setVisibility(View.GONE);
    }

    private void showProgress(boolean show) {
        // Skips the dialog while the activity is finishing, so no show or dismiss is made on a
        // closing window.
        if (!isFinishing()) {
            if (show) progressDialog.show();
            else progressDialog.dismiss();
        }
    }

    private void postLayoutUpdate() {
        rootView.post(() -> {
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localEventsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(localEventsReceiver, new IntentFilter("local_event_triggered"));
        // A keyboard still open on return is hidden.
        if (DeviceStateChecker.isKeyboardVisible()) {
            UiHelper.hideKeyboard(this);
        }
    }

    private void checkForAppUpdate() {
        // The update dialog appears only when the stored is_latest_update flag is set, and it gets
        // force_update and the stored rate-app link.
        boolean forceUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "force_update");
        boolean latestUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update");
        String rateAppUrl = CustomerPrefs.getString(this, "app_details", "rate_app_link");
        if (latestUpdate) AppUpdateDialogs.showUpdateDialog(this, forceUpdate, rateAppUrl, null);
    }
}
