/*
 * Warms Glide's cache in the background with a fixed set of static images and wallet logos, so
 * later screens can show them without waiting on the network. Work is queued through
 * JobIntentService, and onHandleWork formats each entry into a URL from string resources and
 * preloads it.
 */
package com.tornetro.futurepay.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.bumptech.glide.Glide;
import com.tornetro.futurepay.R;

public class ImagesToBeStoredJobService extends JobIntentService {

    /**
     * Every enqueue from this class uses job id 1, so all of it is handled as the same job.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ImagesToBeStoredJobService.class, 1, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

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

        // Each file name fills the static_content string format to form its URL; preload only
        // fetches into the cache and shows nothing.
        for (String str : walletLogoAndImageArray) {
            Glide.with(this).load(this.getString(R.string.static_content, str)).preload();
        }
        // Each two-digit id fills the wallet_logo_zz format instead.
        for (String str : walletLogoIdsArray) {
            Glide.with(this).load(this.getString(R.string.wallet_logo_zz, str)).preload();
        }


    }
}
