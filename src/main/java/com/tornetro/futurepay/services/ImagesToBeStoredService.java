/*
 * Preloads the same fixed static images and wallet logos into Glide's cache, as a plain
 * IntentService whose onHandleIntent runs on its worker thread. Each name or id is substituted
 * into a string-resource URL format and preloaded. The images are then cached before any screen
 * asks for them.
 */
package com.tornetro.futurepay.services;

import android.app.IntentService;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;

public class ImagesToBeStoredService extends IntentService {

    public ImagesToBeStoredService() {
        // The name passed up labels the worker thread that IntentService creates.
        super("ImagesToBeStoredService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String[] walletLogoAndImageArray = new String[]{
                "best_price.png",
                "drag_drop.png",
                "futurepay_logo.png",
                "lower_price.png",
                "pending_price.png",


                "pm_tut1.png",
                "pm_tut2.png",
                "pm_tut3.png",
                "price_match_flow.png",
                "save_priority.png",


                "tut_img_priority.png",
                "tut_priority_img_arrow.png",

                "video_thumbnail.png",

                "pm_reciept_sample.png",
                "best_price_guaranteed_icon.png"
        };

        final String[] walletLogoIdsArray = new String[]{
                "01",
                "02",
                "03",
                "04",
                "05",
                "08"
        };

        // File names go into the static_content format and ids into wallet_logo_zz; nothing is
        // displayed, and a failed download is not reported here.
        for(String str : walletLogoAndImageArray) {
            Glide.with(this).load(this.getString(R.string.static_content, str)).preload();
        }
        for(String str : walletLogoIdsArray) {
            Glide.with(this).load(this.getString(R.string.wallet_logo_zz, str)).preload();
        }


    }
}
