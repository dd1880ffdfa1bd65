/*
 * Shows the customer's mobile number joined with a time-based code, as text and as a CODE_128
 * barcode, with a list of shop widgets below. On each resume it reads the device's automatic-time
 * setting. When that setting is off, it fetches the server time through ShopLoader and starts the
 * code refresh only if the device clock is close enough; otherwise it masks the fields and asks
 * the user to turn automatic time on. Once started, the code is renewed every 60 seconds and on a
 * button press. Widgets come from a fragment-scoped ShopViewModel whose response sets a polling
 * interval run by a Handler, and the poll and timer stop when the view is destroyed.
 */
package com.tornetro.futurepay.ui.view.instantpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.ShopWidgetAdapter;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.UriCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.customes.SingleActionDialogFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.GetShopWidgetResponse;
import com.tornetro.futurepay.dto.ShopSubWidget;
import com.tornetro.futurepay.dto.ShopWidget;
import com.tornetro.futurepay.ui.viewmodel.ShopViewModel;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.permission.TotpGenerator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class InstantPayFragment extends FPLoadingFragment implements Dismissable {

    /**
     * Built with a null message handler in onCreateView and used only for the server-time check.
     */
    private ShopLoader shopLoader;
    private NavController navController;
    private Button generateOtpButton;
    private TextView mobileText;
    private ImageView mobileBarcode;
    private TextView otpText;
    private ImageView otpBarcode;
    /**
     * The repeating 60-second code loop, kept so a new start can cancel the old loop and
     * onDestroyView can stop it.
     */
    private CountDownTimer refreshTimer;

    private ProgressCallback activityCallbacks;
    private FlagCallback homeCallbacks;
    private ShopWidgetAdapter widgetAdapter;
    private ShopViewModel viewModel;
    /**
     * Sub-widgets already reported as seen. The list is rebuilt with each new view, so a
     * sub-widget is reported at most once per view, as decided by its equals.
     */
    private List<ShopSubWidget> impressedWidgets;
    private UriCallback instantPayListener;
    private String mobileNumber;
    /**
     * Holds whatever scheduleRefresh was last given, which is the response's last-updated nonce;
     * the poll sends it back to the view model.
     */
    private String lastShopId = "";
    private int refreshIntervalSeconds;
    /**
     * Runs updateRunnable after the server-given delay. The runnable fires once per post and does
     * not post itself again.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.checkBannerUpdate(lastShopId);
        }
    };

    /**
     * Android's AUTO_TIME value, where 0 means automatic time is off. When the setting can't be
     * read, the old value stays (0 at first), so a failed read counts as off.
     */
    int autoTimeSetting = 0;

    private void checkAutoDateTime() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                autoTimeSetting = Settings.Global.getInt(getActivity().getContentResolver(),
                        Settings.Global.AUTO_TIME);
            } else {
                autoTimeSetting = Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.Global.AUTO_TIME, 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (autoTimeSetting == 0) {
            shopLoader.load(new FailableResponseListener<customers.getservertime.GetServerTimeProto.GetServerTimeResponse>() {
                @Override
                public void onResponse(customers.getservertime.GetServerTimeProto.GetServerTimeResponse response) {
                    try {
                        String serverTime = response.getServerTime();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(DateUtils.dateTimeFormat.parse(serverTime));

                        // The window spans 10 seconds on each side of the server time, and the
                        // device time must lie strictly inside it. Example: a server time of
                        // 12:00:00 gives 11:59:50 to 12:00:10, so a device at 12:00:08 starts the
                        // refresh, while one at 12:00:10 or 12:00:12 gets the masked fields and
                        // the dialog.
                        Calendar calendarServerBefore = Calendar.getInstance();
                        calendarServerBefore.setTime(calendar.getTime());
                        calendarServerBefore.add(Calendar.SECOND, -10);

                        Calendar calendarServerAfter = Calendar.getInstance();
                        calendarServerAfter.setTime(calendar.getTime());
                        calendarServerAfter.add(Calendar.SECOND, 10);

                        Calendar calendarDevice = Calendar.getInstance();

                        // The device clock must be within 10 seconds of the server time
                        if (autoTimeSetting == 0 && (!calendarServerAfter.after(calendarDevice) || !calendarServerBefore.before
                                (calendarDevice))) {
                            maskOtpFields();
                            showSetDateTimeDialog();
                        } else {
                            startOtpRefresh();
                        }

                    } catch (ParseException e) {
                        // A server time that can't be parsed leaves the screen as it is: no code
                        // refresh and no dialog.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // This path is reached only with automatic time off, so without a server time
                    // to compare against, the code stays masked.
                    if (autoTimeSetting == 0) {
                        maskOtpFields();
                        showSetDateTimeDialog();
                    } else {
                        startOtpRefresh();
                    }
                }
            });
        } else {
            startOtpRefresh();
        }
    }

    /**
     * Called by the adapter's carousel listener. The position is sent one-based, so the first card
     * goes out as 1.
     */
    private void trackWidgetImpression(int position, ShopSubWidget carousel,
                                       int id, String name, String type) {
        if (!impressedWidgets.contains(carousel)) {
            PayloadBuilder payloadBuilder = new PayloadBuilder()
                    .putAttrInt("mainWidgetID", id)
                    .putAttrString("mainWidgetName", name)
                    .putAttrString("mainWidgetType", type)
                    .putAttrInt("subWidgetID", carousel.subWidgetId)
                    .putAttrString("subWidgetName", carousel.subWidgetName)
                    .putAttrInt("subWidgetPosition", position + 1);
            MoEngageTracker.trackEvent(getContext(), "fp_instant_pay_widget_impressions", payloadBuilder);
            impressedWidgets.add(carousel);
        }
    }

    /**
     * Opens the system date and time settings; when the user comes back, onResume runs
     * checkAutoDateTime again.
     */
    private void openDateSettings(View view) {
        final Intent i = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
        startActivityForResult(i, 0);
    }

    /**
     * Skips a missing view or value. The mobile barcode is drawn 700 pixels wide and any other
     * 400, both 200 high. An encoding error is printed and the previous image stays.
     */
    private void renderBarcode(ImageView barcode, String value) {
        if (barcode == null || value == null) {
            return;
        }
        int width = 400;
        if (barcode.getId() == R.id.iv_barcode_mobile_fragment_instant_pay) {
            width = 700;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(value, BarcodeFormat.CODE_128, width, 200);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            barcode.setImageBitmap(bitmap);
        } catch (WriterException we) {
            we.printStackTrace();
        }
    }

    /**
     * Each callback is kept only if the host implements it and stays null otherwise.
     * activityCallbacks and homeCallbacks are null-checked before use, while instantPayListener is
     * passed on to LinkNavigator as it is.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgressCallback) {
            activityCallbacks = (ProgressCallback) context;
        }
        if (context instanceof FlagCallback) {
            homeCallbacks = (FlagCallback) context;
        }
        if (context instanceof UriCallback) {
            instantPayListener = (UriCallback) context;
        }
    }

    /**
     * A "failed" status in any letter case returns before scheduling, so the poll is not started
     * again. Otherwise the list is sorted in place by ShopWidget's own ordering, handed to the
     * adapter, the poll is set from the response's nonce and interval, and the view model is asked
     * to load widgets.
     */
    private void onShopWidgetsLoaded(GetShopWidgetResponse response) {
        if (response.getStatus().equalsIgnoreCase("failed")) {
            return;
        }
        List<ShopWidget> widgets = response.getShopWidgets();
        Collections.sort(widgets);
        widgetAdapter.setWidgets(widgets);
        scheduleRefresh(response.getLastUpdatedNonce(), response.getUpdateIntervalSec());
        viewModel.loadShopWidgets();
    }

    /**
     * True reloads the full widget response; false sets the poll again from the saved nonce and
     * interval, so polling goes on.
     */
    private void onRefreshChanged(Boolean isEnabled) {
        if (isEnabled) {
            loadShopWidgets();
        } else {
            scheduleRefresh(lastShopId, refreshIntervalSeconds);
        }
    }


    /**
     * Stores both values for onRefreshChanged, then replaces any pending poll. Example: 30 seconds
     * posts the runnable 30000 ms later, while 0 or a negative value only cancels.
     */
    private void scheduleRefresh(String shopId, int seconds) {
        lastShopId = shopId;
        refreshIntervalSeconds = seconds;
        long interval = seconds * 1000;
        handler.removeCallbacks(updateRunnable);
        if (interval > 0) {
            handler.postDelayed(updateRunnable, interval);
        }
    }

    /**
     * An empty list is ignored, so the adapter keeps what it already shows.
     */
    private void onWidgetListLoaded(List<ShopWidget> widgets) {
        if (widgets.size() > 0) {
            Collections.sort(widgets);
            widgetAdapter.setWidgets(widgets);
        }
    }

    private void loadShopWidgets() {
        viewModel.loadShopWidgetResponse(this);
    }

    /**
     * The view model is scoped to the fragment and keyed to "pay" before its data is observed. The
     * observers use the view lifecycle, so they stop with the view and are added again for the
     * next one. The click listeners use mainId as an index into the adapter's widget list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instant_pay, container, false);
        navController = NavHostFragment.findNavController(this);
        mobileText = view.findViewById(R.id.tv_mobile_fragment_instant_pay);
        otpText = view.findViewById(R.id.tv_otp_fragment_instant_pay);
        mobileBarcode = view.findViewById(R.id.iv_barcode_mobile_fragment_instant_pay);
        otpBarcode = view.findViewById(R.id.iv_barcode_otp_fragment_instant_pay);
        generateOtpButton = view.findViewById(R.id.btn_generate_another_otp_fragment_instant_pay);
        RecyclerView rvShopWidgets = view.findViewById(R.id.rv_shop_fragment_instant_pay);
        shopLoader = new ShopLoader(null, CustomerPrefs.getCustomerId(getContext()));
        impressedWidgets = new ArrayList<>();
        rvShopWidgets.setLayoutManager(new LinearLayoutManager(getContext()));
        widgetAdapter = new ShopWidgetAdapter(new ArrayList<>(), getContext(), true);
        rvShopWidgets.setAdapter(widgetAdapter);
        AppDatabase database = AppDatabase.getInstance(getContext());
        ViewModelDbFactory factory = new ViewModelDbFactory(getActivity().getApplication(), database);
        viewModel = ViewModelProviders.of(this, factory).get(ShopViewModel.class);
        viewModel.setWidgetKey("pay");
        viewModel.getShopWidgetResponse().observe(getViewLifecycleOwner(), response -> onShopWidgetsLoaded(response));
        viewModel.getShopWidgets().observe(getViewLifecycleOwner(), widgets -> onWidgetListLoaded(widgets));
        widgetAdapter.setShopListener(new ShopWidgetAdapter.OnShopClickListener() {
            @Override
            public void onViewMore(int mainId) {
                ShopWidget widget = widgetAdapter.widgets.get(mainId);
                LinkNavigator.openLink(getActivity(), viewModel, instantPayListener,
                        widget.buttonCategoryType, widget.buttonCategoryLink, widget.buttonText,
                        widget.channelType, widget.widgetId, 0, false);
            }

            @Override
            public void onShopClick(ShopSubWidget shop, int mainId, int subId) {
                ShopWidget widget = widgetAdapter.widgets.get(mainId);
                LinkNavigator.openLink(getActivity(), viewModel, instantPayListener,
                        shop.categorySubtype, shop.categorySubtypeLink, shop.subWidgetName, shop.channelType, widget.widgetId, shop.subWidgetId,
                        shop.isExternal());
                // Sends the position one-based, the same as the impression event.
                PayloadBuilder builder = new PayloadBuilder()
                        .putAttrInt("mainWidgetID", widget.widgetId)
                        .putAttrString("mainWidgetType", widget.widgetType)
                        .putAttrString("mainWidgetName", widget.widgetName)
                        .putAttrInt("subWidgetID", shop.subWidgetId)
                        .putAttrString("subWidgetName", shop.subWidgetName)
                        .putAttrInt("subWidgetPosition", subId + 1);
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_instant_pay_widget_click", builder);
            }
        });
        widgetAdapter.setCarouselListener((position, widget, id, widgetName, widgetType) -> {
            trackWidgetImpression(position, widget, id, widgetName, widgetType);
        });
        viewModel.getEnabled().observe(getViewLifecycleOwner(), enabled -> onRefreshChanged(enabled));
        return view;
    }

    /**
     * Stops the pending poll and the code loop, so neither runs against the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(updateRunnable);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Runs the clock check and a widget reload on every resume, so returning from the date
     * settings checks the clock again. startOtpRefresh cancels any earlier loop, so repeated
     * resumes leave only one running.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activityCallbacks != null) {
            activityCallbacks.setProgressVisible(true);
        }
        if (homeCallbacks != null) {
            homeCallbacks.setLoading(true);
            homeCallbacks.setEnabled(true);
            homeCallbacks.setBackVisible(false);
            homeCallbacks.setSelected(true);
        }

        checkAutoDateTime();
        loadShopWidgets();
    }

    /**
     * Renews the code at once and disables the button for 15 seconds. The timer only re-enables
     * the button when it finishes, which is why onTick is empty.
     */
    private void onGenerateOtpClicked(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_generate_otp_initiated_click");
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_home_pay_click");
        generateOtp();
        generateOtpButton.setEnabled(false);
        new CountDownTimer(15 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                generateOtpButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * The mobile number is read before the first code because every code is shown joined to it.
     * The button gets its click handler only here, so it does nothing until the clock check
     * passes.
     */
    private void startOtpRefresh() {
        mobileNumber = CustomerPrefs.getMobile(getContext());
        generateOtpButton.setOnClickListener(view -> onGenerateOtpClicked(view));
        generateOtp();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // The tick interval equals the total, so the timer simply waits 60 seconds; onFinish
        // renews the code and calls start() again, which gives a new code every 60 seconds until
        // the timer is cancelled.
        refreshTimer = new CountDownTimer(60 * 1000, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                generateOtp();
                start();
            }
        };
        refreshTimer.start();
    }

    /**
     * Showing a dialog after the state is saved would throw IllegalStateException, so the dialog
     * is skipped then, and the next resume checks again.
     */
    private void showSetDateTimeDialog() {
        if (getChildFragmentManager().isStateSaved()) {
            return;
        }

        SingleActionDialogFragment.newInstance(R.string.set_auto_date_time_message,
                view -> openDateSettings(view), true)
                .show(getChildFragmentManager(), "auto_update_dialog");
    }

    /**
     * Replaces the code and the mobile text with fixed placeholder characters.
     */
    private void maskOtpFields() {
        otpText.setText("XXXXXX");
        mobileText.setText("XXXXXXXXXXXXXXXX");
    }

    /**
     * Only records the back-press tracking event.
     */
    @Override
    public void dismiss2() {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_instantpay_back_click");
    }

    /**
     * Builds the secret from the stored customer token written twice, takes its bytes in the
     * platform default charset, base32-encodes them, and asks TotpGenerator for the code at the
     * current time in milliseconds. Example: the token "ab" gives the secret text "abab". The code
     * goes into otpText, and the mobile number with the code appended fills mobileText and the
     * mobile barcode. Any exception is logged and the views keep their last values.
     */
    private void generateOtp() {
        try {
            String token = CustomerPrefs.getCustomerToken(getContext());
            long now = System.currentTimeMillis();
            String preSecret = token + token;
            TotpGenerator totpGen = new TotpGenerator();

            String otp = totpGen.generateCode(com.google.common.io.BaseEncoding.base32().encode(preSecret.getBytes()), now);
            otpText.setText(otp);
            String mobileWithOTP = mobileNumber + otp;
            mobileText.setText(mobileWithOTP);
            renderBarcode(mobileBarcode, mobileWithOTP);
        } catch (Exception e) {
            AppLogger.logException("error", "generateOtp: " + e.getMessage(), e);
        }
    }
}
