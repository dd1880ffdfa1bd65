/*
 * Abstract activity that turns a banner passed in the launching intent into a share button.
 * setupBanner reads the intent extras, shows the banner view and schedules a bitmap download,
 * which is written to a private PNG file and exposed as a URI. A click logs an analytics event and
 * opens a share chooser, attaching the image only once that URI is set. The saved file is deleted
 * after the activity is destroyed.
 */
package com.tornetro.futurepay.customes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.MoEngageTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SharableLinkActivity extends FPActivity {

    protected ImageView bannerView;
    private int bannerId;
    private File shareImageFile;
    private Uri shareUri;
    private String bannerImage, bannerShareLink, title, bannerName;

    private void onShareClick(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(),
                "fp_offer_share_initiated_click",
                new PayloadBuilder()
                        .putAttrString("fp_offer_id",
                                String.valueOf(bannerId)));
        shareBanner();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void deleteShareImage() {
        if (shareImageFile == null) return;
        shareImageFile.delete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletion is posted rather than run inline, so it happens after onDestroy returns. If no
        // file was ever written, the null check skips it.
        new Handler().post(this::deleteShareImage);
    }

    private void loadBannerImage() {
        // Disk and memory caching are both off, so each load fetches the current image. The bitmap
        // goes to a custom target rather than into a view.
        Glide.with(this)
                .asBitmap()
                .load(bannerImage)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Every banner writes to the same file name in app-private storage, so a
                        // later load overwrites the earlier image.
                        shareImageFile = new File(getFilesDir(), "share_image_.png");
                        try {
                            FileOutputStream stream = new FileOutputStream(shareImageFile);
                            resource.compress(Bitmap.CompressFormat.PNG, 90, stream);
                            stream.close();
                            // From API 24 on, file URIs handed to other apps are rejected, so a
                            // FileProvider content URI with the package name plus ".provider" as
                            // authority is used instead. On a write failure shareUri is left
                            // unchanged.
                            shareUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(SharableLinkActivity.this,
                                    getPackageName() + ".provider", shareImageFile)
                                    : Uri.fromFile(shareImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    protected void setupBanner(int viewId) {
        if (getIntent() == null) return;
        // Nothing is set up unless the intent marks the banner as sharable. In that case the view
        // keeps whatever visibility the layout gives it.
        if (!getIntent().getBooleanExtra("is_sharable", false)) return;
        bannerImage = getIntent().getStringExtra("banner_image");
        bannerShareLink = getIntent().getStringExtra("banner_share_link");
        bannerName = getIntent().getStringExtra("banner_name");
        bannerId = getIntent().getIntExtra("banner_id", 0);
        title = getIntent().getStringExtra("title");
        if (title == null || TextUtils.isEmpty(title)) {
            if (bannerName != null) title = bannerName;
        }
        // This needs the content view already set, so callers must run setupBanner after
        // setContentView.
        bannerView = findViewById(viewId);
        if (bannerView == null) return;
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setOnClickListener(this::onShareClick);
        if (bannerImage != null) {
            scheduleBannerLoad();
        }
    }

    protected void shareBanner() {
        // The prefix serves as both the chooser title and the start of the fallback text. A null
        // title or the fixed personalised title gives "", while a title such as "Offer" gives
        // "Offer\n".
        String postFix = title == null || title.equalsIgnoreCase("Kritter-personalised") ? "" : title + "\n";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // With a non-empty share link, the text is the rich-media share string, a space and the
        // link. Otherwise it is the prefix plus a fixed download line.
        if (bannerShareLink != null && !TextUtils.isEmpty(bannerShareLink))
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_rich_media)
                    + " " + bannerShareLink);
        else
            intent.putExtra(Intent.EXTRA_TEXT, postFix + "Download https://downloads.example/download");
        String type = "text/plain";
        // Until the banner image has been saved, shareUri is null and only plain text is shared.
        if (shareUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            type = "image/png";
        }
        intent.setType(type);
        startActivity(Intent.createChooser(intent, postFix));
    }

    public void scheduleBannerLoad() {
        new Handler(Looper.getMainLooper())
                .post(this::loadBannerImage);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
